package com.zenvotec.montessoriindus.shared;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The app's settings, kept as strings in SharedPreferences, and the checks made on web service
 * replies.
 */
public class AppSettings {

    private final SharedPreferences m_prefs;

    public AppSettings(Context context) {
        m_prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    /** The stored value, "" when unset. */
    public String getAppSetting(String strKey) {
        return m_prefs.getString(strKey, "");
    }

    public void setAppSetting(String strKey, String strValue) {
        m_prefs.edit().putString(strKey, strValue).commit();
    }

    /** The setting as a whole number, 0 when unset. */
    public int getModule(String strKey) {
        String strValue = getAppSetting(strKey).trim();
        return strValue.isEmpty() ? 0 : Integer.parseInt(strValue);
    }

    /**
     * The web service sends its JSON as a quoted JSON string: "{\"A\":1}" becomes {"A":1}. Any
     * other text is returned as it is.
     */
    public String convertStandardJSONString(String strText) {
        if (strText != null && strText.trim().startsWith("\"")) {
            try {
                Object value = new JSONTokener(strText).nextValue();
                if (value instanceof String) {
                    return (String) value;
                }
            } catch (JSONException e) {
                // not a quoted string after all
            }
        }
        return strText;
    }

    /** True for a JSON object or array. */
    public boolean isJSONValid(String strText) {
        try {
            new JSONObject(strText);
        } catch (JSONException e) {
            try {
                new JSONArray(strText);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }
}
