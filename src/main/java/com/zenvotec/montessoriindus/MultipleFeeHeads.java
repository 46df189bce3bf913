/*
 * Shows, for the signed-in admission number, how much fee is still due in each branch, next to the
 * same side menu other screens use. onCreate reads saved settings, starts one server request
 * through the task manager when the device is online, and builds the menu from the user's stored
 * module list. onTaskComplete turns the JSON reply into two index-aligned arrays, branch names and
 * their due totals, and prepareList wraps them in row models for MultipleFeeHeadsAdapter. The
 * request, the reply parsing and the list share these arrays, so prepareList is only valid after a
 * reply has filled them.
 */
package com.zenvotec.montessoriindus;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.montessoriindus.shared.AlertClass;
import com.zenvotec.montessoriindus.shared.AppSettings;
import com.zenvotec.montessoriindus.shared.AsyncTaskManager;
import com.zenvotec.montessoriindus.shared.ClickItemListener;
import com.zenvotec.montessoriindus.shared.DrawerGarment;
import com.zenvotec.montessoriindus.shared.ITaskCompleteListener;
import com.zenvotec.montessoriindus.shared.ImageAndTextAdapter;
import com.zenvotec.montessoriindus.shared.KYCTask;
import com.zenvotec.montessoriindus.shared.NetWorkStatus;
import com.zenvotec.montessoriindus.shared.TaskBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives task results through ITaskCompleteListener; the task manager is built with this
 * activity as both its context and its listener.
 */
public class MultipleFeeHeads extends Activity implements ITaskCompleteListener {


    TextView tv_title,  text_dueamount,text_duedate,text_feehead1;

    ListView listView_slider,lv_Branches;
    Typeface m_TypeFace;
    /**
     * Row models, rebuilt on every prepareList call, one per branch.
     */
    ArrayList<BranchesModelClass> arrayList;
    /**
     * Branch names in the order the reply's keys were read; entry i belongs with duelist[i].
     */
    String[] branches_Array;
    Double[] sub_duelist;
    BranchesModelClass modelclass;
    MultipleFeeHeadsAdapter adapter;
    AlertClass m_alert;

    LinearLayout m_lvDues;
    LinearLayout m_lvPayments;
      
    KYCTask m_task ;
    AsyncTaskManager mAsyncTaskManager = null;
    DrawerGarment mDrawerGarment;
    List<String> m_LstUserModules;
    AppSettings m_appSettings;
    String m_strPartnerID, m_strAcademicYearID, m_strUserName, m_strURL;

