/*
 * Obtains a one-off device location and its city, for native callbacks and for React Native
 * promises. The callback path checks permission, then takes the newest cached position or waits up
 * to FIX_TIMEOUT_MS for a live one. It geocodes the city on a worker thread and answers on the
 * main thread. The JS path either resolves at once or requests permission; once permission is
 * granted, resolveLocation settles the kept promise. The singleton keeps the latest successful
 * result in location.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.raw.bean.RegionInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device location (Android's LocationManager, city by Geocoder) and the bus events of the
 * location permission flow.
 */
public class PermissionEvents {
    /**
     * Request code of the location permission; TrainActivity answers it with LocationGranted.
     */
    public static final int REQUEST_LOCATION = 65512;
    /**
     * How long to wait for a fresh fix when the device has none cached.
     */
    private static final long FIX_TIMEOUT_MS = 15000L;
    private static PermissionEvents instance;

    /**
     * The last location found, or null.
     */
    public LocationEvent location;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized PermissionEvents getInstance() {
        if (instance == null) {
            instance = new PermissionEvents();
        }
        return instance;
    }

    /**
     * One location fix. errorMessage is empty on success.
     */
    public static class LocationEvent {
        public double latitude;
        public double longitude;
        /**
         * Null when Geocoder is missing, fails or finds nothing; the result still counts as a
         * success then.
         */
        public String cityName;
        /**
         * Code of the city in the region table, when the city is listed there.
         */
        public String cityCode;
        /**
         * The empty string on success, otherwise a localized message from failure(); both creators
         * set it, so it is never null.
         */
        public String errorMessage;
    }

    public interface LocationCallback {
        void onLocation(LocationEvent location);
    }

    /**
     * Posted when the location permission was granted.
     */
    public static class LocationGranted {
    }

    /**
     * Posted when a location request from JS has been answered.
     */
    public static class LocationEnd {
    }

