/*
 * A process-wide singleton that finds the device's city and reports it through
 * java.util.Observable. startLocation checks permission, then takes the newest last-known fix from
 * any enabled provider. Without one, it requests live updates from the network or GPS provider
 * with a 15-second timeout. Every path ends in publish, which turns an Address or null into a
 * LocationCity, stores it as city and notifies observers. The listener and the timeout both run on
 * the main looper, and each first calls stop, which cancels the other.
 */
package com.velbedor.weather.prophet.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velbedor.weather.prophet.app.BKMyApplication;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class BKLocationUtils extends Observable {
    private static BKLocationUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last observer passed to setObserver; observers added earlier stay registered.
     */
    private Observer observer;
    private Geocoder geocoder;
    private LocationManager manager;
    /**
     * The last published result; before the first publish it is an empty object whose state is
     * null.
     */
    private LocationCity city = new LocationCity();

    public static class LocationCity {
        /**
         * 1 when a city name was found and 0 otherwise, as set by publish.
         */
        public Integer state;
        public String province;
        public String city;
        public String district;
    }

    public static synchronized BKLocationUtils getInstance() {
        if (instance == null) instance = new BKLocationUtils();
        return instance;
    }

    public Observer getObserver() {
        return observer;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
        addObserver(observer);
    }

    public LocationCity getCity() {
        return city;
    }

    /**
     * The first live fix ends the request before it is geocoded.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            stop();
            onLocation(location);
        }
    };

    private final Runnable timeout = () -> {
        stop();
        publish(null);
    };

    public void startLocation() {
        Context context = BKMyApplication.CONTEXT;
        // Either permission is enough; only when both are missing does it publish a failure
        // straight away.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            publish(null);
            return;
        }
        // Cancels any request still pending before a new one starts.
        stop();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The geocoder is created once with Locale.CHINA and reused on later calls.
        geocoder = geocoder == null ? new Geocoder(context, Locale.CHINA) : geocoder;
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest getTime; a cached fix is used however old it is.
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            if (last != null) {
                onLocation(last);
                return;
            }
            // Prefers the network provider and falls back to GPS; when GPS is also off, the
            // request fails at once.
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                publish(null);
                return;
            }
            // A zero interval and zero distance ask for the first fix as soon as possible,
            // delivered on the main looper.
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            // After 15000 ms without a fix, timeout removes the updates and publishes null.
            handler.postDelayed(timeout, 15000L);
        } catch (SecurityException | IllegalArgumentException e) {
            publish(null);
        }
    }

    private void stop() {
        handler.removeCallbacks(timeout);
        if (manager != null) manager.removeUpdates(listener);
    }

    private void onLocation(Location location) {
        Address address = null;
        try {
            // Asks for at most one address; any geocoder exception or empty result publishes null.
            List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) address = list.get(0);
        } catch (Exception ignored) {
        }
        publish(address);
    }

    private void publish(Address address) {
        LocationCity result = new LocationCity();
        result.state = 0;
        if (address != null) {
            result.province = address.getAdminArea();
            // Falls back to the sub-admin area when the address has no locality.
            result.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            result.district = address.getSubLocality();
            // state becomes 1 only for a non-empty city name, so state 0 also covers an address
            // without a usable city.
            if (result.city != null && !result.city.isEmpty()) result.state = 1;
        }
        // city is replaced before notifying, so observers that call getCity see the new result.
        city = result;
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(result);
    }
}
