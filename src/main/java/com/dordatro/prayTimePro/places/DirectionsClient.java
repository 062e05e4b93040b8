package com.dordatro.prayTimePro.places;

import com.dordatro.prayTimePro.app.AppUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Google Directions (XML answer): fetches a route and reads its points, distance and duration.
 */
public class DirectionsClient {

    private static final String API_KEY = "YOUR_DIRECTIONS_API_KEY";

    /**
     * Returns the parsed answer, or null when the request or the parsing fails. A null mode is
     * left out, so the service uses its default (driving).
     */
    public Document fetchDirections(LatLng from, LatLng to, String units, String mode) {
        String url = AppUtils.mapsApiUrl() + "/maps/api/directions/xml?origin=" +
                from.latitude + "," + from.longitude +
                "&destination=" + to.latitude + "," + to.longitude +
                "&sensor=false&units=" + units;
        if (mode != null)
            url += "&mode=" + mode;
        url += "&key=" + API_KEY;

        try {
            URLConnection connection = new URL(url).openConnection();
            InputStream inputStream = connection.getInputStream();
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                return builder.parse(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The route's points in order: the decoded polylines of all steps, one after the other.
     */
    public ArrayList<LatLng> parseRoutePoints(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Node polyline = getChild(steps.item(i), "polyline");
            if (polyline == null)
                continue;
            Node encoded = getChild(polyline, "points");
            if (encoded != null)
                points.addAll(decodePolyline(encoded.getTextContent()));
        }
        return points;
    }

    /** The leg's total distance text, e.g. "12.3 km". */
    public String getDistance(Document doc) {
        return getLegText(doc, "distance");
    }

    /** The leg's total duration text, e.g. "25 mins". */
    public String getDuration(Document doc) {
        return getLegText(doc, "duration");
    }

    // Reads <leg><name><text> from the leg itself, not from its steps
    private String getLegText(Document doc, String name) {
        Node leg = doc.getElementsByTagName("leg").item(0);
        return getChild(getChild(leg, name), "text").getTextContent();
    }

    private Node getChild(Node parent, String name) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && name.equals(child.getNodeName()))
                return child;
        }
        return null;
    }

    /**
     * Decodes Google's encoded polyline format: each value is the difference to the previous one,
     * in 1e-5 degrees, zig-zag signed and written as 5-bit chunks offset by 63.
     */
    private ArrayList<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