    /**
     * m_nTotalDueAmount3 is the running sum for one branch and goes back to zero after each
     * branch; all three totals are reset when a reply is parsed.
     */
    double m_nTotalPaidAmt = 0.0, m_nTotalDueAmount = 0.0, m_nTotalDueAmount2 = 0.0, m_nTotalDueAmount3 = 0.0;
    double dueamount, dueamount2, dueamount3;
    /**
     * Due total per branch, with the same length and order as branches_Array.
     */
    Double duelist[];
    ArrayList<String> server_branches_ArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multiple_fee_heads);
        // Loads the font once and applies it to the three header labels below.
        m_TypeFace= Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light_1.ttf");
        mAsyncTaskManager = new AsyncTaskManager(this, this);
        // Hands over any object the platform kept from the previous instance of this activity, so
        // the manager can take up a task still running from before a configuration change.
        mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
        m_alert = new AlertClass(this);
   
        // Gets Url from App Setting
        m_appSettings = new AppSettings(MultipleFeeHeads.this);
        // These settings are read once here; the request below reads AdmissionNo and
        // MultiBranchUrl directly when it runs.
        m_strURL = m_appSettings.getAppSetting("SettingURL");
        m_strAcademicYearID = m_appSettings.getAppSetting("AcademicYearID");
        m_strPartnerID = m_appSettings.getAppSetting("PartnerID");
        m_strUserName = m_appSettings.getAppSetting("USERNAME");
   
    
        tv_title = findViewById(R.id.title);
        tv_title.setText(getString(R.string.multiple_feeHeads));
        m_lvDues = findViewById(R.id.due_listView);
        m_lvPayments = findViewById(R.id.pay_listView);
        lv_Branches=findViewById(R.id.branches_listViews);
        text_feehead1=findViewById(R.id.text_feehead1);
        text_dueamount=findViewById(R.id.text_dueamount);
        text_duedate=findViewById(R.id.text_duedate);
        text_feehead1.setTypeface(m_TypeFace);
        text_dueamount.setTypeface(m_TypeFace);
        text_duedate.setTypeface(m_TypeFace);


        // load fee dues of all branches
        if (NetWorkStatus.getNetWorkStatus()) {

            // Only one request is made per creation; with no network the user gets a toast and the
            // branch list stays empty.
            LoadFeeDueDetailsByAdmNo();
        } else {
            m_alert.ShowToast(getString(R.string.netwrk_alert));
        }

        // Slider menu
        mDrawerGarment = new DrawerGarment(this, R.layout.menuslide);
        listView_slider = findViewById(R.id.list1);
        // The module value picks one of three menu layouts: 0, 6, or anything else.
        int SiteType = m_appSettings.getModule("MODULE");
        // Labels and icons go into two parallel lists, always added in pairs, so position n in one
        // matches position n in the other.
        List<String> list = new ArrayList<String>();
        List<Integer> listIcon = new ArrayList<Integer>();
        m_LstUserModules = new ArrayList<String>();
        // Fills m_LstUserModules from settings; it must run after the list is created above, since
        // it adds to that list.
        getUserModules();
        if (m_LstUserModules != null) {
            if (SiteType==0) {
                if (m_LstUserModules.contains("Alerts"))
                {
                    list.add(getString(R.string.txt_dash_al));
                    listIcon.add(R.drawable.alerts_ic);
                }
                if (m_LstUserModules.contains("Home Work"))
                {
                    list.add(getString(R.string.txt_dash_hw));
                    listIcon.add(R.drawable.home_work_ic);
                }
                if (m_LstUserModules.contains("Fee Details"))
                {
                    list.add(getString(R.string.txt_dash_fd));
                    listIcon.add(R.drawable.fee_ic);
                }
                if (m_LstUserModules.contains("Events"))
                {
                    list.add(getString(R.string.txt_dash_ev));
                    listIcon.add(R.drawable.events_ic);
                }
                if (m_LstUserModules.contains("Attendance"))
                {
                    list.add(getString(R.string.txt_dash_at));
                    listIcon.add(R.drawable.attendance_ic);
                }
                if (m_LstUserModules.contains("Time Table"))
                {
                    list.add(getString(R.string.txt_dash_tt));
                    listIcon.add(R.drawable.time_table_ic);
                }
                if (m_LstUserModules.contains("Examination"))
                {
                    list.add(getString(R.string.txt_dash_ex));
                    listIcon.add(R.drawable.exams_ic);
                }
                if (m_LstUserModules.contains("Feed Back"))
                {
                    list.add(getString(R.string.txt_dash_fb));
                    listIcon.add(R.drawable.feedback_ic);
                }
                // In this layout My Account, Transport and Logout are shown whatever modules are
                // granted.
                list.add(getString(R.string.txt_dash_ma));
                listIcon.add(R.drawable.my_account_ic);
                list.add(getString(R.string.transport));
                listIcon.add(R.drawable.transport_32x32);
                list.add(getString(R.string.txt_dash_lg));
                listIcon.add(R.drawable.logout_ic);
            }
            else if (SiteType==6)
            {
                if (m_LstUserModules.contains("Events"))
                {
                    list.add(getString(R.string.txt_dash_ev));
                    listIcon.add(R.drawable.events_ic);
                }
                if (m_LstUserModules.contains("Attendance"))
                {
                    list.add(getString(R.string.txt_dash_sat));
                    listIcon.add(R.drawable.attendance_ic);
                }
                list.add(getString(R.string.txt_dash_ma));
                listIcon.add(R.drawable.my_account_ic);
                list.add(getString(R.string.txt_dash_lg));
                listIcon.add(R.drawable.logout_ic);
            }
            else
            {
                if (m_LstUserModules.contains("Events"))
                {
                    list.add(getString(R.string.txt_dash_ev));
                    listIcon.add(R.drawable.events_ic);
                }
                if (m_LstUserModules.contains("Fee Management"))
                {
                    list.add(getString(R.string.txt_dash_fm));
                    listIcon.add(R.drawable.fee_ic);
                }
                list.add(getString(R.string.transport));
                listIcon.add(R.drawable.transport_32x32);
                list.add(getString(R.string.txt_dash_lg));
                listIcon.add(R.drawable.logout_ic);
            }

        }
        ImageAndTextAdapter adapter = new ImageAndTextAdapter(this,
                R.layout.custom_listview, list, listIcon);
        listView_slider.setAdapter(adapter);

        // Menu clicks are handled by the shared listener, given this screen's drawer and the
        // fee-details title.
        listView_slider.setOnItemClickListener(new ClickItemListener(MultipleFeeHeads.this,
                false, mDrawerGarment, 5, getString(R.string.txt_dash_fd)));
        ViewGroup tabBar = findViewById(R.id.tabBar);
        ViewGroup header = tabBar.findViewById(R.id.header);
