/*
 * Finds mosques near the user's stored position, shows them as a list sorted by distance, and
 * offers route and map views. onCreateView binds the views, loads PrayerPrefs and calls
 * updateLocation, which starts FetchMosquesTask when the stored coordinates have changed. The task
 * queries PlaceSearch in the background and parses the JSON into the static mosques list. On
 * completion it builds one row map per place, with distances in kilometres and miles, and inserts
 * each row by distance into mosqueRows for MosqueItemAdapter. Tapping a row opens a travel-mode
 * dialog that launches ActivityMapRoute; the map button opens ActivityPlacesMap.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.places.PlaceSearch;
import com.dordatro.prayTimePro.helpers.AlertHelper;
import com.dordatro.prayTimePro.helpers.MosqueKeys;
import com.dordatro.prayTimePro.places.json.NearbyPlace;
import com.dordatro.prayTimePro.places.json.PlaceParser;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.ui.ActivityMapRoute;
import com.dordatro.prayTimePro.ui.ActivityPlacesMap;
import com.dordatro.prayTimePro.ui.adapters.MosqueItemAdapter;
import com.dordatro.prayTimePro.app.AppUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MosqueListFragment extends Fragment {

    @BindView(R.id.btnShowOnMap) Button btnShowOnMap;
    @BindView(R.id.btnRefresh) Button btnRefresh;
    @BindView(R.id.list) ListView listView;

    private PrayerPrefs prefs;
    /**
     * Static, so one list is shared by every instance of the fragment and is readable through
     * getMosques. It is null before any OK response, after a change of place, and during a
     * refresh.
     */
    private static ArrayList<NearbyPlace> mosques;
    /**
     * Display rows, one HashMap per place, keyed by MosqueKeys constants. The item click listener
     * indexes this list by list position, so it must stay in the same order as the adapter.
     */
    private ArrayList<HashMap<String, String>> mosqueRows = new ArrayList<>();
    private AlertHelper dialogHelper = new AlertHelper();
    private ProgressDialog progressDialog;
    private FragmentActivity activity = null;
    /**
     * Both positions start at (0,0); updateLocation compares them to decide whether to fetch
     * again.
     */
    private LatLng userLocation = new LatLng(0, 0);
    private LatLng lastLocation = new LatLng(0, 0);

    /**
     * May return null (see the field) or an empty list when every result failed to parse.
     */
    public static ArrayList<NearbyPlace> getMosques()
    {
        return MosqueListFragment.mosques;
    }

    /**
     * Returns true only when a network is available. Offline, it shows an alert and disables the
     * map button.
     */
    private boolean checkConnection()
    {
        boolean cnx = false;
        // Published before the network check, so ActivityPlacesMap receives the position even when
        // offline.
        ActivityPlacesMap.setSelectedLocation(this.userLocation);
        if (!AppUtils.isNetworkAvailable(this.activity))
        {
            dialogHelper.showAlert(this.activity,getString(R.string.error),getString(R.string.cnxError));
            btnShowOnMap.setEnabled(false);
        }
        else
            cnx = true;

        return cnx;
    }

    /**
     * Fetches only when the stored coordinates differ from the previous call. lastLocation starts
     * at (0,0), so the first call fetches unless the stored position is exactly 0,0. A changed
     * place drops the previous place's mosques and rows first. Offline, lastLocation stays, so the
     * next call tries again.
     */
    public void updateLocation()
    {
        userLocation = new LatLng(prefs.getLatitude(),prefs.getLongitude());
        if (!userLocation.equals(lastLocation))
        {
            mosques = null;
            mosqueRows = new ArrayList<>();
            if (!AppUtils.isNetworkAvailable(activity))
            {
                dialogHelper.showAlert(this.activity, getString(R.string.error), getString(R.string.cnxError));
                return;
            }
            else
                new FetchMosquesTask().execute(new String[0]);
        }

        if (userLocation!= null)
            lastLocation = userLocation;
    }

    /**
     * Raw AsyncTask whose result is always null; parsed places travel through the mosques field
     * instead.
     */
    private class FetchMosquesTask extends AsyncTask
    {

        // keeps the rows ordered by ascending distance
        private void insertSorted(String distanceValue, HashMap<String, String> newRow) {

            boolean inserted = false;
            int i = 0;

            // Example: existing distances 0.8 and 2.1 and a new value of 1.5 stop the loop at i=1,
            // giving 0.8, 1.5, 2.1. The comparison is strict, so a distance equal to an existing
            // one goes after it.
            while (i < mosqueRows.size() && !inserted) {

                try {
                    // Parsed with the same locale that formatted the value, so "1,53" under a
                    // comma-decimal locale reads back as 1.53.
                    double distance = NumberFormat.getNumberInstance(AppUtils.getLocale(activity)).parse(mosqueRows.get(i).get(MosqueKeys.distanceKey)).doubleValue();
                    if (NumberFormat.getNumberInstance(AppUtils.getLocale(activity)).parse(distanceValue).floatValue() < distance) {
                        mosqueRows.add(i, newRow);
                        inserted = true;
                    } else
                        i++;
                }catch (Exception ex)
                {
                    Log.e("prayTimePro-nearMosque",ex.getMessage());
                    // A row whose value cannot be parsed is passed over. An empty distanceValue
                    // makes every comparison throw, so that row falls through to the end.
                    i++;
                }
            }

            if (!inserted || mosqueRows.isEmpty())
                mosqueRows.add(i, newRow);
        }

        /**
         * Runs on the background thread. The urls argument is not read, and the method always
         * returns null. Only an "OK" status fills mosques. Every other status shows an alert and
         * leaves mosques null, as set by the caller.
         */
        protected String fetchMosques(String... urls) {

            try {
                // search keywords: the word "mosque" in many languages
                String res = new PlaceSearch().fetchPlaces(userLocation.latitude, userLocation.longitude, 10000, "mosque|mosqu\u00e9e|xhami|Moschee|\u0574\u0566\u056f\u056b\u0569|m\u0259scid|meskita|\u09ae\u09b8\u099c\u09bf\u09a6|\u043c\u044f\u0447\u044d\u0446\u044c|d\u017eamija|\u0434\u0436\u0430\u043c\u0438\u044f|mesquita|\uc0ac\uc6d0|mosk\u00e9|mezquita|moskeo|mo\u0161ee|moskeija|mosquee|\u03c4\u03b6\u03b1\u03bc\u03af|\u092e\u0938\u094d\u091c\u093f\u0926|Masjida|mesjid|mosku|moschea|\u30e2\u30b9\u30af|\u045f\u0430\u043c\u0438\u0458\u0430\u0442\u0430|moskea|moskee|mosk\u00e9|\u0a2e\u0a38\u0a1c\u0a3f\u0a26|meczet|moschee|\u043c\u0435\u0447\u0435\u0442\u044c|\u045f\u0430\u043c\u0438\u0458\u0430|me\u0161ita|masaajidka|\u0e21\u0e31\u0e2a\u0e22\u0e34\u0e14|cami|nh\u00e0 th\u1edd H\u1ed3i gi\u00e1o|\u0645\u0633\u062c\u062f|musallah|musala");
                JSONObject jObject = new JSONObject(res);

                // A response without "status" makes getString throw a JSONException, which the
                // catch below logs.
                String st = jObject.getString("status");

                if (st==null)
                    dialogHelper.showAlert(activity, "prayTimePro-nearMosque", getString(R.string.ERR_NULL_STATUS));
                else {
                    switch (st) {

                        case "OVER_QUERY_LIMIT":
                            dialogHelper.showAlert(activity, getString(R.string.app_name), getString(R.string.ERR_OVER_QUERY_LIMIT));
                            break;
                        case "REQUEST_DENIED":
                            dialogHelper.showAlert(activity, getString(R.string.app_name), getString(R.string.ERR_REQUEST_DENIED));
                            break;
                        case "INVALID_REQUEST":
                            dialogHelper.showAlert(activity, getString(R.string.app_name), getString(R.string.ERR_INVALID_REQUEST));
                            break;
                        case "OK":
                            JSONArray array = jObject.getJSONArray("results");
                            // A fresh list replaces any earlier one.
                            mosques = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    mosques.add(PlaceParser.parsePlace((JSONObject) array.get(i)));
                                } catch (Exception e) {
                                    // A result that fails to parse is skipped, so mosques can hold
                                    // fewer entries than the results array.
                                    e.printStackTrace();
                                }
                            }

                            break;
                        case "UNKNOWN_ERROR":
                            dialogHelper.showAlert(activity, getString(R.string.app_name), getString(R.string.ERR_UNKNOWN_ERROR));
                            break;
                        case "ZERO_RESULTS":
                            dialogHelper.showAlert(activity, getString(R.string.app_name), getString(R.string.ERR_ZERO_RESULTS));
                            break;
                        default:
                            dialogHelper.showAlert(activity, getString(R.string.app_name), getString(R.string.ERROR));
                            break;
                    }
                }
            } catch (JSONException e) {
                Log.e("prayTimePro-nearMosque",e.getMessage());
            } catch (Exception ex) {
                Log.e("prayTimePro-nearMosque", ex.getMessage());
            }

            return null;
        }

        protected void showResults(String result)
        {
            // Dismissed before the rows are built, including after the user has already cancelled
            // the dialog.
            progressDialog.dismiss();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The constructor argument is only the provider label; the coordinates
                        // come from userLocation.
                        Location yourLocation = new Location(getString(R.string.thisIsYou));
                        yourLocation.setLatitude(userLocation.latitude);
                        yourLocation.setLongitude(userLocation.longitude);

                        // looping through All Mosques
                        if (mosques != null && mosques.size() > 0) {

                            // Rows are appended to mosqueRows. refreshAction and a changed place
                            // replace that list before a fetch.
                            for (NearbyPlace mosque : mosques) {
                                HashMap<String, String> map = new HashMap<>();
                                // Starts empty, so a failure in the distance block leaves "" here,
                                // and insertSorted places that row last.
                                String distanceValue = "";
                                String distanceMilesValue;
                                try{

                                    Location placeLocation = new Location("");
                                    placeLocation.setLatitude(mosque.getLatitude());
                                    placeLocation.setLongitude(mosque.getLongitude());
                                    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppUtils.getLocale(activity));
                                    df.setMaximumFractionDigits(2);
                                    // distanceTo returns metres. For example, 1534.7 m becomes
                                    // 1.5347 km, which the two-fraction-digit format writes as
                                    // "1.53".
                                    double distanceKilometers = yourLocation.distanceTo(placeLocation)/1000.0F;

                                    distanceValue = df.format(distanceKilometers);
                                    distanceMilesValue = df.format(MosqueKeys.kmToMiles(distanceKilometers));

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    distanceMilesValue = "";
                                }

                                map.put(MosqueKeys.nameKey, mosque.getName());
                                map.put(MosqueKeys.distanceKey, distanceValue);
                                map.put(MosqueKeys.distanceMilesKey, distanceMilesValue);
                                // Stored as text; the direction button reads them back with
                                // Double.parseDouble.
                                map.put(MosqueKeys.latKey, mosque.getLatitude().toString());
                                map.put(MosqueKeys.lngKey, mosque.getLongitude().toString());
                                insertSorted(distanceValue,map);
                            }

                            MosqueItemAdapter adapter = new MosqueItemAdapter(activity, mosqueRows);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(itemClickListener);
                            btnShowOnMap.setEnabled(true);
                        }
                        else
                            btnShowOnMap.setEnabled(false);

                    } catch (Exception e) {
                        Log.e("prayTimePro-nearMosque", e.getMessage());
                   }
                }
            });
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because the String[] passed to execute becomes the varargs array
            // itself.
            return fetchMosques((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResults((String)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(Html.fromHtml(getString(R.string.search)));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            // Cancelling only closes the dialog. The task keeps running, and showResults still
            // fills the list.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();
                }
            });

            progressDialog.show();

            if (userLocation == null) {
                prefs =  PrayerPrefs.getInstance(getActivity());
                userLocation = new LatLng(prefs.getLatitude(),prefs.getLongitude());
            }
        }
    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The position maps straight into mosqueRows, which the adapter was built from.
            final HashMap<String,String> mosque = mosqueRows.get(position);

            AlertDialog.Builder ab = new AlertDialog.Builder(activity,R.style.themedDialog);
            ab.setTitle(mosque.get(MosqueKeys.nameKey));
            CharSequence[] items = { getString(R.string.driving), getString(R.string.walking)};

