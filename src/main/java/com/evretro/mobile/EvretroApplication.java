/*
 * Sets up the Android application process: on creation it records the locale, clears stale data
 * after an app update, starts analytics, messaging, deep link, privacy and remote-config SDKs, and
 * later installs a crash hook. It also observes activity lifecycles, tracking the last seen
 * activity and a count of visible activities, and restarts at the splash screen when the default
 * locale changes. Remote config defaults are seeded from shared preferences and written back after
 * each successful fetch, so preferences and remote config feed each other across launches. Static
 * helpers react to feature-flag changes by forcing an upgrade or a logout, and resolve the contact
 * id sent to the marketing SDK.
 */
package com.evretro.mobile;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.braze.Braze;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.dynatrace.android.callback.Callback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.launchdarkly.sdk.android.FeatureFlagChangeListener;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.evretro.mobile.component.appremoteconfig.RemoteConfig;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.component.jwtInit.AsyncInitSDK;
import com.evretro.mobile.component.security.AntiFraudManager;
import com.evretro.mobile.component.security.PrivacyManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.config.feature.ApplicationLifecycleListener;
import com.evretro.mobile.config.util.BuildConfigWrapper;
import com.evretro.mobile.core.crash.EvretroRemoteConfigDefaultValues;
import com.evretro.mobile.core.crash.EvretroRemoteConfigException;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.deeplink.DeepLinkManager;
import com.evretro.mobile.core.notification.braze.BrazeManager;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.ForceUpgrade;
import com.evretro.mobile.network.model.ForceLogOutModel;
import com.evretro.mobile.network.util.NetworkUtil;
import com.evretro.mobile.persistence.repository.util.AppSharedPreferences;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.activity.SplashActivity;
import com.evretro.mobile.presentation.communication.EvretroMessenger;
import com.evretro.mobile.presentation.communication.provider.salesforce.SalesForceMessagingProvider;
import com.evretro.mobile.presentation.fragment.TermsAndConditionLoyaltyDialogFragment;
import com.evretro.mobile.presentation.service.CrashEventService;
import com.evretro.mobile.presentation.util.PresentationUtil;

import dagger.hilt.android.HiltAndroidApp;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

