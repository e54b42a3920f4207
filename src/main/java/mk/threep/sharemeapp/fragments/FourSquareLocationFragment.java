/*
 * Lets the user pick a nearby venue from a Foursquare venue search and hands the choice back to
 * the host activity. onCreateView chooses a location provider and registers one listener with it.
 * Each fix stores the coordinates in mLat and mLng and starts a search through the shared Volley
 * queue. A parsed response fills the list through a fading adapter, and tapping a row sets the
 * activity result and finishes it. Location updates stop after a non-"null" response, after a
 * request error, and in onPause.
 */
package mk.threep.sharemeapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.adapters.LocationFourSquareAdapter;
import mk.threep.sharemeapp.models.FourSquareResponseModel;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

public class FourSquareLocationFragment extends Fragment {

    @InjectView(R.id.location_list)
    ListView mListView;
    @InjectView(R.id.txt_no_location)
    TextView mNoLocationTxt;
    @InjectView(R.id.progress_bar_location)
    ProgressBar mProgressBar;
    private RequestQueue mRequestQueue;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    /**
     * Coordinates of the latest fix, read when the search URL is built. They are set back to 0.0
     * when the provider is disabled.
     */
    private double mLat, mLng;

    /**
     * Both flags are set once in onCreateView and stay false if their provider check throws.
     */
    private boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;
    /**
     * Stays null when neither provider is enabled, and then no updates are requested.
     */
    private String mProvider = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_foursquare_location, container, false);
        // Must run before the no-provider branch below, which uses the injected views.
        ButterKnife.inject(this, rootView);

        mRequestQueue = Utils.getRequestQueue(getActivity());
        getActivity().setProgressBarIndeterminateVisibility(false);

        // Getting Current Location
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Each check has its own try, so a failure in the GPS check still lets the network check
        // run.
        try {
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            System.out.println("Ex:" + e);
        }
        try {
            isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            System.out.println("Ex:" + e);
        }

        // The network provider wins when both are on, with coarse accuracy and low power. GPS
        // alone gets fine accuracy. Because getBestProvider is called with enabledOnly false, it
        // picks by criteria alone.
        if (isNetworkEnabled) {
            Criteria crit = new Criteria();
            crit.setPowerRequirement(Criteria.POWER_LOW);
            crit.setAccuracy(Criteria.ACCURACY_COARSE);
            mProvider = mLocationManager.getBestProvider(crit, false);
        } else if (isGPSEnabled) {
            Criteria critGps = new Criteria();
            critGps.setAccuracy(Criteria.ACCURACY_FINE);
            mProvider = mLocationManager.getBestProvider(critGps, false);
        } else {
            // With no usable provider, the spinner is replaced by the no-locations message and no
            // search is ever sent.
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mNoLocationTxt.setText(getActivity().getString(R.string.txt_no_locations_found));
            mNoLocationTxt.setVisibility(View.VISIBLE);
        }
        System.out.println("PROVIDER:" + mProvider);
        if (mProvider != null) {
            // A minimum time of 100 ms and a distance of 0 deliver nearly every fix. Each fix
            // sends a new search until a response or error removes the updates.
            mLocationManager.requestLocationUpdates(mProvider, 100, 0, gpsLocationListener);
        }
        return rootView;
    }

    /**
     * Kept as one final instance because removeUpdates only detaches the exact listener object
     * that was registered.
     */
    private final LocationListener gpsLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Crouton.makeText(getActivity(), getActivity().getString(R.string.crouton_gps_enabled), Style.ALERT).show();
        }

        @Override
        public void onProviderDisabled(String provider) {
            Crouton.makeText(getActivity(), getActivity().getString(R.string.crouton_gps_disabled), Style.ALERT).show();
            System.out.println("TUKA SUM");
            mLat = 0.0;
            mLng = 0.0;
        }

        @Override
        public void onLocationChanged(Location location) {

            // A later fix overwrites the earlier one, so several searches can be in flight at
            // once. Whichever completes first removes the updates.
            mLat = location.getLatitude();
            mLng = location.getLongitude();

            System.out.println("TUKA SUM " + mLat + "  -- " + mLng);

            getNearByLocations();

        }
    };

    private void getNearByLocations() {
        // The coordinates go in through double-to-string concatenation. For example, mLat 41.5 and
        // mLng 21.75 give "ll=41.5,21.75".
        String baseUrl = Utils.FOURSQUARE_URL + "/v2/venues/search?ll=" + mLat + "," + mLng + "&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v=20130715";
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
                FourSquareResponseModel responseWrapper;
                // A body of the literal "null", in any case, is ignored. The spinner stays and the
                // location updates keep running.
                if (!jsonResponse.equalsIgnoreCase("null")) {
                    System.out.println("JSON:" + jsonResponse);
                    mProgressBar.setVisibility(View.GONE);
                    mLocationManager.removeUpdates(gpsLocationListener);
                    mListView.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    try {
                        // On a parse failure the exception message is shown only while the
                        // fragment is attached. The method then returns with the list visible but
                        // empty, and updates already stopped.
                        responseWrapper = gson.fromJson(jsonResponse, FourSquareResponseModel.class);
                    } catch (Exception e) {
                        if (isAdded())
                            Crouton.makeText(getActivity(), e.getMessage(), Style.ALERT).show();
                        return;
                    }
                    // The venues list backs the adapter. The animation wrapper needs the list view
                    // set so it can fade rows in as they appear.
                    LocationFourSquareAdapter locationFourSquareAdapter = new LocationFourSquareAdapter(getActivity(), responseWrapper.getResponse().getVenues());
                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(locationFourSquareAdapter);
                    alphaAdapter.setAbsListView(mListView);
                    mListView.setAdapter(alphaAdapter);

                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // pos indexes the same venues list the adapter was built from, so row
                            // pos is venue pos.
                            System.out.println(responseWrapper.getResponse().getVenues().get(pos).getName());
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("returnedlatitude", responseWrapper.getResponse().getVenues().get(pos).getLocation().getLat());
                            resultIntent.putExtra("returnedlongitude", responseWrapper.getResponse().getVenues().get(pos).getLocation().getLng());
                            resultIntent.putExtra("returnedlocationname", responseWrapper.getResponse().getVenues().get(pos).getName());
                            // The caller receives the venue's latitude, longitude and name under
                            // the "returnedlatitude", "returnedlongitude" and
                            // "returnedlocationname" keys.
                            getActivity().setResult(Activity.RESULT_OK, resultIntent);
                            getActivity().finish();
                        }
                    });
                    //stop getting the location from gps etc...
                    mLocationManager.removeUpdates(gpsLocationListener);
                }
            }
        }, new Response.ErrorListener() {
            // A failed search ends like a found one, with the progress bar hidden and updates
            // stopped, and says so.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressBar.setVisibility(View.GONE);
                mLocationManager.removeUpdates(gpsLocationListener);
                // The error can arrive after the fragment is detached, when there is no activity
                // to show a message on.
                if (isAdded())
                    Crouton.makeText(getActivity(), getString(R.string.error_connection), Style.ALERT).show();
            }
        });

        // The queue runs the request asynchronously, and both callbacks fire later.
        mRequestQueue.add(featuredRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Updates are registered only in onCreateView, and onResume does not register them again.
        mLocationManager.removeUpdates(gpsLocationListener);
        super.onPause();
    }
}
