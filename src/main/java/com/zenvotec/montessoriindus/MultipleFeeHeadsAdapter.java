/*
 * Shows one row per branch with its name and due total, each with a button that opens FeeDetails
 * for that branch. The list is held by reference, so changes to it appear once the owner notifies
 * the adapter.
 */
package com.zenvotec.montessoriindus;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class MultipleFeeHeadsAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<BranchesModelClass> arrlist;
    public MultipleFeeHeadsAdapter(Context context, ArrayList<BranchesModelClass> arraylist) {
        this.context = context;
        arrlist = arraylist;
    }
    @Override
    public int getCount() {
        return arrlist.size();
    }
    @Override
    public Object getItem(int position) {

        return arrlist.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        String branchname,duelist;

     // Reuses a recycled row when one is given and inflates only when none exists.
     if (convertView == null) {
          convertView = LayoutInflater.from(context).inflate(R.layout.branches_row_item, parent, false);
        }

        TextView tv_branchname = convertView.findViewById(R.id.tv_branch_Name);
        Button btn_payonline = convertView.findViewById(R.id.btn_PayOnline);
        final TextView tv_duelist = convertView.findViewById(R.id.tv_duelist);

        branchname =arrlist.get(position).getBranchName();
        // String.valueOf gives the plain number text, with no currency or rounding applied.
        duelist=String.valueOf(arrlist.get(position).getDuelist());

        tv_branchname.setText(branchname);
        tv_duelist.setText(duelist);

        // The listener is set again on every bind, so a reused row always opens the branch at its
        // current position.
        btn_payonline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strBranchName = arrlist.get(position).getBranchName();
                // FeeDetails receives the branch name under the key branchName.
                Intent intent = new Intent(context,FeeDetails.class);
                intent.putExtra("branchName",strBranchName);

                context.startActivity(intent);

            }
        });

        return convertView;

    }
}
