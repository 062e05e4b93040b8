/*
 * Maps one result object to a NearbyPlace: a missing name, geometry.location, lat or lng throws
 * JSONException, while a missing vicinity becomes an empty string.
 */
package com.dordatro.prayTimePro.places.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one entry of a Places "results" array.
 */
public class PlaceParser {

    public static NearbyPlace parsePlace(JSONObject json) throws JSONException {
        JSONObject location = json.getJSONObject("geometry").getJSONObject("location");
        return new NearbyPlace(json.getString("name"),
                json.optString("vicinity"),
                location.getDouble("lat"),
                location.getDouble("lng"));
    }
}
