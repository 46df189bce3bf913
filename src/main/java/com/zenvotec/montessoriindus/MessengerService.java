package com.zenvotec.montessoriindus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.zenvotec.montessoriindus.shared.AppSettings;
import com.zenvotec.montessoriindus.shared.Locations;
import com.zenvotec.montessoriindus.shared.NetWorkStatus;
import com.zenvotec.montessoriindus.shared.UnicampusJobManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bound and started service that talks to its clients through a Messenger. Clients register with
 * MSG_REGISTER_CLIENT and then receive callbacks from sendMessageToClient.
 */
public class MessengerService extends Service {

    final Messenger mMessenger;
 
    // Keeps track of all current registered clients.
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    
    // Used to keep Track of Activity and To Send Log Information
    Messenger LogClient = null;
    int mValue = 0;

    /**
     * START_STICKY lets the system recreate the service after it is killed. onStartCommand ignores
     * its intent, so a null intent on restart does no harm.
     */
    private final int m_nStartMode = START_STICKY;       // indicates how to behave if the service is killed
    /**
     * Returning true from onUnbind makes the system call onRebind when clients bind again after
     * all of them have unbound.
     */
    boolean m_bAllowRebind = true; // indicates whether onRebind should be used
    Context m_context;
    public MessengerService() {
        mMessenger = new Messenger(new IncomingHandler());

    }

    @Override
    public void onCreate() {
        
        super.onCreate();
        
        m_context = getApplicationContext();
                
          unicapJobManager = new UnicampusJobManager(this);
          Log.i("resume", "Activity resumed. Registering connectivity receiver");
          // Paired with unregisterReceiver in onDestroy. The connectivity broadcast is sticky, so
          // registering can deliver the current state at once and start the worker thread.
          registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
          
          
          Intent intent = new Intent(MessengerService.this, AlarmReceiver.class);
          intent.setAction("com.zenvotec.montessoriindus.ACTION");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this action. It is
        // kept static, so FireAlarmService needs onCreate to have run first.
        m_PendingIntent = PendingIntent.getBroadcast(m_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        m_AlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE); 
    }
    
    
    
    UnicampusJobManager unicapJobManager;
    AppSettings m_appSettings;
    public List<Locations> m_lstLocations;
    GPSTracker mGps;
    
    static AlarmManager m_AlarmManager;
    static PendingIntent m_PendingIntent;

    Boolean bThreadStart = false;
    public Boolean bOnline = true, bLoggedIn = true;

    @Override
    public boolean onUnbind(Intent intent) {
        return m_bAllowRebind;
    }

    /**
     * Command to Update the UI.
     */
    public static final int MSG_UPDATE_UI = 3;
     
    public static final int MSG_PendingActivation = 4;
    public static final int MSG_LOGOUT = 6;
    
    public static final int MSG_LOGSClient = 7;
    public static final int MSG_UNREGISTERLOGSClient = 8;
    /**
     * Command to the service to register a client, receiving callbacks
     * from the service.  The Message's replyTo field must be a Messenger of
     * the client where callbacks should be sent.
     */
    static final int MSG_REGISTER_CLIENT = 1;

    /**
     * Command to the service to unregister a client, i.e., to stop receiving callbacks
     * from the service.  The Message's replyTo field must be a Messenger of
     * the client as previously given with MSG_REGISTER_CLIENT.
     */
    static final int MSG_UNREGISTER_CLIENT = 2;

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg)
        {
            
        
           switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    // ArrayList allows duplicates. Registering the same Messenger twice sends it
                    // two callbacks, and one unregister removes only one copy.
                    mClients.add(msg.replyTo);

                          bLoggedIn = true;
                          m_appSettings = new AppSettings(m_context);
                          if (m_appSettings != null) {
                              
                            // Route and location are cleared on every registration, before the job
                            // starts.
                            m_appSettings.setAppSetting("RouteId", "");
                            m_appSettings.setAppSetting("LocationId", "");
                            unicapJobManager.startJob();
                          }
                          
                    break;

                case MSG_UPDATE_UI:
                    // Unchecked cast, so the sender must put a List<Locations> in obj. Each of
                    // these messages builds a new GPSTracker.
                    m_lstLocations = (List<Locations>)msg.obj;
               
                    mGps = new GPSTracker(m_context, unicapJobManager, MessengerService.this, true);
                    break;

                case MSG_PendingActivation:
                    break;
                    
                case MSG_LOGSClient:
                    LogClient = msg.replyTo;
                    break;
                case MSG_UNREGISTERLOGSClient:
                    LogClient = null;
                    break;
                    
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                    
                case MSG_LOGOUT:
                    bLoggedIn = false;
                    break;
                    
                default:
                    super.handleMessage(msg);
            }
        }
    }


    // When binding to the service, we return an interface to our messenger
    // for sending messages to the service.
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    public synchronized void sendMessageToClient() {
        for (int i=mClients.size()-1; i>=0; i--) {
            try {
                // Sends what 10 with an empty string. Clients must recognise 10, which matches
                // none of the command constants above.
                mClients.get(i).send(Message.obtain(null,
                        10, ""));
            } catch (RemoteException e) {
                // The client is dead.  Remove it from the list;
                // we are going through the list from back to front
                // so this is safe to do inside the loop.
                mClients.remove(i);
            }
        }
    }

    public synchronized void sendMessageToLogsClient() {
        try {
            if (LogClient != null) {
                LogClient.send(Message.obtain(null, MSG_LOGSClient, ""));
            }
            
        } catch (RemoteException e) {
            // The log client is dead; nothing to do.
        }
    }

    public void SessionExpired() {

        bLoggedIn = false;
    }
     
    public void FireAlarmService() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient, so hour 24 rolls over to midnight of the next day while minutes and
        // seconds stay from now. At 15:42:10 the first alarm fires at 00:42:10 tomorrow, then
        // every 24 hours.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        m_AlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, m_PendingIntent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unicapJobManager.stopJobs();
        this.unregisterReceiver(mConnReceiver);
        Log.i("Unicap Service", "Service Stopped.");
    }
    
    
    private final BroadcastReceiver mConnReceiver = new BroadcastReceiver()
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
      
          
            ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            
            if ((activeNetwork != null) && activeNetwork.isAvailable() && activeNetwork.isConnected())
            {
                
                bOnline = true;
           
                // The first connected broadcast starts the worker thread and later ones only wake
                // it. Going offline just clears bOnline and leaves the thread running.
                if (bThreadStart)
                {
                    // wake up worker thread
                    unicapJobManager.setEvent();
                }
                else
                {
                    bThreadStart = true;
                    //start worker thread
                    unicapJobManager.startWorkerThread(m_context);
                }
            } else {
            
                bOnline = false;
            }
            NetWorkStatus.bOnline = bOnline;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return m_nStartMode;
    }

    
}
