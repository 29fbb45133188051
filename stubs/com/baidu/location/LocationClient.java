// Stand-in for the Baidu location SDK (a device, not rebuilt): passes on the fixes of Android's LocationManager,
// with the address text from android.location.Geocoder when the option asks for it.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean waiting;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            manager.removeUpdates(this);
            if (waiting) {
                waiting = false;
                deliver(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Like a client with no scan span: one fix per start, nothing after it. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        requestLocation();
    }

    /** Hands on one fix once started: the last the device knows, else the next one it gets. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        try {
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            }
            waiting = true;
            for (String provider : providers) {
                if (option.openGps || !LocationManager.GPS_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, 0, 0, deviceListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Without location permission the client just stops and no listener hears anything,
            // unlike the Baidu SDK, which still reports a fix that carries an error code.
            started = false;
        }
    }

    public void stop() {
        started = false;
        waiting = false;
        manager.removeUpdates(deviceListener);
    }

    private void deliver(Location location) {
        String address = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (IOException ignored) {
            }
        }
        // Coordinates are passed on as the device gives them, in WGS-84, and the option's
        // coordinate type is never read, while the Baidu SDK converts each fix to the requested
        // type.
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), address);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
