package com.dordatro.prayTimePro.places.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one entry of a Places "results" array.
 */
public class PlaceParser {

    public static Place2 parsePlace(JSONObject json) throws JSONException {
        JSONObject location = json.getJSONObject("geometry").getJSONObject("location");
        return new Place2(json.getString("name"),
                json.optString("vicinity"),
                location.getDouble("lat"),
                location.getDouble("lng"));
    }
}