//          menu image ,on click of this image slider is opening
        ImageView menuImage = header.findViewById(R.id.menu);
        TextView Logout = findViewById( R.id.options);
        ImageView imageView_home = findViewById(R.id.home);

        // Home finishes this screen with a slide transition instead of starting a new one.
        imageView_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerGarment.openDrawer();
            }
        });

    }


    /**
     * Pairs each branch name with the due total at the same index; both arrays come from the same
     * reply, so their lengths match. A fresh adapter is set on every call, replacing the previous
     * rows.
     */
    public void prepareList() {
        arrayList = new ArrayList<BranchesModelClass>();
        for (int i = 0; i < branches_Array.length; i++) {

            modelclass = new BranchesModelClass();
            modelclass.setBranchName(branches_Array[i]);
            modelclass.setDuelist(duelist[i]);

            arrayList.add(modelclass);
        }

        adapter = new MultipleFeeHeadsAdapter(this, arrayList);
        lv_Branches.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }



    @Override
    protected void onStop() {

        // Closes an open drawer before stopping, so the screen comes back with the drawer shut.
        if (mDrawerGarment != null) {
            if(mDrawerGarment.isDrawerOpened()){
                mDrawerGarment.closeDrawer();
            }
        }
        super.onStop();
    }


    /**
     * Reads the module list stored under the key "<user name>_MODULES" and splits it on colons,
     * trimming each part. For example "Alerts: Events" gives Alerts and Events; a value with no
     * colon is added whole, without trimming; a null or empty value leaves the list empty.
     */
    public void getUserModules() {
        // Clearing first keeps repeated calls from adding the same modules twice.
        if (m_LstUserModules != null) {
            m_LstUserModules.clear();
        }
        String strName = m_strUserName + "_MODULES";
        String strModules = m_appSettings.getAppSetting(strName);
        if (strModules != null && !strModules.equalsIgnoreCase("")) {
                if(strModules.contains(":")){
            String[] strModulesList = strModules.trim().split(":");
            if (strModulesList != null && strModulesList.length > 0) {
                for (String strItem : strModulesList) {
                    m_LstUserModules.add(strItem.trim());
                }
            }
                }
            else{
                    m_LstUserModules.add(strModules);
                }
        }
    }

    // function to get Fee Details
    public void LoadFeeDueDetailsByAdmNo() {
        // Request parameters; the map is sent as its toString text, in the "{key=value, ...}"
        // form, with key order left to HashMap.
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("AdminNo", m_appSettings.getAppSetting("AdmissionNo"));
        nameValuePairs.put("PartnerID", m_strPartnerID);
        nameValuePairs.put("AcademicYearID", m_strAcademicYearID);
        // The first argument "5" is the case number onTaskComplete checks before parsing the
        // reply; the branch endpoint is appended to the stored multi-branch base URL.
        String[] args = new String[]{"5",  m_appSettings.getAppSetting("MultiBranchUrl") + "LoadFeeDueDetailsByAdmNoMultiBranch/?", nameValuePairs.toString()};
        // gets Fee details of Branch
        setupTask(args);
    }

    /**
     * Resets the manager before creating the new task, so only the latest request is tracked;
     * m_task is kept so onTaskComplete can read its case number.
     */
    public void setupTask(String[] nameValuePairs) {
        mAsyncTaskManager.resetTask();
        m_task = new KYCTask(getResources(), nameValuePairs);
        mAsyncTaskManager.setupTask(m_task);
    }



    /**
     * Runs when the task ends. An empty reply shows a server problem alert, text that is not valid
     * JSON is shown to the user as it came, and only a case 5 reply is parsed into branch totals.
     */
    @Override
    public void onTaskComplete(TaskBase<?, ?> task) {
        if (task.isCancelled())
        {
            m_alert.ShowToast(getString(R.string.task_cancelled));
        }
        else
        {
            try {
                // The case is read from m_task, the last task set up, not from the task passed in.
                int Case = m_task.m_nCase;
                String strJson = task.get().toString();
                strJson = m_appSettings.convertStandardJSONString(strJson);
                if (strJson == null
                        || strJson
                        .equalsIgnoreCase("")) {
                    m_alert.showAlert("Alert",
                            "Server Problem");
                } else {
                    boolean valid = m_appSettings.isJSONValid(strJson);
                    if (valid) {
                        JSONObject mainObject = new JSONObject(strJson);
                        if (Case == 5) {

                            // Storing the dynamic branch array from the server in a String arraylist

                            server_branches_ArrayList = new ArrayList<String>();
                            // Every top-level key except MBPROFILE, in any letter case, is taken
                            // as a branch name, in the order keys() yields them.
                            for (Iterator<String> iter = mainObject.keys(); iter.hasNext(); ) {
                                String key = iter.next();
                                if (!key.equalsIgnoreCase("MBPROFILE")) {

                                    server_branches_ArrayList.add(key);

                                    Log.d("Server_branches", String.valueOf(server_branches_ArrayList));
                                }
                            }
                            // Converting the arraylist into array
                            branches_Array = server_branches_ArrayList.toArray(new String[server_branches_ArrayList.size()]);

                            // Sized to the branch count so duelist[i] lines up with
                            // branches_Array[i].
                            duelist =new Double[server_branches_ArrayList.size()];
                            // Totals start from zero for every reply, so a second reply does not
                            // add to the first.
                            m_nTotalDueAmount=0.0;m_nTotalDueAmount2=0.0;m_nTotalDueAmount3=0.0;
                            try {

                                // Getting Total Due amount of All branches JSONObject By using for loop
                                for (int i = 0; i < branches_Array.length; i++) {
                                    // A branch value that is not an array, or an amount that is
                                    // no number, throws into the catch below, which shows the
                                    // reply as a server problem in place of the list.
                                    JSONArray subarray = mainObject.getJSONArray(branches_Array[i]);

                                    sub_duelist = new Double[subarray.length()];
                                    for (int I = 0; I < subarray.length(); I++) {


                                        JSONObject obj1 = subarray.getJSONObject(I);
                                       // Due for one head is HeadAmount minus AmountPaid, each
                                       // taken as 0 when absent. For example HeadAmount 1000 and
                                       // AmountPaid 400 give 600; a head with only HeadAmount 250
                                       // gives 250.
                                       dueamount = (obj1.has("HeadAmount") ? obj1.getDouble("HeadAmount") : 0) - (obj1.has("AmountPaid") ? (obj1.getDouble("AmountPaid")) : 0);
                                        sub_duelist[I] =dueamount;
                                        Log.d("I_object_"+sub_duelist[I], String.valueOf(dueamount));
                                    }
                                    // Sums the heads of this branch: 600 and 250 give a branch
                                    // total of 850, stored in duelist[i]. An empty array gives 0.
                                    for (int J = 0; J < sub_duelist.length; J++) {
                                        m_nTotalDueAmount3 += sub_duelist[J];
                                    }
                                    duelist[i] = m_nTotalDueAmount3;
                                    // Reset so the next branch starts its sum from zero.
                                    m_nTotalDueAmount3 = 0.0;

                                    Log.d("I_object_dueList",Arrays.toString(duelist));

                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                                m_alert.showAlert("Alert", "Server Problem");
                                return;
                            }
                            // Reached only when every branch parsed; a failure above returns
                            // before the list is touched.
                            prepareList();

                        }
                    } else {
                        m_alert
                                .showAlert(
                                        "Alert",
                                        strJson);
                    }

                }
            } catch (Exception ex) {
                // Other failures, such as an unreadable result or a JSON object that cannot be
                // built, are only logged and the screen is left as it was.
                ex.printStackTrace();
            }
        }
    }
}
