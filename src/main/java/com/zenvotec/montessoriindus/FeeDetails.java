package com.zenvotec.montessoriindus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The fee details of the branch it was opened with ("branchName"). */
public class FeeDetails extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_branch = new TextView(this);
        tv_branch.setText(getIntent().getStringExtra("branchName"));
        setContentView(tv_branch);
    }
}
