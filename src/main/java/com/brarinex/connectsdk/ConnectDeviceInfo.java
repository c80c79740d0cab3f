/*
 * Keeps device- and install-level data for the SDK in a lazily created singleton, persisting
 * almost everything in a private SharedPreferences file named after the host package. setContext
 * must run first: getters that check for a context return their defaults without one, while
 * setters and a few getters call getSharedPreferences directly and need either a context or
 * preferences injected through setSharedPreferences. Location readings are written field by field
 * through the setters and read back by getLocationHttpRequest, which combines them with the
 * tracking id, app key, app version and SDK version into one JSON body. The in-memory
 * useLocationServices flag decides whether that location object is filled or left empty.
 */
package com.brarinex.connectsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Date;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ConnectDeviceInfo {

    /**
     * Several of these strings (LATITUDE, SPEED, TRACKING_ID and others) serve both as preference
     * keys and as JSON field names, so changing one changes both where stored data is looked up
     * and how the request body is named.
     */
    static final String SDK_VERSION = "sdk_version";
    static final String REGISTRATION_TOKEN = "registrantion_token";
    static final String TRACKING_ID = "tracking_id";
    static final String REFERRER = "referrer";
    static final String APP_KEY = "app_key";
    static final String ADJUST_TOKEN = "adjust_token";
    static final String INSTALLED = "installed";
    static final String INSTALLED_ADJUST = "installed_adjust";
    static final String IMPRESSION_ID = "impression_id";
    static final String CI_SDK_VERSION = "ci_sdk_version";
    static final String APP_VERSION = "app_version";
    static final String ADVERTISING_ID = "advertising_id";
    static final String LOCATION_ID = "location_id";
    static final String LAST_LOCATION_TIMESTAMP = "last_location_timestamp";
    static final String LOCATION = "location";
    static final String LATITUDE = "latitude";
    static final String LONGITUDE = "longitude";
    static final String HORIZONTAL_ACCURACY = "horizontal_accuracy";
    static final String LOCATION_TIMESTAMP = "location_timestamp";
    static final String ALTITUDE = "altitude";
    static final String BEARING = "bearing";
    static final String BEARING_ACCURACY = "bearing_accuracy";
    static final String LOCATION_PROVIDER = "location_provider";
    static final String SPEED = "speed";
    static final String SPEED_ACCURACY = "speed_accuracy";
    static final String VERTICAL_ACCURACY = "vertical_accuracy";
    static final String IS_FROM_MOCK_PROVIDER = "is_from_mock_provider";

    /**
     * Shared instance created by instance() and dropped by releaseInstance().
     */
    static ConnectDeviceInfo _connectDeviceInfo;
    SharedPreferences _sharedPreferences;
    private String _appKey;
    private String _adjustToken;
    private Context _context;

    Object locationNotifier = new Object();
    Object initNotifier = new Object();
    private String _sdkVersion;
    /**
     * Held only in memory, not in preferences, so it starts as false for every newly created
     * instance until setUseLocationServices is called.
     */
    private boolean useLocationServices;

    /**
     * Runs before any context can be set, so setSdkVersion takes its no-context branch and nothing
     * is written to preferences here.
     */
    ConnectDeviceInfo(){
        setSdkVersion();
    }

    /**
     * Created on the first call; after releaseInstance the next call builds a fresh object with no
     * context, no app key and location services off.
     */
    public static ConnectDeviceInfo instance() {
        if (_connectDeviceInfo == null) {
            _connectDeviceInfo = new ConnectDeviceInfo();
        }
        return _connectDeviceInfo;
    }

    public static void releaseInstance() {
        _connectDeviceInfo = null;
    }

    public void setSdkVersion(){
        // Without a context the version comes from the SDK constant and is not persisted, since
        // getSharedPreferences would need the context.
        if(_context == null){
            _sdkVersion = ConnectSDKPreferences.instance().CONNECTED_SDK_VERSION;
            return;
        }
        try {
            // Reads versionName of the package the context belongs to; any exception, not only a
            // missing package, falls back to the SDK constant below.
            _sdkVersion = _context.getPackageManager().getPackageInfo(this._context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            _sdkVersion = ConnectSDKPreferences.instance().CONNECTED_SDK_VERSION;
        }

        // Persisted so that getSdkVersion returns this value later; apply() writes asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(SDK_VERSION,_sdkVersion);
        editor.apply();
    }

    public String getSdkVersion(){
        // Returns the stored value when setSdkVersion has stored one, otherwise the SDK constant.
        return getSharedPreferences().getString(SDK_VERSION, ConnectSDKPreferences.instance().CONNECTED_SDK_VERSION);
    }

    void setContext(Context context) {
        this._context = context;
        // Calling getTrackingId here makes the tracking id exist and be persisted as soon as a
        // context is available.
        this.getTrackingId();
        this.getSdkVersion();
    }

    Context getContext() {
        return this._context;
    }


    /**
     * Builds a body such as {"location": {...}, "tracking_id": ..., "app_key": ..., "app_version":
     * ..., "sdk_version": ...}; when useLocationServices is false the location object stays empty
     * ({}).
     */
    public JSONObject getLocationHttpRequest() throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject location = new JSONObject();
        addLocationFieldsToJson(location);
        json.put(LOCATION, location);
        json.put(TRACKING_ID, this.getTrackingId());
        json.put(APP_KEY, _appKey);

        json.put(APP_VERSION, getAppVersion());
        // Uses the SDK constant directly, not the value stored by setSdkVersion.
        json.put(SDK_VERSION, ConnectSDKPreferences.instance().CONNECTED_SDK_VERSION);

        return json;
    }

    private void addLocationFieldsToJson(JSONObject json) throws JSONException {
        // Every location value is read back from preferences, so the body reflects the latest
        // setter calls, including a resetLocation.
        if(useLocationServices) {
            float latitude = getLatitude();
            float longitude = getLongitude();
            float horizontalAccuracy = getHorizontalAccuracy();
            long locationTimestamp = getLocationTimestamp();
            float altitude = getAltitude();
            float bearing = getBearing();
            float bearingAccuracy = getBearingAccuracy();
            String locationProvider = getLocationProvider();
            float speed = getSpeed();
            float speedAccuracy = getSpeedAccuracy();
            float verticalAccuracy = getVerticalAccuracy();
            boolean isFromMockProvider = getIsFromMockProvider();

            // Zero is treated as "no reading": Android's JSONObject.put with a null value removes
            // the key, so a field whose stored value is 0 (the default, and what resetLocation
            // writes) is left out of the body. A genuine reading of exactly 0 is omitted the same
            // way.
            json.put(LATITUDE, (latitude != 0) ? latitude : null);
            json.put(LONGITUDE, (longitude != 0) ? longitude : null);
            json.put(HORIZONTAL_ACCURACY, (horizontalAccuracy != 0) ? horizontalAccuracy : null);
            json.put(LOCATION_TIMESTAMP, (locationTimestamp != 0) ? locationTimestamp : null);
            json.put(ALTITUDE, (altitude != 0) ? altitude : null);
            json.put(BEARING, (bearing != 0) ? bearing : null);
            json.put(BEARING_ACCURACY, (bearingAccuracy != 0) ? bearingAccuracy : null);
            // No zero check is needed here: a null provider removes the key just like the zeroed
            // numbers above.
            json.put(LOCATION_PROVIDER, locationProvider);
            json.put(SPEED, (speed != 0) ? speed : null);
            json.put(SPEED_ACCURACY, (speedAccuracy != 0) ? speedAccuracy : null);
            json.put(VERTICAL_ACCURACY, (verticalAccuracy != 0) ? verticalAccuracy : null);
            // Included only when both coordinates are non-zero; with latitude 0 and longitude 12.5
            // the key is omitted along with latitude.
            json.put(IS_FROM_MOCK_PROVIDER, (latitude != 0 && longitude != 0) ? isFromMockProvider : null);

            // A null location id, the default when none was stored, leaves the key out as well.
            json.put(LOCATION_ID, this.getLocationId());
        }
    }


    void setRegistrationToken(String token) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putString(ConnectDeviceInfo.REGISTRATION_TOKEN, token);
        editor.apply();
    }

    /**
     * Returns null without a context instead of touching preferences.
     */
    String getRegistrationToken() {
        String token = null;
        if (_context != null) {
            token = this.getSharedPreferences().getString(ConnectDeviceInfo.REGISTRATION_TOKEN, null);
        }
        return token;
    }

    String getTrackingId() {
        String trackingId = null;
        if (_context != null) {
            trackingId = this.getSharedPreferences().getString(ConnectDeviceInfo.TRACKING_ID, null);
        }
        // Generates a random UUID only when a context exists and none is stored; after that the
        // same id comes back on every call until the preferences are cleared. Without a context
        // the result is null and nothing is generated.
        if (_context != null && trackingId == null) {
            trackingId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = this.getSharedPreferences().edit();
            editor.putString(ConnectDeviceInfo.TRACKING_ID, trackingId);
            editor.apply();
            LogUtils.d("Tracking id generate: " + trackingId);

        }
        return trackingId;
    }

    String getReferrer() {

        String referrer = null;
        if (_context != null) {
            referrer = this.getSharedPreferences().getString(ConnectDeviceInfo.REFERRER, null);
        }

        return referrer;
    }


    String getAppKey() {
        return _appKey;
    }

    void setAppKey(String appKey) {
        _appKey = appKey;
    }

    /**
     * Refreshes the field from preferences on every call and defaults to an empty string, not
     * null, when nothing is stored.
     */
    String getAdjustToken() {
        this._adjustToken = this.getSharedPreferences().getString(ADJUST_TOKEN, "");
        return this._adjustToken;
    }

    void setAdjustToken(String adjustToken) {
        this._adjustToken = adjustToken;
        SharedPreferences preferences = this.getSharedPreferences();
        // Uses commit(), which writes synchronously, unlike the apply() calls used by most other
        // setters in this class.
        preferences.edit().putString(ADJUST_TOKEN, adjustToken).commit();
    }

    /**
     * Joins the SDK preference prefix, an underscore and the package name, giving each host app
     * its own file.
     */
    static String getSharedPreferencesName(Context context){
        return ConnectSDKPreferences.instance().PREFS + "_" + context.getPackageName();
    }

    SharedPreferences getSharedPreferences() {
        // The preferences object is resolved once and cached; a later context change does not
        // switch files unless this field is reset through setSharedPreferences.
        if (_sharedPreferences == null) {
            _sharedPreferences = _context.getSharedPreferences(getSharedPreferencesName(_context), Context.MODE_PRIVATE);
        }
        return _sharedPreferences;
    }

    /**
     * Lets a caller substitute its own SharedPreferences, which also makes the context-free
     * setters usable.
     */
    void setSharedPreferences(SharedPreferences value) {
        _sharedPreferences = value;
    }

    /**
     * Version of the host package; an empty string is returned when the package cannot be found,
     * after logging.
     */
    private String getAppVersion() {
        String version = "";
        try {
            version = _context.getPackageManager().getPackageInfo(this._context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.getLogger(ConnectDeviceInfo.class.getName()).log(Level.SEVERE, null, ex);
        }
        return version;

    }

    /**
     * Writes zeros and a null provider so that addLocationFieldsToJson omits every field; the
     * location id and the last location timestamp are left untouched.
     */
    void resetLocation(){
        this.setLatitude(0);
        this.setLongitude(0);
        this.setHorizontalAccuracy(0);
        this.setLocationTimestamp(0);
        this.setAltitude(0);
        this.setBearing(0);
        this.setBearingAccuracy(0);
        this.setLocationProvider(null);
        this.setSpeed(0);
        this.setSpeedAccuracy(0);
        this.setVerticalAccuracy(0);
        this.setIsFromMockProvider(false);
    }


    /**
     * True while the INSTALLED key is absent or empty; false whenever no context is set.
     */
    boolean isFirstOpen() {
        if(_context == null){
            return false;
        }else {
            return this.getSharedPreferences().getString(ConnectDeviceInfo.INSTALLED, "").isEmpty();
        }
    }

    void setOldSdkFirstOpen() {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        // Any non-empty value marks the install as opened; the current date string is stored, so
        // isFirstOpen returns false from then on.
        editor.putString(ConnectDeviceInfo.INSTALLED, new Date().toString());
        editor.apply();
    }

    /**
     * Same rule as isFirstOpen, kept under a separate key so both flags are tracked independently.
     */
    boolean isFirstOpenAdjust() {
        if(_context == null){
            return false;
        }else {
            return this.getSharedPreferences().getString(ConnectDeviceInfo.INSTALLED_ADJUST, "").isEmpty();
        }
    }

    void setFirstOpenAdjust() {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putString(ConnectDeviceInfo.INSTALLED_ADJUST, new Date().toString());
        editor.apply();
    }

    /**
     * Defaults to 0 both when no context is set and when nothing is stored.
     */
    long getImpressionId(){
        long response = 0L;

        if(this._context != null){
            response = this.getSharedPreferences().getLong(ConnectDeviceInfo.IMPRESSION_ID, 0);
        }

        return response;
    }

    void setAdvertisingId(String advertisingId) {
        // Written with commit() and read back without a context check, so both need the
        // preferences to be resolvable.
        this.getSharedPreferences().edit().putString(ADVERTISING_ID, advertisingId).commit();
    }

    String getAdvertisingId(){
        return this.getSharedPreferences().getString(ADVERTISING_ID, null);
    }

    void setLastLocationTimestamp(long locationTimestamp) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putLong(LAST_LOCATION_TIMESTAMP, locationTimestamp);
        editor.apply();
    }

    long getLastLocationTimestamp(){
        long response = 0L;
        if(_context != null){
            response = this.getSharedPreferences().getLong(LAST_LOCATION_TIMESTAMP, 0L);
        }
        return response;
    }

    void setLatitude(float latitude) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putFloat(LATITUDE, latitude);
        editor.apply();
    }

    /**
     * Like the other location getters, returns 0 both without a context and when nothing was
     * stored, which addLocationFieldsToJson cannot tell apart.
     */
    float getLatitude(){
        float response = 0;
        if(_context != null){
            response = this.getSharedPreferences().getFloat(LATITUDE, 0);
        }
        return response;
    }

    void setLongitude(float longitude) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putFloat(LONGITUDE, longitude);
        editor.apply();
    }

    String getLocationId(){
        String response = null;
        if(_context != null){
            response = this.getSharedPreferences().getString(LOCATION_ID, null);
        }
        return response;
    }

    void setLocationId(String uuidString) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putString(LOCATION_ID, uuidString);
        editor.apply();
    }

    float getLongitude(){
        float response = 0;
        if(_context != null){
            response = this.getSharedPreferences().getFloat(LONGITUDE, 0);
        }
        return response;
    }

    void setHorizontalAccuracy(float horizontalAccuracy) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putFloat(HORIZONTAL_ACCURACY, horizontalAccuracy);
        editor.apply();
    }

    float getHorizontalAccuracy(){
        float response = 0;
        if(_context != null){
            response = this.getSharedPreferences().getFloat(HORIZONTAL_ACCURACY, 0);
        }
        return response;
    }

    void setLocationTimestamp(long locationTimestamp) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putLong(LOCATION_TIMESTAMP, locationTimestamp);
        editor.apply();
    }

    long getLocationTimestamp(){
        long response = 0L;
        if(_context != null){
            response = this.getSharedPreferences().getLong(LOCATION_TIMESTAMP, 0L);
        }
        return response;
    }

    /**
     * Takes a double but stores a float, so precision is narrowed, for example 123.456789 becomes
     * about 123.45679.
     */
    void setAltitude(double altitude) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putFloat(ALTITUDE, (float) altitude);
        editor.apply();
    }

    float getAltitude(){
        float response = 0;
        if(_context != null){
            response = this.getSharedPreferences().getFloat(ALTITUDE, 0);
        }
        return response;
    }

    void setBearing(float bearing) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putFloat(BEARING, bearing);
        editor.apply();
    }

    float getBearing(){
        float response = 0;
        if(_context != null){
            response = this.getSharedPreferences().getFloat(BEARING, 0);
        }
        return response;
    }

    void setBearingAccuracy(float bearingAccuracy) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putFloat(BEARING_ACCURACY, bearingAccuracy);
        editor.apply();
    }

    float getBearingAccuracy(){
        float response = 0;
        if(_context != null){
            response = this.getSharedPreferences().getFloat(BEARING_ACCURACY, 0);
        }
        return response;
    }

    void setLocationProvider(String locationProvider) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putString(LOCATION_PROVIDER, locationProvider);
        editor.apply();
    }

    String getLocationProvider(){
        String response = null;
        if(_context != null){
            response = this.getSharedPreferences().getString(LOCATION_PROVIDER, null);
        }
        return response;
    }

    void setSpeed(float speed) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putFloat(SPEED, speed);
        editor.apply();
    }

    float getSpeed(){
        float response = 0;
        if(_context != null){
            response = this.getSharedPreferences().getFloat(SPEED, 0);
        }
        return response;
    }

    void setSpeedAccuracy(float speedAccuracy) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putFloat(SPEED_ACCURACY, speedAccuracy);
        editor.apply();
    }

    float getSpeedAccuracy(){
        float response = 0;
        if(_context != null){
            response = this.getSharedPreferences().getFloat(SPEED_ACCURACY, 0);
        }
        return response;
    }

    void setVerticalAccuracy(float verticalAccuracy) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putFloat(VERTICAL_ACCURACY, verticalAccuracy);
        editor.apply();
    }

    float getVerticalAccuracy(){
        float response = 0;
        if(_context != null){
            response = this.getSharedPreferences().getFloat(VERTICAL_ACCURACY, 0);
        }
        return response;
    }

    void setIsFromMockProvider(boolean isFromMockProvider) {
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putBoolean(IS_FROM_MOCK_PROVIDER, isFromMockProvider);
        editor.apply();
    }

    boolean getIsFromMockProvider(){
        boolean response = false;
        if(_context != null){
            response = this.getSharedPreferences().getBoolean(IS_FROM_MOCK_PROVIDER, false);
        }
        return response;
    }

    public boolean isUseLocationServices() {
        return useLocationServices;
    }

    /**
     * Only affects what later getLocationHttpRequest calls include; stored location values are
     * kept either way.
     */
    public void setUseLocationServices(boolean useLocationServices) {
        this.useLocationServices = useLocationServices;
    }
}