// Choice of travel mode, driving checked by default
            ab.setSingleChoiceItems(items, 0, null);

            ab.setPositiveButton(getString(R.string.direction), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        // Uses userLocation as it is at click time, not as it was at fetch time.
                        double[] src = new double[]{userLocation.latitude,userLocation.longitude};
                        double[] dest = new double[]{Double.parseDouble(mosque.get(MosqueKeys.latKey)),Double.parseDouble(mosque.get(MosqueKeys.lngKey))};
                        String mode = null;
                        // Position 0 maps to driving and 1 to walking; any other value, such as no
                        // checked item, leaves mode null.
                        int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        switch(selectedPosition)
                        {
                            case 0:
                                mode = "driving";
                                break;

                            case 1:
                                mode = "walking";
                                break;
                        }
                        Intent i = new Intent(activity,ActivityMapRoute.class);
                        i.putExtra(MosqueKeys.srcLocKey,src);
                        i.putExtra(MosqueKeys.destLocKey,dest);
                        i.putExtra(MosqueKeys.modeKey,mode);
                        startActivity(i);
                    }catch (Exception ex){ex.printStackTrace();}
                }
            });

            ab.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            ab.show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Cached for the task, the dialogs and the listeners, so those can only run after this
        // point.
        activity = super.getActivity();
        View layoutView = inflater.inflate(R.layout.frag_tab_mosques_list, container, false);

        ButterKnife.bind(this,layoutView);
        int padding = AppUtils.dpToPx(activity);
        layoutView.setPadding(padding,padding,padding,padding);

        // Must be set before updateLocation, which reads the coordinates from it.
        prefs =  PrayerPrefs.getInstance(getActivity());

        // Triggers a fetch only when the stored position differs from lastLocation. Recreating the
        // view for the same place starts no new search.
        updateLocation();

        return layoutView;
    }

    @OnClick(R.id.btnRefresh)
    public void refreshAction(){

        // vérifier la connexion
        if (checkConnection()) {

            // Detaches the old rows so they are not shown while the new search runs.
            this.listView.setAdapter(null);
            mosques = null;
            mosqueRows = new ArrayList<>();
            new FetchMosquesTask().execute(new String[0]);
        }
    }

    @OnClick(R.id.btnShowOnMap)
    public void showOnMapAction(){
        if (mosques != null && mosques.size() > 0)
        {
            Intent i = new Intent(activity,ActivityPlacesMap.class);
            i.putExtra(MosqueKeys.userLatitudeKey,userLocation.latitude);
            i.putExtra(MosqueKeys.userLongitudeKey,userLocation.longitude);
            startActivity(i);
        }
    }
}
