/*
 * Holds one stop as two string ids and a latitude and longitude in degrees, all fixed by the
 * constructor and only read afterwards.
 */
package com.zenvotec.montessoriindus.shared;

/** A stop on a route, where location tracking notices the device. */
public class Locations {

    /**
     * GPSTracker copies these two ids into the RouteId and LocationId settings when a fix comes
     * within reach of this stop.
     */
    private final String LocationId, RouteId;
    private final double latitude, longitude;

    public Locations(String LocationId, String RouteId, double latitude, double longitude) {
        this.LocationId = LocationId;
        this.RouteId = RouteId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLocationId() {
        return LocationId;
    }

    public String getRouteId() {
        return RouteId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
