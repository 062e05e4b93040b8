/*
 * Fetches Places nearby-search results around one point: the URL is built on AppUtils.mapsApiUrl()
 * with position, radius and keyword, and the whole answer body is read line by line into one
 * string.
 */
package com.dordatro.prayTimePro.places;

import com.dordatro.prayTimePro.app.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Google Places nearby search. Returns the raw JSON answer.
 */
public class PlaceSearch {

    private static final String API_KEY = "YOUR_PLACES_API_KEY";

    /**
     * The network I/O blocks the calling thread until the body ends; failures come out as
     * IOException, not as null.
     */
    public String fetchPlaces(double latitude, double longitude, int radiusMeters, String keyword) throws IOException {
        // The keyword is URL-encoded as UTF-8 so spaces and non-ASCII letters survive; the radius
        // goes in as given.
        String url = AppUtils.mapsApiUrl() + "/maps/api/place/nearbysearch/json?location=" +
                latitude + "," + longitude +
                "&radius=" + radiusMeters +
                "&keyword=" + URLEncoder.encode(keyword, "UTF-8") +
                "&key=" + API_KEY;

        URLConnection connection = new URL(url).openConnection();
        InputStream inputStream = connection.getInputStream();
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so each is put back as a newline.
                builder.append(line).append('\n');
            }
        } finally {
            // Closing the reader also closes the stream, even when reading fails.
            reader.close();
        }
        return builder.toString();
    }
}