    /**
     * Finds the location and hands it to the callback on the main thread; without the
     * permission or a fix, the result carries an errorMessage.
     */
    public void requestLocation(LocationCallback callback) {
        Context context = MyApplication.instance;
        Handler main = new Handler(Looper.getMainLooper());
        // Either fine or coarse permission is enough. The failure is posted rather than delivered
        // directly, so the callback always runs later on the main thread and never inside this
        // call.
        if (!ActivityChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !ActivityChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            main.post(() -> callback.onLocation(failure(context.getString(R.string.helper_location_denied))));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        String liveProvider = null;
        try {
            // Only enabled providers are listed. The loop keeps the cached location with the
            // newest timestamp across all of them. It also keeps the first provider other than
            // passive, since the passive provider does not start fixes on its own.
            for (String provider : manager.getProviders(true)) {
                Location candidate = manager.getLastKnownLocation(provider);
                if (candidate != null && (last == null || candidate.getTime() > last.getTime())) {
                    last = candidate;
                }
                if (liveProvider == null && !LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    liveProvider = provider;
                }
            }
            // A cached location, however old, is used rather than waiting for a new one.
            if (last != null) {
                resolveCity(context, last, callback);
                return;
            }
            if (liveProvider != null) {
                // A flag shared by the listener and the timeout. Both run on the main looper, so
                // whichever comes first sets it and the other does nothing. For example, a fix at
                // 3 s resolves the city, and the timeout at 15 s later finds done already set.
                final boolean[] done = {false};
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location fix) {
                        if (!done[0]) {
                            done[0] = true;
                            // Updates stop after the first fix, so the provider is not left
                            // running.
                            manager.removeUpdates(this);
                            resolveCity(context, fix, callback);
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
                // Zero interval and zero distance ask for fixes as soon as possible; the listener
                // is called on the main looper.
                manager.requestLocationUpdates(liveProvider, 0L, 0f, listener, Looper.getMainLooper());
                main.postDelayed(() -> {
                    if (!done[0]) {
                        done[0] = true;
                        manager.removeUpdates(listener);
                        callback.onLocation(failure(context.getString(R.string.helper_location_unavailable)));
                    }
                }, FIX_TIMEOUT_MS);
                return;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            ToastUtils.logError(e);
        }
        // Reached when no provider is enabled, when only the passive one is, or when a lookup
        // threw.
        main.post(() -> callback.onLocation(failure(context.getString(R.string.helper_location_unavailable))));
    }

    /**
     * Location for JS: answers at once when the permission is held, else asks for it (the
     * answer comes back through LocationGranted and resolveLocation). True while the promise
     * waits for its answer.
     */
    public boolean requestLocation(ReadableMap authMap, Promise promise, Activity activity) {
        // With a null argument this returns false and settles nothing, so the caller must deal
        // with the promise itself.
        if (activity == null || promise == null) {
            return false;
        }
        if (ActivityChecker.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityChecker.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            resolveLocation(activity, promise);
        } else {
            // Only fine location is requested. The promise is not stored here, so the caller must
            // keep it until the grant arrives.
            ActivityChecker.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION,
                    activity.getString(R.string.helper_location_rationale));
        }
        // Also true when permission was only requested, since the promise is still open at that
        // point.
        return true;
    }

    /**
     * Finds the location and settles the promise with {data: {cityName, cityCode, latitude,
     * longitude}}, or rejects it; then posts LocationEnd.
     */
    public void resolveLocation(Activity activity, Promise promise) {
        requestLocation(fix -> {
            // Any non-empty errorMessage, whether from missing permission or from no fix, rejects
            // with code "-1".
            if (TextUtils.isEmpty(fix.errorMessage)) {
                WritableNativeMap data = new WritableNativeMap();
                data.putString("cityName", fix.cityName);
                data.putString("cityCode", fix.cityCode);
                data.putDouble("latitude", fix.latitude);
                data.putDouble("longitude", fix.longitude);
                WritableNativeMap result = new WritableNativeMap();
                result.putMap("data", data);
                promise.resolve(result);
            } else {
                promise.reject("-1", fix.errorMessage);
            }
            // Posted on both paths, after the promise is resolved or rejected.
            EventBus.getDefault().post(new LocationEnd());
        });
    }

    /**
     * Looks the city up off the main thread, keeps the fix and hands it over on the main thread.
     */
    private void resolveCity(Context context, Location fix, LocationCallback callback) {
        // Geocoder lookups block on I/O, so they run on a new thread rather than on the main one.
        new Thread(() -> {
            LocationEvent event = new LocationEvent();
            event.latitude = fix.getLatitude();
            event.longitude = fix.getLongitude();
            // Set before the lookup, so a geocoder failure still gives a successful result with
            // coordinates.
            event.errorMessage = "";
            if (Geocoder.isPresent()) {
                try {
                    // The Chinese locale returns names in the form that findRegion, which strips a
                    // trailing 市, can match.
                    List<Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(event.latitude, event.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        // Uses the locality first and falls back to the administrative area when
                        // the locality is empty.
                        event.cityName = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality()
                                : address.getAdminArea();
                    }
                } catch (IOException | IllegalArgumentException e) {
                    ToastUtils.logError(e);
                }
            }
            // findRegion returns null for a null or empty name, so an unresolved city gives a null
            // cityCode.
            RegionInfo region = RegionDataHelper.findRegion(context, event.cityName);
            event.cityCode = region == null ? null : region.getCode();
            // Only geocoded results are stored here; failures built by failure() never replace the
            // last location.
            location = event;
            new Handler(Looper.getMainLooper()).post(() -> callback.onLocation(event));
        }).start();
    }

    /**
     * Coordinates stay 0 and the city fields stay null, so only errorMessage shows that this is a
     * failure.
     */
    private static LocationEvent failure(String message) {
        LocationEvent event = new LocationEvent();
        event.errorMessage = message;
        return event;
    }
}
