/*
 * Builds each menu row by letting ArrayAdapter put the text into the row layout, then puts the
 * icon at the same index on the row's left; texts and icons are paired only by position.
 */
package com.zenvotec.montessoriindus.shared;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** Menu rows: a TextView layout showing each text with its icon on the left. */
public class ImageAndTextAdapter extends ArrayAdapter<String> {

    private final List<Integer> m_lstIcons;

    public ImageAndTextAdapter(Context context, int nLayout, List<String> lstTexts, List<Integer> lstIcons) {
        super(context, nLayout, lstTexts);
        m_lstIcons = lstIcons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only while nLayout's root view is a TextView, which is where ArrayAdapter
        // writes the text when given no field id.
        TextView row = (TextView) super.getView(position, convertView, parent);
        // lstIcons must be at least as long as lstTexts, or get(position) throws for the later
        // rows.
        row.setCompoundDrawablesWithIntrinsicBounds(m_lstIcons.get(position), 0, 0, 0);
        return row;
    }
}
