/*
 * Runs MessengerService under Robolectric and drives it the way a bound client would. Messages go
 * in through the Messenger returned by onBind, connectivity changes arrive as CONNECTIVITY_ACTION
 * broadcasts, and GPS fixes are simulated on the shadow LocationManager. The worker sends its
 * replies from its own thread into a handler on the main looper, so each check idles that looper
 * and collects the message codes the client recorded. Each test gets a freshly created service.
 */
package com.zenvotec.montessoriindus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IMessenger;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.zenvotec.montessoriindus.shared.AppSettings;
import com.zenvotec.montessoriindus.shared.Locations;
import com.zenvotec.montessoriindus.shared.NetWorkStatus;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> received = new ArrayList<>();
    /**
     * Messages for this client are queued on the main looper and are handled only when the test
     * idles it.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(msg.what);
        }
    });
    private ServiceController<MessengerService> controller;
    private MessengerService service;
    private Messenger toService;
    private NetworkInfo network;

    @Before
    public void setUp() {
        // create() runs onCreate only; onStartCommand is never called.
        controller = Robolectric.buildService(MessengerService.class).create();
        service = controller.get();
        toService = new Messenger(service.onBind(new Intent()));
        // This is the network Robolectric reports at the start. Broadcasting it again later reads
        // as connected, and broadcasting null reads as offline.
        network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        // Ends the worker thread so it does not keep running after the test.
        service.unicapJobManager.stopJobs();
        // NetWorkStatus.bOnline is static, so an offline test would otherwise leave every later
        // test offline.
        NetWorkStatus.bOnline = true;
    }

    private void send(int nWhat, Messenger replyTo, Object obj) throws Exception {
        Message msg = Message.obtain(null, nWhat, obj);
        msg.replyTo = replyTo;
        toService.send(msg);
        // Idling lets the service handle the message before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connectivity(NetworkInfo active) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        // Changing the shadow's network alone is not seen by the service; the broadcast is what
        // its receiver reacts to.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the clients got from the worker within the given time, waiting for nExpected. */
    private List<Integer> delivered(int nExpected) throws InterruptedException {
        // Polls at most 50 × 20 ms, about one second, and stops early once nExpected codes are in.
        // With nExpected 0 it still waits for one code, so an empty result always takes the full
        // second and shows that nothing arrived in that time.
        for (int i = 0; i < 50 && received.size() < Math.max(nExpected, 1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns a copy and clears the list, so each call sees only what arrived since the
        // previous one.
        List<Integer> copy = new ArrayList<>(received);
        received.clear();
        return copy;
    }

    /** Registers the client; the first connected broadcast starts the worker, which runs the job. */
    private void registerAndRun() throws Exception {
        send(MessengerService.MSG_REGISTER_CLIENT, client, null);
        connectivity(network);
        // A single 10 is what one run gives a plain client; with no log client registered, no 7
        // follows it.
        assertEquals(Arrays.asList(10), delivered(1));
    }

    @Test
    public void registeredClientsGetEachRunAndDeadOnesAreDropped() throws Exception {
        AppSettings settings = new AppSettings(app);
        settings.setAppSetting("RouteId", "R1");
        Binder dead = new Binder();
        // Every call on this proxy throws DeadObjectException, so any message sent to this client
        // fails as if its process had died.
        dead.attachInterface((IMessenger) Proxy.newProxyInstance(IMessenger.class.getClassLoader(),
                new Class<?>[] {IMessenger.class}, (proxy, method, args) -> {
                    throw new DeadObjectException();
                }), IMessenger.class.getName());
        send(MessengerService.MSG_REGISTER_CLIENT, new Messenger(dead), null);
        registerAndRun();
        // The run is expected to clear the RouteId that was stored before it.
        assertEquals("", settings.getAppSetting("RouteId"));
        // The dead client registered first is gone after the run, and only the live client is
        // left.
        assertEquals(Arrays.asList(client), service.mClients);
        connectivity(network); // later ones wake it
        assertEquals(Arrays.asList(10), delivered(1));

        send(MessengerService.MSG_UNREGISTER_CLIENT, client, null);
        service.unicapJobManager.setEvent();
        assertEquals(Arrays.asList(), delivered(0));
    }

    @Test
    public void logClientGetsEachRunUntilLogoutOrUnregister() throws Exception {
        // A log client registered before the plain client gets its 7 after the plain client's 10,
        // in the order the worker calls sendMessageToClient and then sendMessageToLogsClient.
        send(MessengerService.MSG_LOGSClient, client, null);
        send(MessengerService.MSG_REGISTER_CLIENT, client, null);
        connectivity(network);
        assertEquals(Arrays.asList(10, 7), delivered(2));

        // Unregistering with no replyTo still stops the 7s, while the plain client keeps getting
        // its 10.
        send(MessengerService.MSG_UNREGISTERLOGSClient, null, null);
        service.unicapJobManager.setEvent();
        assertEquals(Arrays.asList(10), delivered(1));

        // After logout a wake delivers nothing to anyone.
        send(MessengerService.MSG_LOGOUT, null, null);
        service.unicapJobManager.setEvent();
        assertEquals(Arrays.asList(), delivered(0));

        send(MessengerService.MSG_REGISTER_CLIENT, client, null); // signs in again and runs
        // Only the count is checked here, not which two codes arrive.
        assertEquals(2, delivered(2).size());
        // An expired session is expected to stop runs just as logout does.
        service.SessionExpired();
        service.unicapJobManager.setEvent();
        assertEquals(Arrays.asList(), delivered(0));
    }

    @Test
    public void offlineClearsOnlineAndStopsRuns() throws Exception {
        registerAndRun();
        connectivity(null);
        // Going offline must clear both the service's own flag and the static NetWorkStatus flag.
        assertFalse(service.bOnline);
        assertFalse(NetWorkStatus.getNetWorkStatus());
        service.unicapJobManager.setEvent();
        assertEquals(Arrays.asList(), delivered(0));
    }

    @Test
    public void aFixNearALocationStoresItAndWakesTheJob() throws Exception {
        registerAndRun();
        // The list carried in obj is expected to become the m_lstLocations that GPSTracker scans
        // on each fix.
        send(MessengerService.MSG_UPDATE_UI, null, Arrays.asList(
                new Locations("L1", "R1", 12.9716, 77.5946), new Locations("L2", "R2", 12.9352, 77.6245)));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        AppSettings settings = new AppSettings(app);

        shadowOf(locationManager).simulateLocation(fix(12.9500, 77.6000)); // over 2 km from both
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", settings.getAppSetting("LocationId"));
        assertEquals(Arrays.asList(), delivered(0));

        shadowOf(locationManager).simulateLocation(fix(12.9353, 77.6246)); // about 15 m from L2
        shadowOf(Looper.getMainLooper()).idle();
        // 15 m is within GPSTracker.REACH_METRES (100), so L2's ids are stored and the job is
        // woken, which gives one 10.
        assertEquals("L2", settings.getAppSetting("LocationId"));
        assertEquals("R2", settings.getAppSetting("RouteId"));
        assertEquals(Arrays.asList(10), delivered(1));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void startingTheJobSetsTheDailyAlarmThatRestartsTheService() throws Exception {
        long now = System.currentTimeMillis();
        // Registering alone, before any connectivity broadcast, is expected to schedule the alarm.
        send(MessengerService.MSG_REGISTER_CLIENT, client, null);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar first = Calendar.getInstance(); // tomorrow at 00 with the minutes and seconds of now
        first.setTimeInMillis(now);
        first.add(Calendar.DATE, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        // The 5000 ms margin covers the time between reading now and setting the alarm. For
        // example, registering at 14:37:20 should give a trigger of 00:37:20 tomorrow.
        assertEquals(first.getTimeInMillis(), alarm.getTriggerAtMs(), 5000);

        // Fires the PendingIntent by hand; AlarmReceiver, on its ACTION, starts MessengerService,
        // which is checked as the next started service.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MessengerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void destroyEndsTheWorkerAndTheReceiver() throws Exception {
        registerAndRun();
        // After destroy, a wake delivers nothing, and an offline broadcast leaves bOnline true,
        // which shows the connectivity receiver has been unregistered.
        controller.destroy();
        service.unicapJobManager.setEvent();
        assertEquals(Arrays.asList(), delivered(0));
        connectivity(null);
        assertTrue(service.bOnline);
    }
}
