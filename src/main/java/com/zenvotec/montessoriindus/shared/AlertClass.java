/*
 * Wraps one Context and shows either a short toast or a titled dialog whose single OK button only
 * closes it.
 */
package com.zenvotec.montessoriindus.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/** Toasts and OK dialogs shown to the user. */
public class AlertClass {

    /**
     * showAlert builds a dialog window from this context, so it needs one that can host a window,
     * such as an activity.
     */
    private final Context m_context;

    public AlertClass(Context context) {
        m_context = context;
    }

    public void ShowToast(String strText) {
        Toast.makeText(m_context, strText, Toast.LENGTH_SHORT).show();
    }

    public void showAlert(String strTitle, String strText) {
        new AlertDialog.Builder(m_context).setTitle(strTitle).setMessage(strText)
                .setPositiveButton("OK", null).show();
    }
}
