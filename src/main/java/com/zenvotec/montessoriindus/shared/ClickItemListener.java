package com.zenvotec.montessoriindus.shared;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.montessoriindus.R;

/**
 * Picks a slide menu entry: the drawer closes; the entry named strScreen is the screen itself and
 * keeps it; Logout clears the signed-in user and finishes; any other entry finishes the screen, back
 * to the one that opened it.
 */
public class ClickItemListener implements AdapterView.OnItemClickListener {

    private final Activity m_activity;
    private final DrawerGarment m_drawer;
    private final String m_strScreen;

    public ClickItemListener(Activity activity, boolean bDashboard, DrawerGarment drawer, int nScreen, String strScreen) {
        m_activity = activity;
        m_drawer = drawer;
        m_strScreen = strScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        m_drawer.closeDrawer();
        String strItem = String.valueOf(parent.getItemAtPosition(position));
        if (strItem.equals(m_strScreen)) {
            return;
        }
        if (strItem.equals(m_activity.getString(R.string.txt_dash_lg))) {
            new AppSettings(m_activity).setAppSetting("USERNAME", "");
        }
        m_activity.finish();
    }
}
