package com.dordatro.prayTimePro.helpers;

/**
 * Intent extra keys for the mosque map and route screens, and row keys for the mosque list.
 */
public class MosqueKeys {

    // Intent extras: double[] {latitude, longitude} and the directions mode
    public static final String srcLocKey = "srcLoc";
    public static final String destLocKey = "destLoc";
    public static final String modeKey = "mode";

    // Intent extras: the user's position as two doubles
    public static final String userLatitudeKey = "userLatitude";
    public static final String userLongitudeKey = "userLongitude";

    // Mosque list row keys, all values are Strings
    public static final String nameKey = "name";
    public static final String distanceKey = "distance";
    public static final String distanceMilesKey = "distanceMiles";
    public static final String latKey = "lat";
    public static final String lngKey = "lng";

    public static double kmToMiles(double km) {
        return km * 0.621371;
    }
}
