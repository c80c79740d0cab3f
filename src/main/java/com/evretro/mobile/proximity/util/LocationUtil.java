package com.evretro.mobile.proximity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Location state of the device and the app: whether the device has and has switched on location,
 * and the permission prompt outcomes the screens record (general and for the order status
 * screen), kept in a private preferences file.
 */
public class LocationUtil
{
    private static final String PREFS_NAME = "location_util";
    private static final String KEY_LOCATION_PERMISSION_STATUS = "location_permission_status";
    private static final String KEY_ORDER_LOCATION_PERMISSION_STATUS = "order_location_permission_status";

    private LocationUtil()
    {
    }

    private static Context getContext()
    {
        return EvretroApplication.getInstance();
    }

    private static SharedPreferences getPreferences()
    {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Zero until a status was recorded.
     */
    public static int getLocationPermissionStatus()
    {
        return getPreferences().getInt(KEY_LOCATION_PERMISSION_STATUS, 0);
    }

    public static void setLocationPermissionStatus(int status)
    {
        getPreferences().edit().putInt(KEY_LOCATION_PERMISSION_STATUS, status).apply();
    }

    /**
     * Zero until a status was recorded.
     */
    public static int getOrderLocationPermissionStatus()
    {
        return getPreferences().getInt(KEY_ORDER_LOCATION_PERMISSION_STATUS, 0);
    }

    public static void setOrderLocationPermissionStatus(int status)
    {
        getPreferences().edit().putInt(KEY_ORDER_LOCATION_PERMISSION_STATUS, status).apply();
    }

    /**
     * True when the device has any location hardware.
     */
    public static boolean hasLocationServices()
    {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    /**
     * True when the GPS or the network location provider is switched on.
     */
    public static boolean isLocationEnabled()
    {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
        {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The locations in the app's current country; when the country is unknown or none of the
     * locations is in it, the list is returned as it came.
     */
    public static List<EvretroLocation> getRegionCustomizedLocations(List<EvretroLocation> locations)
    {
        String countryCode = LocaleUtil.getDefaultCountryCode();
        if (locations == null || countryCode == null || countryCode.isEmpty())
        {
            return locations;
        }
        List<EvretroLocation> inRegion = new ArrayList<>();
        for (EvretroLocation location : locations)
        {
            if (countryCode.equalsIgnoreCase(location.getCountry()))
            {
                inRegion.add(location);
            }
        }
        return inRegion.isEmpty() ? locations : inRegion;
    }
}