@HiltAndroidApp
public class EvretroApplication extends Hilt_EvretroApplication implements Application.ActivityLifecycleCallbacks,
        OnMapsSdkInitializedCallback {
    /**
     * Action of the broadcast sent after remote config has been fetched and activated, and the
     * extra key set to true on it.
     */
    public static final String COMPLETE_FIREBASE_REMOTE_CONFIG = "complete_firebase_remote_config";

    /**
     * Sentinel for a stored last-run version code meaning no previous run was recorded;
     * onUpdateFirstRun skips data clearing when it sees this value.
     */
    public static final long DEFAULT_VERSION_CODE = -1;
    public static final String DEFAULT_VERSION_NAME = null;
    /**
     * Minimum remote-config fetch interval in seconds (3600 is one hour); within that window
     * fetchAndActivate is served from Firebase's cache instead of the network.
     */
    public static final long DEFAULT_MINIMUM_INTERVAL = 3600;

    /**
     * Set at the start of onCreate and null before that, so getInstance and
     * isApplicationInForeground cannot be relied on before the application is created.
     */
    public static EvretroApplication sInstance;
    /**
     * Last activity handed to the created, started, resumed or paused callbacks; the crash handler
     * reads it to report which page was showing.
     */
    static Activity currentActivity;

    /**
     * Incremented on start and decremented on stop; a value above zero is read as the app being
     * in the foreground. It is atomic so that readers on other threads see the latest count.
     */
    private final AtomicInteger mActivitiesCount = new AtomicInteger(0);
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private ApplicationLifecycleListener mApplicationLifecycleListener;

    public static EvretroApplication getInstance() {
        return sInstance;
    }


    /**
     * Locale seen at startup or at the last resume; compared on every resume to detect a system
     * language or region change.
     */
    private Locale mLastDefaultLocale;

    /**
     * Injected by Hilt during super.onCreate(); used to initialise privacy handling with the
     * default language code and to deinitialise it on terminate.
     */
    @Inject
    PrivacyManager privacyManager;

    @Inject
    BrazeManager brazeManager;

    @Override
    public void onCreate() {
        // Runs before super.onCreate(), and therefore before injection and every other
        // initialisation step below.
        Callback.onCreate(this);
        // This call performs Hilt injection; privacyManager and brazeManager are null until it
        // returns.
        super.onCreate();
        // Must be assigned before
        // asyncInitSDK.registerActivityLifecycleCallbacks(EvretroApplication.getInstance()) below,
        // which would otherwise receive null.
        sInstance = this;
        mLastDefaultLocale = Locale.getDefault();
        // Stores the device country as the default country code at startup;
        // navigateToSplashOnLocaleChange repeats this whenever the locale changes.
        LocaleUtil.setDefaultCountryCode(mLastDefaultLocale.getCountry(), true);

        //Initialize LaunchDarkly client
        RemoteConfig.setupLaunchDarkly();

        AntiFraudManager.initialization(this);
        TermsAndConditionLoyaltyDialogFragment.Companion.setHasTermsAndConditionDialogVisible(false);

        // Created here because initJwtAuth below receives this listener.
        mApplicationLifecycleListener = new ApplicationLifecycleListener();
        // Runs before any SDK is started, so files left by a previous version are removed before
        // anything opens them.
        onUpdateFirstRun();

        AsyncInitSDK asyncInitSDK = new AsyncInitSDK();
        asyncInitSDK.initJwtAuth(mApplicationLifecycleListener);
        asyncInitSDK.registerActivityLifecycleCallbacks(EvretroApplication.getInstance());
        asyncInitSDK.setupGeofenceSDK(this);
        asyncInitSDK.startAnalytics();
        asyncInitSDK.initSDKs();
        asyncInitSDK.initalizeMap(this.getApplicationContext(), this);
        // The fetch is asynchronous; its values only reach preferences later, in the completion
        // listener.
        fetchRemoteConfigs();

        updateFCMTokenLocalValue();
        EvretroMessenger.start(this);

        asyncInitSDK.updateSharedPreference();

        // The crash hook is installed only after a five-second delay; crashes in that window go to
        // whatever default handler is already in place.
        initUncaughtExceptionHandler();

        initDeepLinkManager();
        initPrivacyManager();

        registerBrazeSDK();
    }

    /**
     * Registers Braze's own activity lifecycle listener alongside this class, then uses the
     * injected manager to configure the Firebase push fallback and debug logging.
     */
    private void registerBrazeSDK() {
        // Register SDK
        registerActivityLifecycleCallbacks(new BrazeActivityLifecycleCallbackListener(true, true));
        // Configure Braze FCM
        brazeManager.configureFirebaseFallback();
        brazeManager.registerDebugLog();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        privacyManager.deInitialize();
    }

    private void initDeepLinkManager() {
        CustomerCore customerCore = CoreConfig.customerCoreInstance();
        DeepLinkManager.INSTANCE.start(this, customerCore);
    }

    private void initPrivacyManager(){
        privacyManager.initialize(LocaleUtil.getDefaultLanguageCode());
    }

    private void setupLifecycleListener() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mApplicationLifecycleListener);
    }

    /**
     * Seeds Remote Config defaults from preferences, applies the one-hour fetch interval and
     * starts an asynchronous fetchAndActivate. On success the activated values are copied into
     * preferences and a broadcast is sent; on failure a warning is logged and a non-fatal
     * exception is recorded, and nothing is thrown.
     */
    private void fetchRemoteConfigs() {

        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if(mFirebaseRemoteConfig==null) {
            return;
        }

        // Set default Remote Config parameter values from the local preferences.
        mFirebaseRemoteConfig.setDefaultsAsync(getRemoteConfigDefaults());

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(DEFAULT_MINIMUM_INTERVAL)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // fetch config's from server
        OnCompleteListener<Boolean> onCompleteListener = task -> {
            if (task.isSuccessful()) {
                // Preferences are updated before the broadcast, so receivers that read them see
                // the fetched values.
                updateRemoteConfigLocalValues();
                Intent localIntent = new Intent(COMPLETE_FIREBASE_REMOTE_CONFIG);
                localIntent.putExtra(COMPLETE_FIREBASE_REMOTE_CONFIG, true);

                sendBroadcast(localIntent);
            } else {
                EvretroLog.LogWarning(EvretroLog.UNAVAILABLE_FETCH_FLAGS);
                EvretroRemoteConfigException evretroRemoteConfigException =
                        new EvretroRemoteConfigException(EvretroRemoteConfigDefaultValues.getUNAVAILABLE_FETCH_FLAGS());
                // Recorded as non-fatal; the values already stored in preferences stay in effect
                // because nothing is overwritten on failure.
                FirebaseCrashlytics.getInstance().recordException(evretroRemoteConfigException);
            }
        };
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(onCompleteListener);
    }

    /**
     * Asynchronously obtains the FCM token. A failed, cancelled or null result leaves the stored
     * token and all SDK registrations untouched. A non-null token is saved to preferences, passed
     * to Salesforce Marketing Cloud together with a non-empty contact key once that SDK is ready,
     * and registered with Braze.
     */
    public void updateFCMTokenLocalValue(){
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();

        OnCompleteListener<String> onCompleteTaskListener = task -> {
            if (!task.isSuccessful()) {
                //Failed to fetch token
                return;
            }
            if (task.isCanceled()) {
                return;
            }
            //Check null FCM token
            String pushToken = task.getResult();
            if (null != pushToken) {
                //Save at local value
                EvretroSharedPreferences.CurrentFCMToken.setStringValueInDefaultContext(pushToken);
                EvretroLog.Log("EvretroApplication: FCM Token Retrieved");

                //Register FCM token and contact key with Salesforce Marketing Cloud SDK once the SDK is ready
                MarketingCloudSdk.requestSdk(sdk -> {
                    SalesForceMessagingProvider.updateSalesForcePushToken(sdk, pushToken);
                    // With the shown helpers this is never null, but it is empty when no contact
                    // id is stored and the analytics client id is empty; the check below then
                    // skips setting the contact key.
                    String salesForceContactId = getSalesForceContactId();
                    if (salesForceContactId != null && !salesForceContactId.isEmpty()) {
                        SalesForceMessagingProvider.updateSalesForceContactKey(sdk, salesForceContactId);
                    }
                });

                //Use FCM token to register it with Braze
                Braze.getInstance(this).setRegisteredPushToken(pushToken);

            } else{
                //FCM Token Null
                EvretroLog.LogWarning("EvretroApplication: Failed to retrieve push token");
            }
        };

        firebaseMessaging.getToken()
                .addOnCompleteListener(onCompleteTaskListener);
    }

    /**
     * Builds the defaults map passed to Remote Config from every preference entry that has a
     * remote key, using the locally stored value so that a failed fetch still yields the last
     * known values. Entries of any other data type are skipped.
     */
    private Map<String, Object> getRemoteConfigDefaults() {
        Map<String, Object> remoteConfigDefaults = new HashMap<>();

        EvretroSharedPreferences[] remoteableSharedPreferences = EvretroSharedPreferences.values();
        for (EvretroSharedPreferences element : remoteableSharedPreferences) {
            String remoteConfigKey = element.getRemoteConfigKey();
            if (remoteConfigKey == null) {
                continue;
            }
            EvretroSharedPreferences.DataType dataType = element.getDataType();
            switch (dataType) {
                case String:
                    // String entries fall straight through to the string lookup after the switch.
                    break;
                case Boolean:
                    Boolean defaultBooleanValue = element.getBooleanValueInDefaultContext();
                    if (defaultBooleanValue == null) {
                        // This continue, like the one in default, applies to the for loop and
                        // skips the rest of this entry, including the string lookup.
                        continue;
                    }
                    remoteConfigDefaults.put(remoteConfigKey, defaultBooleanValue);
                    break;
                default:
                    continue;
            }
            // a string default, if present, is put for both string and boolean keys
            String defaultStringValue = element.getStringValueInDefaultContext();
            if (defaultStringValue != null) {
                remoteConfigDefaults.put(remoteConfigKey, defaultStringValue);
            }
        }

        return remoteConfigDefaults;
    }

    /**
     * Prefers the contact id last stored by the customer core; if that is null or empty, falls
     * back to the analytics client id, so the result is never null.
     */
    public String getSalesForceContactId(){
        String backUpId;
        CustomerCore core = CoreConfig.customerCoreInstance();
        backUpId = core.retrieveLastSalesForceContactId();
        if(StringUtils.isNotEmpty(backUpId)){
            return backUpId;
        } else{
            return getGoogleClientID();
        }
    }

    /**
     * Unlike getSalesForceContactId, reads the current user directly: for a logged-in user it
     * returns the first non-empty of the user's contact id and vendor id. Logged-out users, and
     * users with neither id, get the analytics client id.
     */
    public String getLatestSalesForceContactId(){
        String backUpId;
        CustomerCore core = CoreConfig.customerCoreInstance();
        if(core.isUserLoggedIn()){
            backUpId = core.retrieveCurrentUser().getSalesForceContactId();
            if(StringUtils.isNotEmpty(backUpId)){
                return backUpId;
            }
            backUpId = core.retrieveCurrentUser().getVendorId();
            if(StringUtils.isNotEmpty(backUpId)){
                return backUpId;
            }
        }
        return getGoogleClientID();
    }

    /**
     * Creates a tracker and reads its "&cid" field; a null or empty value is turned into an empty
     * string, so callers always get a non-null result.
     */
    public String getGoogleClientID(){
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = analytics.newTracker("UA-000000000-0");
        String clientId = tracker.get("&cid");
        if(StringUtils.isNotEmpty(clientId)){
            return clientId;
        } else{
            return "";
        }
    }

    /**
     * Copies activated Remote Config values into the matching preferences by data type and leaves
     * other types alone. Its only caller is the successful-fetch listener, and
     * getRemoteConfigDefaults reuses these stored values as defaults on the next launch.
     */
    private void updateRemoteConfigLocalValues() {
        if(mFirebaseRemoteConfig==null) {
            return;
        }

        EvretroSharedPreferences[] remoteableSharedPreferences = EvretroSharedPreferences.values();
        for (EvretroSharedPreferences element : remoteableSharedPreferences) {
            String remoteConfigKey = element.getRemoteConfigKey();
            if (remoteConfigKey == null) {
                continue;
            }
            EvretroSharedPreferences.DataType dataType = element.getDataType();
            switch (dataType) {
                case String:
                    // getString and getBoolean return the fetched value, or the seeded default
                    // when the key was absent from the fetched config.
                    String stringValue = mFirebaseRemoteConfig.getString(remoteConfigKey);
                    EvretroLog.Log("FirebaseRemoteConfig: Fetched " + element.name() + " " + stringValue);
                    element.setStringValueInDefaultContext(stringValue);
                    break;
                case Boolean:
                    boolean boolValue = mFirebaseRemoteConfig.getBoolean(remoteConfigKey);
                    EvretroLog.Log("FirebaseRemoteConfig: Fetched " + element.name() + " " + boolValue);
                    element.setBooleanValueInDefaultContext(boolValue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Detects a version change between launches. With stored code 100 and installed 101, it clears
     * app data and the order mode, then stores 101. With stored -1 (no earlier run recorded), it
     * skips clearing but still stores the installed code. With stored 101 it does nothing.
     */
    private void onUpdateFirstRun() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            String message ="VersionCode : " + PackageInfoCompat.getLongVersionCode(packageInfo) +" ";
            EvretroLog.LogWarning(message);

            long lastRunVersionCode = AppSharedPreferences.INSTANCE.getLastRunVersionCode();
            if(lastRunVersionCode != DEFAULT_VERSION_CODE && lastRunVersionCode != PackageInfoCompat.getLongVersionCode(packageInfo)){
                clearApplicationData();
                CoreConfig.shoppingBagCoreInstance().removeOrderMode();
            }
            // The write is skipped when the code is unchanged, which avoids a preference write on
            // every launch.
            if(lastRunVersionCode != PackageInfoCompat.getLongVersionCode(packageInfo)){
                AppSharedPreferences.INSTANCE.setLastRunVersionCode(PackageInfoCompat.getLongVersionCode(packageInfo));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out a signed-in user when the remote forced-logout list contains the current version
     * code, at most once per version; the last-run version name preference records that the logout
     * happened. Example: with list ["512"] and current "512", a stored value that is empty or
     * "511" is replaced by "512" and the user is logged out; a later call finds "512" stored and
     * does nothing.
     */
    public static void checkForceLogOut(){
        String currentVersion = BuildConfigWrapper.getAppVersionCode();
        if(CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            String forcedLogoutString = RemoteConfigValues.getForcedLogoutVersion().toJsonString();
            Gson gson = new Gson();
            // An empty object or a missing list leaves getAndroidLogoutVersion null, which the
            // check below treats as no logout.
            ForceLogOutModel forcelogout = gson.fromJson(forcedLogoutString, ForceLogOutModel.class);
            if(forcelogout!= null && forcelogout.getAndroidLogoutVersion()!=null) {
                if(forcelogout.getAndroidLogoutVersion().size()!=0) {
                    boolean isRequireLogout = false;
                    String deviceVersion = AppSharedPreferences.INSTANCE.getLastRunVersionName();
                    for(String version: forcelogout.getAndroidLogoutVersion()){
                        // The comparison ignores case, so an entry "1.2A" matches a current
                        // version "1.2a".
                        if(version.equalsIgnoreCase(currentVersion)) {
                            isRequireLogout = true;
                            break;
                        }
                    }
                    if(isRequireLogout) {
                        if(TextUtils.isEmpty(deviceVersion)){
                            AppSharedPreferences.INSTANCE.setLastRunVersionName(currentVersion);
                            NetworkUtil.doLogoutAndStartLoginScreen();
                        } else if(!currentVersion.equalsIgnoreCase(deviceVersion)){
                            AppSharedPreferences.INSTANCE.setLastRunVersionName(currentVersion);
                            NetworkUtil.doLogoutAndStartLoginScreen();
                        }else{
                            //Dont logout
                        }
                    } else {
                        //Dont logout
                    }
                }
            }
        }
    }
    /**
     * Deletes every entry under the app's data directory except lib, shared_prefs and no_backup.
     * Inside databases, only files carrying the app's own prefix (checked in
     * deleteEvretroDatabaseFiles) are removed, which leaves other libraries' databases intact.
     */
    private void clearApplicationData() {
        EvretroLog.LogWarning("CLEANING: cleaning all app data");

        // The parent of the cache directory is the app's private data root, so the loop sees
        // siblings such as cache, files and databases.
        String dataDirectoryPath = getCacheDir().getParent();
        if(dataDirectoryPath==null) {
            return;
        }
        final File dataDirectory = new File(dataDirectoryPath);
        if (!dataDirectory.exists() || !dataDirectory.isDirectory()) {
            return;
        }
        final String fileNamesSubDirectory[] = dataDirectory.list();
        if(fileNamesSubDirectory==null) {
            return;
        }

        File subDirectory;
        for (final String fileNameSubDirectory : fileNamesSubDirectory) {
            // Matched case-insensitively, while the kept entries below must match exactly.
            if (fileNameSubDirectory.equalsIgnoreCase("databases")) {
                subDirectory = new File(dataDirectory, fileNameSubDirectory);
                deleteEvretroDatabaseFiles(subDirectory);

                EvretroLog.LogInfo("**************** File /data/data/APP_PACKAGE/" + fileNameSubDirectory + " Wendy's DBs DELETED *******************");
            } else if (!fileNameSubDirectory.equals("lib")
                    && !fileNameSubDirectory.equals("shared_prefs")
                    && !fileNameSubDirectory.equals("no_backup")) {
                deleteDir(new File(dataDirectory, fileNameSubDirectory));

                EvretroLog.LogInfo("**************** File /data/data/APP_PACKAGE/" + fileNameSubDirectory + " DELETED *******************");
            }
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that cannot be deleted, leaving the
     * remaining children and the directory in place. A plain file skips the loop and is deleted
     * directly; a null argument returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if(children!=null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Deletes only direct children whose lowercased name starts with the prefix, so companion
     * files named after a database, such as its -journal file, go with it. The results of delete
     * are ignored.
     */
    private static void deleteEvretroDatabaseFiles(File directory) {
        if (directory != null && directory.isDirectory()) {
            String[] children = directory.list();
            if(children==null) {
                return;
            }
            for (String child : children) {
                File fileToDelete = new File(directory, child);
                if (fileToDelete.getName().toLowerCase().startsWith("evretro")) {
                    EvretroLog.LogInfo("**************** File /data/data/APP_PACKAGE/" + directory.getName() + "/" + fileToDelete.getName() + " DELETED *******************");
                    fileToDelete.delete();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * True only after onCreate has set the instance, and only while more starts than stops have
     * been counted.
     */
    public static boolean isApplicationInForeground() {
        EvretroApplication evretroApp = EvretroApplication.getInstance();
        return evretroApp != null && evretroApp.mActivitiesCount.get() > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity=activity;

    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivitiesCount.getAndAdd(1);
        currentActivity=activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Checked on every resume, before currentActivity is updated.
        navigateToSplashOnLocaleChange(activity);
        currentActivity=activity;
    }


    /**
     * When the default locale differs from the last one seen, stores it, refreshes the default
     * country code and restarts at the splash screen, unless the resumed activity is already the
     * splash screen. Because the stored locale is updated on the first resume after a change, the
     * restart happens only once per change.
     */
    private void navigateToSplashOnLocaleChange(Activity activity) {
        Locale currentDefaultLocale = Locale.getDefault();

        if (mLastDefaultLocale != null && mLastDefaultLocale.equals(currentDefaultLocale)) {
            return;
        }
        mLastDefaultLocale = currentDefaultLocale;
        LocaleUtil.setDefaultCountryCode(mLastDefaultLocale.getCountry(),true);

        // already on the splash screen
        if (activity instanceof SplashActivity) {
            return;
        }

        // show splash activity and clear backstack
        final Intent intent = new Intent(activity, SplashActivity.class);
        // NEW_TASK is needed because startActivity is called on the application context rather
        // than on an activity; CLEAR_TOP drops any activities above an existing splash instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivitiesCount.getAndAdd(-1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     *  This is for debugging purpose only in order to get extra checks for debugging memory leaks.
     *  Please do not use this unless you really know what you are doing
     */
    private void enableStrickMode() {

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        // Unlike the thread policy, which only logs, this policy also kills the process on the
        // first leaked SQLite or closeable object.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

    }



    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // Renderer values other than LATEST and LEGACY are not logged.
        switch (renderer) {
            case LATEST:
                EvretroLog.Log("The latest version of the renderer is used.");
                break;
            case LEGACY:
                EvretroLog.Log("The legacy version of the renderer is used.");
                break;
        }
    }



    /**
     * Both flag listeners ignore the changed flag key and rerun their full check.
     */
    public static FeatureFlagChangeListener forceUpgradeRemoteValueChangeListener = s -> forceUpgradeLDValueChange();

    public static FeatureFlagChangeListener forceLogoutValueChangeListener = s -> checkForceLogOut();

    /**
     * Reads the forced-upgrade remote value, where "{}" means nothing is configured. Otherwise it
     * parses the value and, when the required version is higher than the app version according to
     * isHigherVersion, starts the upgrade flow with the US URL in the US region and the CA URL
     * everywhere else. Any exception, including one from comparing versions, is logged and
     * swallowed.
     */
    public static void forceUpgradeLDValueChange() {
        String forcedUpgradeString = RemoteConfigValues.Companion.getForcedUpgrade().toJsonString();
        if(!forcedUpgradeString.equals("{}")) {
            String appVersion = BuildConfigWrapper.getAppVersionCode();
            Gson gson = new Gson();
            ForceUpgrade forceUpgrade = gson.fromJson(RemoteConfigValues.Companion.getForcedUpgrade().toJsonString(), ForceUpgrade.class);
            EvretroLog.Log("ForceUpgrade: Last Version: " + appVersion + " Current Version: " + forceUpgrade.getAndroidVersion());
            try {
                if (forceUpgrade.getAndroidVersion() != null && appVersion != null && PresentationUtil.isHigherVersion(forceUpgrade.getAndroidVersion(), appVersion)) {
                    EvretroLog.Log("ForceUpgrade: Showing Force Upgrade UI");
                    if (LocaleUtil.isUSRegion()) {
                        NetworkUtil.doForceUpgrade(forceUpgrade.getAndroidUpgradeUrlUS());
                    } else {
                        NetworkUtil.doForceUpgrade(forceUpgrade.getAndroidUpgradeUrlCA());
                    }
                }
            } catch (Exception e) {
                EvretroLog.LogError(e.getMessage());
            }
        }
    }


    /**
     * After a five-second delay on a single-thread executor, wraps whatever default handler exists
     * at that moment, so handlers installed by SDKs during startup stay chained. On a crash it
     * schedules a CrashEventService job carrying the last activity's simple name and the
     * throwable's message, then passes the crash to the previous handler.
     */
    private void initUncaughtExceptionHandler() {
        ScheduledThreadPoolExecutor worker = new ScheduledThreadPoolExecutor(1);
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {


                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        EvretroLog.Log("***Exception***" + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "Undefined"));
                        PersistableBundle bundle = new PersistableBundle();
                        bundle.putString("last_page_key", currentActivity != null ? currentActivity.getClass().getSimpleName() : "Undefined");
                        bundle.putString("exception_type_key", throwable.getLocalizedMessage());
                        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                        ComponentName componentName = new ComponentName(getInstance(), CrashEventService.class);
                        // With a fixed job id, a pending job with the same id is replaced rather
                        // than duplicated; the 1000 ms override deadline makes the job run within
                        // about a second even if its other constraints are not met.
                        JobInfo info = new JobInfo.Builder(123, componentName)
                                .setRequiresCharging(false)
                                .setExtras(bundle)
                                .setOverrideDeadline(1000)
                                .build();
                        scheduler.schedule(info);
                        // Delegating keeps the platform's normal crash behaviour, including ending
                        // the process, after the job has been scheduled.
                        if (oldHandler != null) {
                            oldHandler.uncaughtException(thread, throwable); //Delegates to Android's error handling
                        }
                    }
                });
            }
        }, 5, TimeUnit.SECONDS);
        worker.shutdown();
    }



}
