package com.zenvotec.montessoriindus.shared;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The slide menu: a panel inflated over the activity's content, hidden until openDrawer(). Its
 * views are found through the activity's findViewById.
 */
public class DrawerGarment {

    private final View m_drawer;

    public DrawerGarment(Activity activity, int nLayout) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        m_drawer = activity.getLayoutInflater().inflate(nLayout, content, false);
        m_drawer.setVisibility(View.GONE);
        content.addView(m_drawer);
    }

    public void openDrawer() {
        m_drawer.setVisibility(View.VISIBLE);
    }

    public void closeDrawer() {
        m_drawer.setVisibility(View.GONE);
    }

    public boolean isDrawerOpened() {
        return m_drawer.getVisibility() == View.VISIBLE;
    }
}
