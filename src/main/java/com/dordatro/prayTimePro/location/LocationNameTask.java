/*
 * Looks up a place name for a latitude and longitude off the UI thread and shows it in the
 * activity's currentCity view. doInBackground geocodes the two arguments, saves city and country
 * through PrayerPrefs and builds a "city, country" label in a field. onPostExecute then shows that
 * label, or the raw coordinates when no label was built.
 */
package com.dordatro.prayTimePro.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;

import java.util.List;
import java.util.Locale;

/**
 * Gets City Name and Country Name from Location Coordinates
 * in a background thread
 *
 */
public class LocationNameTask extends AsyncTask<Double, Void, Void>{
    private PrayerPrefs prefs = null;
    /**
     * Stays null unless an address was found or when geocoding throws; onPostExecute treats null
     * or empty as "show coordinates".
     */
    private String cityName;
    /**
     * Kept so onPostExecute can print the coordinates as a fallback.
     */
    private double latitude;
    private double longitude;
    private Context context;
    private Activity activity;

    public LocationNameTask(Activity activity) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.prefs = PrayerPrefs.getInstance(context);
    }

    @Override
    protected Void doInBackground(Double... args) {
        Locale locale = AppUtils.getLocale(context);
        Geocoder geocoder = new Geocoder(context, locale);
        List<Address> addresses;
        try {
            // execute must be given latitude then longitude; a missing argument throws here and
            // the catch below clears the label.
            latitude = args[0];
            longitude = args[1];
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0 ){
                Address address = addresses.get(0);
                String city, country;
                // A missing locality falls back to the administrative area.
                if(address.getLocality() != null)
                    city = address.getLocality();
                else
                    city = address.getAdminArea();
                country = address.getCountryName();
                // Side effect: the found city and country are also stored as preferences.
                prefs.setCurrentCity(city);
                prefs.setCurrentCountry(country);
                cityName = city + ", " + country;
            }
        } catch (Exception e){
            cityName = null;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            TextView currentCity = activity.findViewById(R.id.currentCity);
            // Without a label the coordinates print to six decimals, e.g. 21.4225 and 39.8262
            // become "21.422500, 39.826200".
            if(cityName == null || cityName.isEmpty())
                currentCity.setText(String.format(AppUtils.getLocale(context), "%.6f, %.6f", latitude, longitude));
            else
                currentCity.setText(cityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
