package com.zenvotec.montessoriindus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.zenvotec.montessoriindus.shared.AppSettings;

import java.io.FileOutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Stand-in for the device: run under Robolectric with `mvn -B test -Dtest=Launcher`. It starts
 * FeeServer, leaves stubs/login.properties in the settings as the sign-in would, opens the fee
 * screen, prints what it shows and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /** Stores the signed-in user of stubs/login.properties and the fee web service's URL. */
    static AppSettings signIn(String strMultiBranchUrl) throws Exception {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        Properties login = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/login.properties"))) {
            login.load(in);
        }
        for (String strKey : login.stringPropertyNames()) {
            settings.setAppSetting(strKey, login.getProperty(strKey));
        }
        settings.setAppSetting("MultiBranchUrl", strMultiBranchUrl);
        return settings;
    }

    /** Opens the fee screen and waits for the fee web service's reply to reach it. */
    static ActivityController<MultipleFeeHeads> openFeeScreen() throws Exception {
        ActivityController<MultipleFeeHeads> screen = Robolectric.buildActivity(MultipleFeeHeads.class).setup();
        if (screen.get().m_task != null) {
            screen.get().m_task.get(10, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void start() throws Exception {
        FeeServer server = new FeeServer(0);
        try {
            signIn(server.getUrl());
            MultipleFeeHeads screen = openFeeScreen().get();
            System.out.println("Screen: " + screen.tv_title.getText());
            ListAdapter rows = screen.lv_Branches.getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                BranchesModelClass branch = (BranchesModelClass) rows.getItem(i);
                System.out.println("  " + branch.getBranchName() + "  due " + branch.getDuelist() + "  [Pay Online]");
            }
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null) {
                System.out.println("Alert: " + shadowOf(alert).getMessage());
            }
            ListAdapter menu = screen.listView_slider.getAdapter();
            StringBuilder entries = new StringBuilder("Menu:");
            for (int i = 0; i < menu.getCount(); i++) {
                entries.append(i == 0 ? " " : ", ").append(menu.getItem(i));
            }
            System.out.println(entries);

            View window = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            server.stop();
        }
    }
}
