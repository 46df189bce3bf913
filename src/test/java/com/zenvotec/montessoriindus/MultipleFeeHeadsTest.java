/*
 * Checks the fee screen against a local FeeServer. Launcher.signIn stores the server's address in
 * the settings, and openFeeScreen starts MultipleFeeHeads, whose request goes out through a
 * KYCTask. Rows are read by asking the list's adapter for fresh views, so no layout pass is
 * needed, while dialogs and toasts are read through Robolectric shadows. The numbers checked come
 * from the replies FeeServer gives for each admission number. Each test gets its own server, which
 * tearDown stops.
 */
package com.zenvotec.montessoriindus;

import static com.zenvotec.montessoriindus.Launcher.openFeeScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvotec.montessoriindus.shared.AppSettings;
import com.zenvotec.montessoriindus.shared.NetWorkStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultipleFeeHeadsTest {

    private FeeServer server;
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        server = new FeeServer(0);
        // The returned settings are the same store the screen reads, so tests change the admission
        // number, modules and user through it.
        settings = Launcher.signIn(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String rowText(MultipleFeeHeads screen, int nRow, int nId) {
        // A null convertView makes the adapter inflate and bind a new row on each call.
        View row = screen.lv_Branches.getAdapter().getView(nRow, null, screen.lv_Branches);
        return ((TextView) row.findViewById(nId)).getText().toString();
    }

    @Test
    public void listsEveryBranchWithItsDue() throws Exception {
        MultipleFeeHeads screen = openFeeScreen().get();

        // MBPROFILE is no branch; the 2025 row is another year
        assertEquals(2, screen.lv_Branches.getAdapter().getCount());
        assertEquals("Indiranagar", rowText(screen, 0, R.id.tv_branch_Name));
        // The due is a Double, so 4700 prints as "4700.0".
        assertEquals("4700.0", rowText(screen, 0, R.id.tv_duelist));
        // 0 + (800 - 1000) + 200: an overpaid head lowers the branch's due
        assertEquals("Whitefield", rowText(screen, 1, R.id.tv_branch_Name));
        assertEquals("0.0", rowText(screen, 1, R.id.tv_duelist));
    }

    @Test
    public void payOnlineOpensFeeDetailsOfThatBranch() throws Exception {
        MultipleFeeHeads screen = openFeeScreen().get();
        View row = screen.lv_Branches.getAdapter().getView(1, null, screen.lv_Branches);
        // Clicking the pay button on row 1 is expected to start FeeDetails carrying that row's
        // branch name.
        row.findViewById(R.id.btn_PayOnline).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeeDetails.class.getName(), opened.getComponent().getClassName());
        // The activity is built with the captured intent, so getStringExtra("branchName") reads
        // what the fee screen put in it.
        FeeDetails details = Robolectric.buildActivity(FeeDetails.class, opened).setup().get();
        ViewGroup content = details.findViewById(android.R.id.content);
        // FeeDetails sets a lone TextView as its content, so that view is child 0 of
        // android.R.id.content.
        assertEquals("Whitefield", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void failedAndUnreadableRepliesShowAnAlert() throws Exception {
        // The space and '&' check the encoding in KYCTask.buildQuery.
        settings.setAppSetting("AdmissionNo", "MI 9&9");
        openFeeScreen();
        // the unknown number went out URL-encoded and came back as plain text
        assertEquals("No fee details for admission number MI 9&9",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a fee head whose amount is no number: no list with missing dues
        settings.setAppSetting("AdmissionNo", "MI1003");
        MultipleFeeHeads screen = openFeeScreen().get();
        // A reply that cannot be read, and, further down, no reply at all (KYCTask returns ""),
        // are both expected to give "Server Problem" and an empty list.
        assertEquals("Server Problem", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, screen.lv_Branches.getCount());

        // With the server stopped the connection fails, and KYCTask returns "".
        server.stop();
        screen = openFeeScreen().get();
        assertEquals("Server Problem", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, screen.lv_Branches.getCount());
    }

    @Test
    public void cancelledTaskShowsAToast() throws Exception {
        MultipleFeeHeads screen = openFeeScreen().get();
        screen.LoadFeeDueDetailsByAdmNo();
        // get() waits only for doInBackground; onPostExecute is still queued on the main looper,
        // so the task has not reached FINISHED. When resetTask cancels it, AsyncTask reports it
        // through onCancelled instead of onPostExecute, and that shows the toast.
        screen.m_task.get(10, TimeUnit.SECONDS);
        // a new request cancels the one whose reply has not reached the screen yet
        screen.LoadFeeDueDetailsByAdmNo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.task_cancelled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsAToastAndSendsNoRequest() throws Exception {
        // The service exists here only so its connectivity receiver sees the null network and
        // turns NetWorkStatus off. The finally block destroys it and resets the static flag, so
        // later tests are not left offline.
        ServiceController<MessengerService> service = Robolectric.buildService(MessengerService.class).create();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        try {
            MultipleFeeHeads screen = openFeeScreen().get();
            assertEquals(screen.getString(R.string.netwrk_alert), ShadowToast.getTextOfLatestToast());
            // No task was created, so no request was sent.
            assertNull(screen.m_task);
        } finally {
            service.destroy();
            NetWorkStatus.bOnline = true;
        }
    }

    /**
     * The modules key is built from the signed-in user name, and "parent1001" is the user this
     * sign-in stores.
     */
    private List<String> menuOf(String strModule, String strModules) throws Exception {
        settings.setAppSetting("MODULE", strModule);
        settings.setAppSetting("parent1001_MODULES", strModules);
        ListAdapter menu = openFeeScreen().get().listView_slider.getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            entries.add((String) menu.getItem(i));
        }
        return entries;
    }

    @Test
    public void menuEntriesFollowSiteTypeAndModules() throws Exception {
        assertEquals(Arrays.asList("Alerts", "Fee Details", "My Account", "Transport", "Logout"),
                menuOf("0", "Alerts: Fee Details"));
        assertEquals(Arrays.asList("Events", "Student Attendance", "My Account", "Logout"),
                menuOf("6", "Attendance:Events:Alerts"));
        assertEquals(Arrays.asList("Fee Management", "Transport", "Logout"), menuOf("3", "Fee Management"));
        // With both settings empty, My Account, Transport and Logout are still listed.
        assertEquals(Arrays.asList("My Account", "Transport", "Logout"), menuOf("", ""));
    }

    @Test
    public void menuImageOpensTheDrawerAndStopClosesIt() throws Exception {
        ActivityController<MultipleFeeHeads> controller = openFeeScreen();
        MultipleFeeHeads screen = controller.get();
        screen.findViewById(R.id.menu).performClick();
        assertTrue(screen.mDrawerGarment.isDrawerOpened());
        // Pausing and stopping the screen is expected to close an open drawer.
        controller.pause().stop();
        assertFalse(screen.mDrawerGarment.isDrawerOpened());
    }

    @Test
    public void pickingAMenuEntry() throws Exception {
        // login.properties: Alerts, Home Work, Fee Details, Events, Attendance, My Account, Transport, Logout
        MultipleFeeHeads screen = openFeeScreen().get();
        screen.mDrawerGarment.openDrawer();
        // Position 2 is this screen's own entry, so the drawer closes and the screen stays open.
        screen.listView_slider.performItemClick(null, 2, 2);
        assertFalse(screen.mDrawerGarment.isDrawerOpened());
        assertFalse(screen.isFinishing());
        // Position 7 is Logout, which clears USERNAME and finishes the screen.
        screen.listView_slider.performItemClick(null, 7, 7);
        assertTrue(screen.isFinishing());
        assertEquals("", settings.getAppSetting("USERNAME"));

        settings.setAppSetting("USERNAME", "parent1001");
        screen = openFeeScreen().get();
        // Any other entry, here Alerts, finishes the screen but keeps the signed-in user.
        screen.listView_slider.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals("parent1001", settings.getAppSetting("USERNAME"));
    }

    @Test
    public void homeFinishesWithTheSlideAnimation() throws Exception {
        MultipleFeeHeads screen = openFeeScreen().get();
        screen.findViewById(R.id.home).performClick();
        assertTrue(screen.isFinishing());
        // Home is expected to finish the screen with these two slide animations, which the shadow
        // records as the pending transition.
        assertEquals(R.anim.slide_in_left, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }
}
