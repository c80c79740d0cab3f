/*
 * Supplies a device location on request and checks whether location services are on.
 * retrieveLastBestLocation polls each provider's last known fix through the system
 * LocationManager. checkLocationManagerAvailability reports switched-off services and can prompt
 * the user to open settings. The chosen fix and the ignore choice are static and shared by all
 * instances.
 */
package com.evretro.mobile.component.location;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.proximity.util.LocationUtil;

import java.util.List;

/**
 * An invariant component to promote structural improvements for building device location on a request basis.
 */
public class DeviceLocationHandler implements DeviceLocation {

    // region variables
    private static Location sBestResult = null;
    /**
     * This value belongs to each instance and is only ever raised, so a later call on the same
     * instance replaces the result only with a newer fix.
     */
    private long sBestTime = Long.MIN_VALUE;
    /**
     * Once the Ignore button sets this, no further alerts appear while the class stays loaded.
     */
    private static Boolean sLocationServicesIgnored = false;

    private final LocationManager mLocationManager;
    // endregion

    // region constructor
    public DeviceLocationHandler() {
        mLocationManager = (LocationManager) EvretroApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }
    // endregion

    // region methods
    @Override
    public Location retrieveLastBestLocation() {
        List<String> matchingProviders = mLocationManager.getAllProviders();

        // Seeds a zero-coordinate placeholder, which is returned when no provider has a fix and
        // nothing was found before.
        if (sBestResult == null) {
            sBestResult = new Location("");
            sBestResult.setLatitude(0D);
            sBestResult.setLongitude(0D);
        }

        float bestAccuracy = Float.MAX_VALUE;
        for (String provider : matchingProviders) {
            Location location = mLocationManager.getLastKnownLocation(provider);

            if ((null != location)) {

                float accuracy = location.getAccuracy();
                long time = location.getTime();

                // A fix wins when it is newer than the best time and more accurate than any fix
                // taken this call. For example, gps at t=100 acc 5 then network at t=200 acc 50
                // keeps gps. The reverse order keeps network, since gps is then older.
                if ((time > sBestTime) && (accuracy < bestAccuracy)) {
                    sBestResult = location;
                    sBestTime = time;
                    bestAccuracy = accuracy;
                }
                else if ((bestAccuracy == Float.MAX_VALUE) && (time > sBestTime)) {
                    sBestResult = location;
                    sBestTime = time;

                }
            }
        }

        return sBestResult;
    }

    @Override
    public boolean checkLocationManagerAvailability(final Context context, boolean showAlert) {
        // Location services exist on the device but are switched off.
        if (LocationUtil.hasLocationServices() && !LocationUtil.isLocationEnabled()) {

            if (showAlert && !sLocationServicesIgnored) {
                // construct an AlertDialog to tell the user about the GPS requirements.
                EvretroAlertBuilder alertDialogBuilder = new EvretroAlertBuilder(context);
                alertDialogBuilder.setTitle(context.getString(R.string.alert_no_gps_title));
                alertDialogBuilder.setMessage(context.getString(R.string.alert_no_gps_body));

                alertDialogBuilder.setNegativeButton(context.getString(R.string.alert_no_gps_ignore),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                sLocationServicesIgnored = true;
                            }
                        });

                alertDialogBuilder.setPositiveButton(context.getString(R.string.alert_no_gps_settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int i) {
                                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

            }
            // Returns false at once, so the dialog does not delay the result. True also comes back
            // when the device has no location services at all.
            return false;
        }

        return true;
    }

    // endregion

}
