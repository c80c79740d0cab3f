/*
 * Fetches one device location through the fused location client and reports it once to the
 * LocationResult listener. getLocation checks that location is switched on, starts a 5-second
 * timeout and asks for the last known fix. A fix within 100 m accuracy and at most two minutes old
 * is reported at once; otherwise a single fresh update is requested on the main looper. The
 * isWaitingLocation flag is set by startTimeout and cleared on both the success and failure paths,
 * and getLocation does nothing while it is set. The timeout, a failed task, disabled location and
 * a SecurityException all end in onGetLocationFail, which cancels the timeout.
 */
package com.brarinex.connectsdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

class LocationProviderImpl extends LocationProvider {

    /**
     * Largest accepted accuracy radius, in metres, compared with Location.getAccuracy.
     */
    private static final int DESIRED_ACCURACY = 100;
    /**
     * Maximum age of a cached fix: 2 * 60 * 1000 = 120000 ms, two minutes.
     */
    public static final int LOCATION_MILLISECONDS_ACCEPTED = 2 * 60 * 1000;
    private static final String TAG = "LocationProvider";
    /**
     * Milliseconds before a pending request is abandoned and reported as failed.
     */
    private static final int LOCATION_TIMEOUT = 5 * 1000;

    private FusedLocationProviderClient provider;
    private Handler timeoutHandler;
    private Runnable timeoutRunner;
    /**
     * True from startTimeout until a result or failure has been handled.
     */
    private Boolean isWaitingLocation = false;

