package com.zenvotec.montessoriindus;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.zenvotec.montessoriindus.shared.AppSettings;
import com.zenvotec.montessoriindus.shared.Locations;
import com.zenvotec.montessoriindus.shared.UnicampusJobManager;

/**
 * Follows the GPS fixes: when one is within reach of a location in the service's m_lstLocations,
 * that location's RouteId and LocationId are stored and the job is woken.
 */
public class GPSTracker implements LocationListener {

    /** How near a fix must be to a location, in metres. */
    static final float REACH_METRES = 100;

    private final Context m_context;
    private final UnicampusJobManager m_jobManager;
    private final MessengerService m_service;

    public GPSTracker(Context context, UnicampusJobManager jobManager, MessengerService service, boolean bStart) {
        m_context = context;
        m_jobManager = jobManager;
        m_service = service;
        if (bStart) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        float[] distance = new float[1];
        for (Locations stop : m_service.m_lstLocations) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    stop.getLatitude(), stop.getLongitude(), distance);
            if (distance[0] <= REACH_METRES) {
                AppSettings settings = new AppSettings(m_context);
                settings.setAppSetting("RouteId", stop.getRouteId());
                settings.setAppSetting("LocationId", stop.getLocationId());
                m_jobManager.setEvent();
                return;
            }
        }
    }
}
