/*
 * A process-wide single instance, built on the application context. Callers set a listener and
 * then call start. start captures the listener and, on a ThreadUtil worker, picks the newest
 * cached location and geocodes it. It then posts exactly one callback, success or failure, to the
 * main thread.
 */
package com.valritro.com.gzedu.Utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.valritro.com.gzedu.util.ThreadUtil;

import java.util.List;
import java.util.Locale;

/**
 * One-shot position fix: the newest last known location of an enabled provider, turned into an
 * address by Geocoder. The listener is called on the main thread.
 */
public class LocationUtil {

    public interface GetLocListener {
        void onLocGet(String province, String city, String cityCode, String country, String longitude,
                      String latitude, String district, String town);

        void onLocFail();
    }

    private static LocationUtil instance_;
    private Context context_;
    private GetLocListener listener_;

    private LocationUtil(Context context) {
        // The application context lets the long-lived singleton hold no Activity. A context passed
        // on later calls is ignored.
        context_ = context.getApplicationContext();
    }

    /**
     * synchronized makes two threads calling together still get one shared instance.
     */
    public static synchronized LocationUtil getInstance(Context context) {
        if (instance_ == null) {
            instance_ = new LocationUtil(context);
        }
        return instance_;
    }

    public void setGetLocListener(GetLocListener listener) {
        listener_ = listener;
    }

    public void start() {
        // The listener is read when start is called, so changing it later does not redirect a
        // lookup already running. It must be set before start, or the posted callback hits a null
        // listener.
        final GetLocListener listener = listener_;
        // Geocoder may go to the network, so the lookup runs off the main thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Location location = null;
                Address address = null;
                try {
                    LocationManager lm = (LocationManager) context_.getSystemService(Context.LOCATION_SERVICE);
                    // This asks only enabled providers for a cached fix and does not request a new
                    // one. An empty list leaves location null and ends in onLocFail.
                    for (String provider : lm.getProviders(true)) {
                        Location l = lm.getLastKnownLocation(provider);
                        // The latest fix wins: a GPS fix at time 1000 and a network fix at 5000
                        // pick the network one.
                        if (l != null && (location == null || l.getTime() > location.getTime())) {
                            location = l;
                        }
                    }
                    if (location != null) {
                        // Locale.CHINA sets the language of the returned names. Only one result is
                        // asked for.
                        List<Address> list = new Geocoder(context_, Locale.CHINA)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            address = list.get(0);
                        }
                    }
                } catch (Exception e) {
                    // No location permission or no geocoder service: reported as a failed fix.
                    e.printStackTrace();
                }
                final Location loc = location;
                final Address a = address;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null address covers every failure, including no fix, no geocoder
                        // result or an exception. When a is set, loc is also set, because
                        // geocoding runs only on a fix.
                        if (a == null) {
                            listener.onLocFail();
                        } else {
                            // cityCode receives the postal code and town receives the
                            // thoroughfare. Any of these Address parts may be null.
                            listener.onLocGet(a.getAdminArea(), a.getLocality(), a.getPostalCode(), a.getCountryName(),
                                    String.valueOf(loc.getLongitude()), String.valueOf(loc.getLatitude()),
                                    a.getSubLocality(), a.getThoroughfare());
                        }
                    }
                });
            }
        });
    }
}