    public LocationProviderImpl(Context context) {

        super(context);

        this.provider = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Called when a location has been obtained.
     */
    private void onGetLocationResult(Location location) {

        try {

            // Cleared before the listener runs, so a listener that calls getLocation again is not
            // turned away as busy.
            setIsWaitingLocation(false);

            // Only a non-null fix reaches the listener; the cleanup below runs either way.
            if (location != null) {
                getLocationResultCallback().onGetLocationResult(location);
            }

            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunner);
            }

            // Stops the one-shot update request once its fix has arrived; on the last-location
            // path no updates were requested.
            provider.removeLocationUpdates(locationCallback);

        } catch (Exception e) {

            // Any exception here, including one thrown by the listener, becomes a failure report.
            logE("Error processing location.", e);

            onGetLocationFail();
        }
    }

    /**
     * Check if it is possible to get a user location, and then get it.
     */
    public void getLocation() {

        try {

            synchronized (isWaitingLocation) {

                if (!isWaitingLocation) {

                    //Check if the user has location enabled in Android settings.
                    if (isLocationEnabled(context)) {

                        logD("Location is enabled in Android.");

                        // Starting the timeout before the last-location query means one 5-second
                        // limit covers both the query and any follow-up update.
                        startTimeout();

                        provider.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {

                            @Override
                            public void onComplete(Task<Location> task) {

                                try {

                                    // A failed task is reported by the failure listener below.
                                    if (task.getException() != null) {
                                        return;
                                    }

                                    logD("Got last location.");

                                    Location result = task.getResult();

                                    //Validate location, by age and accuracy.
                                    if (isValidLocation(result)) {

                                        onGetLocationResult(result);

                                    } else {

                                        //If the location is invalid, request a new update.
                                        requestLocationUpdates();
                                    }

                                } catch (Exception e) {

                                    logE("Error processing location available.", e);

                                    // Catches exceptions from validation, from the listener and
                                    // from requestLocationUpdates, and reports them as a failure.
                                    onGetLocationFail();
                                }
                            }

                        }).addOnFailureListener(new OnFailureListener() {

                            @Override
                            public void onFailure(Exception e) {

                                logE("Error getting last location.", e);

                                onGetLocationFail();
                            }
                        });

                    } else {

                        logD("Location is disabled in Android.");

                        // Reported synchronously, so the listener learns of the failure before
                        // getLocation returns.
                        onGetLocationFail();
                    }
                } else {

                    logD("Is waiting for another location request.");
                }
            }
        }
        //If for some reason the user has revoked required permissions, notify the error and continue
        // the execution.
        catch (SecurityException e) {

            // Catches a SecurityException from getLastLocation, such as a missing location
            // permission; one raised later inside the completion listener goes to that listener's
            // own catch.
            logE("Not possible to get location.", e);

            onGetLocationFail();
        }
    }

    /**
     * Check if a location is valid, meaning that has accuracy and is in the accepted time range.
     */
    public boolean isValidLocation(Location location) {

        // A null location is invalid, so a device with no cached fix goes on to request an update.
        boolean locationIsValid = false;

        //Check if we have a previous stored location.
        if (location != null) {

            //Calculates the age of a location.
            long diff = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
            // Both timestamps use elapsed realtime, so wall-clock changes do not affect the age.
            // Example: a fix 90 s old with 50 m accuracy passes, while a fix 150 s old or 150 m
            // accurate fails.
            long age = TimeUnit.MILLISECONDS.convert(diff, TimeUnit.NANOSECONDS);

            //Validates the age of the location, and the accuracy.
            locationIsValid = location.getAccuracy() <= DESIRED_ACCURACY &&
                    age <= LOCATION_MILLISECONDS_ACCEPTED;

            logD(String.format("isValidLocation: age: %s - accuracy: %s - isValid: %s", age, location.getAccuracy(), locationIsValid));

        } else {

            logD("locationIsValid: " + locationIsValid);
        }

        return locationIsValid;
    }

    @SuppressWarnings("deprecation")
    public boolean isLocationEnabled(Context context) {

        boolean isEnabled;

        // Android P (API 28) added LocationManager.isLocationEnabled. Older versions read the
        // secure LOCATION_MODE setting, where a missing value defaults to 0 and counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            isEnabled = locationManager.isLocationEnabled();

        } else {

            isEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != Settings.Secure.LOCATION_MODE_OFF;
        }

        return isEnabled;
    }

    private void requestLocationUpdates() {

        // Asks for exactly one update at balanced-power accuracy, so the request ends by itself
        // after the first fix; the intervals matter only until then.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(100);
        locationRequest.setNumUpdates(1);

        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        logD("Will request location updates.");

        // Results arrive on the main looper, the same thread the timeout handler runs on.
        provider.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void startTimeout() {

        logD("Will start timeout");

        // A request counts as in progress from this point.
        setIsWaitingLocation(true);

        // Each request creates a new handler and runnable and overwrites these fields; later
        // removeCallbacks calls cancel only this latest runnable.
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutRunner = new Runnable() {

            @Override
            public void run() {

                logD("Location request timeout.", true);

                // Removing updates stops a fix that arrives after the timeout from also reaching
                // the listener.
                provider.removeLocationUpdates(locationCallback);

                onGetLocationFail();
            }
        };
        timeoutHandler.postDelayed(timeoutRunner, LOCATION_TIMEOUT);
    }

    private void onGetLocationFail() {

        setIsWaitingLocation(false);

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunner);
        }

        // Called without a null check, so a listener must be set before any request.
        getLocationResultCallback().onGetLocationFail();
    }

    private void setIsWaitingLocation(boolean value) {
        synchronized (isWaitingLocation) {
            isWaitingLocation = value;
        }
    }

    public boolean isWaitingLocation(){
        return isWaitingLocation;
    }

    /**
     * Receives the single update asked for in requestLocationUpdates.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(com.google.android.gms.location.LocationResult locationResult) {

            if (locationResult != null) {

                try {

                    for (Location location : locationResult.getLocations()) {

                        logD(String.format("Got location from update: %s - %s", location.getLatitude(), location.getLongitude()));
                    }

                    if (locationResult != null) {

                        // getLastLocation returns the newest fix in the batch; it is not checked
                        // for accuracy or age.
                        onGetLocationResult(locationResult.getLastLocation());
                    }

                } catch (Exception e) {

                    logE("Error processing location.", e);

                    onGetLocationFail();
                }
            }
        }
    };

    private void logD(String message, boolean important){

        // Each message gets the TAG prefix, for example "LocationProvider - Got last location."
        LogUtils.d(String.format("%s - %s", TAG, message), important);
    }

    private void logD(String message){

        logD(message, false);
    }

    private void logE(String message, Throwable e){

        LogUtils.e(String.format("%s - %s", TAG, message), e);
    }
}
