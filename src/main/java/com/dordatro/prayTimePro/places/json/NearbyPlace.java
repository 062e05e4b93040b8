/*
 * Holds one place's name, vicinity and coordinates, set once by the constructor and only read
 * afterwards.
 */
package com.dordatro.prayTimePro.places.json;

/**
 * One result of a Places nearby search.
 */
public class NearbyPlace {

    private String name;
    private String vicinity;
    /**
     * Boxed, so these can be null if passed so; unboxing a null throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    public NearbyPlace(String name, String vicinity, Double latitude, Double longitude) {
        this.name = name;
        this.vicinity = vicinity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
