/*
 * Singleton core of the tracking SDK. init checks the app key, stores the contexts, builds the
 * adjust helper and location provider, then posts to the init endpoint and retries with growing
 * delays on failure. A successful init stores the HMAC key and server time, sets a location id,
 * requests a location, and wakes threads waiting on connectDeviceInfo.initNotifier. trackEvent
 * hands events to the adjust helper; event threads block on initNotifier until init succeeds, and
 * each tracked event asks for a fresh location. Location results fill connectDeviceInfo, are
 * posted to the server and release waiters on locationNotifier. Push support gets or accepts an
 * FCM token and sends it to the server, and notification settings are kept in the device info's
 * shared preferences.
 */
package com.brarinex.connectsdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives location callbacks because createLocationProvider registers this object as the
 * provider's result callback.
 */
class ConnectTrackerCore implements LocationResult {
	private AdjustHelper adjustHelper;
	private ConnectPushNotification _connectPushNotification;

	/**
	 * Next retry delay for initConnect in milliseconds; getDelayRetryInit doubles it after handing
	 * it out.
	 */
	private int delayRetryInit = 500;
	/**
	 * Number of doublings applied so far; doubling stops once it reaches TOTAL_INCREASE_DELAY.
	 */
	private int increasedDelay = 0;

	private static final int DELAY_MULTIPLY = 2;
	private static final int TOTAL_INCREASE_DELAY = 6;

	/**
	 * init(Context, boolean) also writes this field, so instance() returns the most recently
	 * initialized core.
	 */
	private static ConnectTrackerCore _connectTrackerCore;

	public static ConnectTrackerCore instance() {
		if (_connectTrackerCore == null){
			_connectTrackerCore = new ConnectTrackerCore();
		}

		return _connectTrackerCore;
	}

	/**
	 * Clears this and the other SDK singletons so the next instance() calls build fresh objects;
	 * references already held elsewhere keep pointing at the old ones.
	 */
	public static void releaseInstance(){
		_connectTrackerCore = null;
		ConnectSDKPreferences.releaseInstance();
		ConnectDeviceInfo.releaseInstance();
		AsyncHttpClient.releaseInstance();
		AuthenticationJsonPostClient.releaseInstance();
		ServerDateManager.releaseInstance();
	}

	/**
	 * Application context, used for the adjust helper and default shared preferences; _context is
	 * the caller's context, used for the location provider and the notification service.
	 */
	private Context _applicationContext;
	private Context _context;
	private ConnectTrackerCallback connectTrackerCallback;
	private boolean locationServices;
	private Handler releaseLocationNotifierHandler;
	private LocationProvider locationProvider;
	/**
	 * releaseLocationNotifier acts only while this is true and clears it after notifying.
	 */
	private boolean isLocationNotifierLocked;

	public ConnectDeviceInfo connectDeviceInfo;
	/**
	 * Null until the first token request in this process; initPushInternal uses it to allow at
	 * most one Firebase token fetch per 10 minutes.
	 */
	private Date _lastGCMTokenRefreshTime = null;

	private JsonPostClient jsonPostClient;
	private JsonPostClient authenticationJsonPostClient;
	private ConnectSDKPreferences connectSDKPreferences;
	private Executor threadPool;

	/**
	 * Set only after a successful init response; it stops repeated initConnect calls and gates
	 * trackEvent, isEnable and isInitialized.
	 */
	private boolean _hasInitialized = false;
	/**
	 * Stays true until the first trackLocation; while true, getLocation keeps the id chosen by
	 * setFirstLocationId instead of generating a new one.
	 */
	private boolean isFirstLocation;
	/**
	 * While true, getLocation does nothing and the safety timeout leaves waiting threads blocked.
	 */
	private boolean isAskingLocationPermission;

	/**
	 * jsonPostClient is a fresh client per core, while the authenticated client is the shared
	 * singleton.
	 */
	public ConnectTrackerCore() {
		this.connectDeviceInfo = ConnectDeviceInfo.instance();
		isFirstLocation = true;
		isAskingLocationPermission = false;
		connectSDKPreferences = ConnectSDKPreferences.instance();
		jsonPostClient = new JsonPostClient();
		authenticationJsonPostClient = AuthenticationJsonPostClient.instance();
	}

	/**
	 * The callback and app key are set before init so createAdjustHelper can pass the callback on
	 * and the app-key check passes; push setup follows init because setNotification needs
	 * _context.
	 */
	public void init(ConnectTrackerOptions connectTrackerOptions) {
		connectTrackerCallback = connectTrackerOptions.getConnectTrackerCallback();
		ConnectDeviceInfo.instance().setAppKey(connectTrackerOptions.getAppKey());
		init(connectTrackerOptions.getContext(), connectTrackerOptions.useLocationServices());
		if (connectTrackerOptions.getConnectPushNotification() != null) {
			setNotification(connectTrackerOptions.getConnectPushNotification());
			initPushNotifications();
		}
	}

	/**
	 * Throws RuntimeException when the app key is null or empty. The context is stored before the
	 * helper and provider are built because both take a context. If the context is an Activity,
	 * its launch intent is checked for a push open.
	 */
	public void init(Context context, boolean locationServices) {
		if (connectDeviceInfo.getAppKey() == null || connectDeviceInfo.getAppKey().equals(""))
			throw new RuntimeException(connectSDKPreferences.CONNECTED_APP_KEY_NAME + " not defined! Please refer to the documentation and define this in AndroidManifest.xml. If you do not have one, contact support@sdk-vendor.example");

		_connectTrackerCore = this;
		this.locationServices = locationServices;
		setContext(context);
		createAdjustHelper();
		createLocationProvider();

		SharedPreferencesMigrationHelper.migrateUnity(context);

		connectDeviceInfo.setUseLocationServices(locationServices);
		connectDeviceInfo.setContext(context);
		initConnect();
		if (context instanceof Activity) {
			trackPushOpen(((Activity)context).getIntent());
		}
	}

	public void init(Context context) {
		init(context, false);
	}

	/**
	 * Only wakes threads waiting on locationNotifier.
	 */
	public void stop() {
		releaseLocationNotifier();
	}

	/**
	 * adjustHelper must already exist, from init, fcmRegister, deleteUserData or setAdjustHelper;
	 * otherwise this throws NullPointerException.
	 */
	public void appWillOpenUrl(Uri url) {
		adjustHelper.appWillOpenUrl(url);
	}

	public void resolveDeeplink(String deeplink, String[] options) {
		// The resolved link is handed back to appWillOpenUrl as if the app had opened it.
		adjustHelper.resolveDeeplink(deeplink, options, new DeepLinkResolutionCallback() {
			@Override
			public void resolvedLinkCallback(Uri resolvedLink) {
				adjustHelper.appWillOpenUrl(resolvedLink);
			}
		});
	}

	/**
	 * Call before showing the permission prompt so location requests and the safety timeout wait
	 * for the answer.
	 */
	public void onWillAskLocationPermission() {
		isAskingLocationPermission = true;
	}

	public void onLocationPermissionGranted() {
		// On grant the flag is cleared first, otherwise getLocation would return without
		// requesting.
		isAskingLocationPermission = false;
		getLocation();
	}

	public void onLocationPermissionDenied() {
        // On denial no location will arrive, so waiting threads are released now.
        releaseLocationNotifier();
        isAskingLocationPermission = false;
	}



	// This should only execute when initializing the SDK
	private void setFirstLocationId() {
		// Without location services the id is cleared everywhere. With them, an id is reused while
		// the last fix is younger than LOCATION_MILLISECONDS_ACCEPTED, and a new UUID is made
		// otherwise.
		if (!locationServices) {
			adjustHelper.setSessionLocationId(null);
			ConnectDeviceInfo.instance().setLocationId(null);
        }

        if (locationServices) {
			if (!isLastLocationTimestampValid()) {
				generateLocationId();
            } else {
                adjustHelper.setSessionLocationId(ConnectDeviceInfo.instance().getLocationId());
            }
        }
	}

    /**
     * Requests a fix only when location services are on, no permission prompt is pending, the last
     * fix is stale and no request is already running. A new id is made unless this is the first
     * location, whose id comes from setFirstLocationId. The answer arrives in onGetLocationResult
     * or onGetLocationFail.
     */
    private void getLocation() {
		if (locationServices && !isAskingLocationPermission) {
			if (!isLastLocationTimestampValid() && !locationProvider.isWaitingLocation()) {
				connectDeviceInfo.resetLocation();

				if (!isFirstLocation) {
					generateLocationId();
				}

				locationProvider.getLocation();
			}
		}
	}

	/**
	 * An injected provider from setLocationProvider is kept, and this object becomes its callback
	 * only if it has none.
	 */
	private void createLocationProvider() {
		if (locationServices) {
			if (locationProvider == null) {
				locationProvider = new LocationProviderImpl(_context);
			}
			if (locationProvider.getLocationResultCallback() == null) {
				locationProvider.setLocationResultCallback(this);
			}
		}
	}

	/**
	 * The same UUID goes to the device info and the adjust helper, so location posts and events
	 * share one id.
	 */
	private void generateLocationId() {
		String locationId = UUID.randomUUID().toString();
		connectDeviceInfo.setLocationId(locationId);
		adjustHelper.setSessionLocationId(locationId);
	}

	/**
	 * A timestamp of 0 means no fix was ever stored and is always invalid. Because
	 * onGetLocationFail also stamps the time, a failed request counts as fresh and blocks new
	 * requests until the window ends.
	 */
	private boolean isLastLocationTimestampValid() {
		long lastLocationTimestamp = connectDeviceInfo.getLastLocationTimestamp();

		boolean isValid = (lastLocationTimestamp != 0 && (System.currentTimeMillis() - lastLocationTimestamp < LocationProviderImpl.LOCATION_MILLISECONDS_ACCEPTED));

		LogUtils.d("Is location valid: "+isValid);

		return isValid;
    }

	@Override
	public void onGetLocationResult(Location location) {

		// Latitude and longitude are narrowed from double to float.
		connectDeviceInfo.setLatitude((float)location.getLatitude());
		connectDeviceInfo.setLongitude((float)location.getLongitude());
		// Wall-clock milliseconds for the freshness check, while the timestamp below is elapsed
		// realtime nanoseconds since boot.
		connectDeviceInfo.setLastLocationTimestamp(System.currentTimeMillis());
		connectDeviceInfo.setHorizontalAccuracy(location.getAccuracy());

		// getElapsedRealtimeNanos needs API 17 and isFromMockProvider needs API 18, so older
		// devices keep whatever the device info already holds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			connectDeviceInfo.setLocationTimestamp(location.getElapsedRealtimeNanos());
		}

		connectDeviceInfo.setAltitude(location.getAltitude());
		connectDeviceInfo.setBearing(location.getBearing());
		connectDeviceInfo.setLocationProvider(location.getProvider());
		connectDeviceInfo.setSpeed(location.getSpeed());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			connectDeviceInfo.setIsFromMockProvider(location.isFromMockProvider());
		}

		connectDeviceInfo.setBearingAccuracy(getBearingAccuracy(location));
		connectDeviceInfo.setSpeedAccuracy(getSpeedAccuracy(location));
		connectDeviceInfo.setVerticalAccuracy(getVerticalAccuracy(location));

		// Waiters are released before the network post, so they do not wait for the server.
		releaseLocationNotifier();
		trackLocation();
	}

	private void trackLocation() {
		try {
			// Cleared even if the post fails, so the next getLocation generates a new location id.
			isFirstLocation = false;

			HashMap<String, String> postData = new HashMap<String, String>();
			// The whole location JSON is sent as one "data" form field.
			postData.put("data", connectDeviceInfo.getLocationHttpRequest().toString());

			// For example base/api/track_location/<sdk version>/<app key>/.
			String url = String.format("%s/api/track_location/%s/%s/", ConnectSDKPreferences.BaseUrl(), ConnectSDKPreferences.instance().CONNECTED_SDK_VERSION, connectDeviceInfo.getAppKey());

			if (LogUtils.shouldLog()) {
				LogUtils.d("Will track location.");
			}

			// The result is only logged; a failed post is not retried.
			authenticationJsonPostClient.SendHttpPost(url, postData, new HttpCallback() {
				@Override
				public void onSuccess(int code, JSONObject jsonObject) {
					try {
						if (LogUtils.shouldLog()) {
							LogUtils.d("Successfully tracked location.");
						}
						LogUtils.d(String.format("Got JSON from tracking location: %s", jsonObject.toString()));
					} catch (Exception e) {
						LogUtils.d("Exception when processing location tracking success.");
					}
				}

				@Override
				public void onFailure(int code, String body, Throwable error) {
					LogUtils.d("Failed tracking location: " + body);
				}
			});
		} catch (Exception e) {
			LogUtils.d("Failed tracking location.");
		}
	}

	/**
	 * Reads bearing accuracy only on API 26 and up; returns 0 when the value is missing or reading
	 * it throws, so 0 also stands for unknown.
	 */
	private float getBearingAccuracy(Location location) {
		float bearingAccuracy = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				if (location.hasBearingAccuracy()) {
					bearingAccuracy = location.getBearingAccuracyDegrees();
				}
			} catch (Exception ignored) { }
		}
		return bearingAccuracy;
	}

	/**
	 * Same pattern as bearing accuracy: 0 below API 26, when absent, or on error.
	 */
	private float getSpeedAccuracy(Location location) {
		float speedAccuracy = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				if (location.hasSpeedAccuracy()) {
					speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
				}
			} catch (Exception ignored) { }
		}
		return speedAccuracy;
	}

	/**
	 * Same pattern again for vertical accuracy in meters.
	 */
	private float getVerticalAccuracy(Location location) {
		float verticalAccuracy = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				if (location.hasVerticalAccuracy()) {
					verticalAccuracy = location.getVerticalAccuracyMeters();
				}
			} catch (Exception ignored) { }
		}
		return verticalAccuracy;
	}

	@Override
	public void onGetLocationFail() {
		// Stamping the failure time makes isLastLocationTimestampValid true, which suppresses
		// retries for the accepted window.
		connectDeviceInfo.setLastLocationTimestamp(System.currentTimeMillis());
		releaseLocationNotifier();
	}

	/**
	 * Safety timeout for threads waiting on locationNotifier; skipped while a permission prompt is
	 * open so those threads keep waiting.
	 */
	private Runnable releaseLocationNotifierRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isAskingLocationPermission) {
				LogUtils.d("LocationProvider safety timeout happened.");
				releaseLocationNotifier();
			}
		}
	};

	/**
	 * notifyAll must run while holding locationNotifier's monitor; it wakes every waiting thread
	 * and cancels any pending safety timeout.
	 */
	private void releaseLocationNotifier() {
		if (isLocationNotifierLocked) {
			LogUtils.d("Will release location notifier.");

			synchronized(connectDeviceInfo.locationNotifier) {
				connectDeviceInfo.locationNotifier.notifyAll();

				isLocationNotifierLocked = false;

				if (releaseLocationNotifierHandler != null) {
					releaseLocationNotifierHandler.removeCallbacks(releaseLocationNotifierRunnable);
				}
			}
		}
	}

	public void initPushNotifications() {
		LogUtils.d("Init push notifications called.");

		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one; after 1.5 s it takes the null-token path.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initPushInternal(null);
			}
		}, 1500);
	}

	void initPushInternal(String registrationToken) {
		initPushInternal(registrationToken, null);
	}
	/**
	 * The context is used only to fill in contexts that are still missing. A non-null token is
	 * registered directly and resets the timer. A null token fetches from Firebase when none was
	 * fetched yet in this process or the last fetch is over 10 minutes old: a call 5 minutes later
	 * is skipped and one 11 minutes later fetches. Exceptions are only logged.
	 */
	void initPushInternal(String registrationToken, Context context) {
		try {
			LogUtils.d("initPushInternal");
			if (_applicationContext == null && context != null) {
				_applicationContext = context.getApplicationContext();
			}
			if (context != null && ConnectDeviceInfo.instance().getContext() == null) {
				LogUtils.d("initPushInternal - will set custom context");
				ConnectDeviceInfo.instance().setContext(context);
			}
			if (registrationToken != null) {
				startServiceTokenReceiverService(registrationToken);
				_lastGCMTokenRefreshTime = new Date();
			} else {
				Date timeAllowedForGCMTokenRefresh = new Date(new Date().getTime() - (1000 * 60 * 10)); // 10 minutes ago

				if (_lastGCMTokenRefreshTime == null) {
					LogUtils.i("FCM Token wasn't registered in this session.");

					_lastGCMTokenRefreshTime = new Date();
					startServiceTokenReceiverService(registrationToken);
				} else if (timeAllowedForGCMTokenRefresh.after(_lastGCMTokenRefreshTime)) {
					LogUtils.i("FCM token refresh after 10 minutes.");

					_lastGCMTokenRefreshTime = new Date();
					startServiceTokenReceiverService(registrationToken);
				} else {
					LogUtils.i("No need to refresh FCM token.");
				}
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		}
	}

	/**
	 * The class check lets the SDK run without Firebase on the classpath. A null token is fetched
	 * asynchronously, and only non-empty results are registered; any exception is swallowed.
	 */
	static void startServiceTokenReceiverService(final String token) {
		if (hasFirebaseInstanceIdClass()) {
			LogUtils.d("Firebase notification classes found.");

			try {
				if (token == null) {
					if (FirebaseInstanceId.getInstance() != null) {
						LogUtils.d("Will call get token.");

						FirebaseInstanceId.getInstance().getInstanceId()
								.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
									@Override
									public void onSuccess(InstanceIdResult instanceIdResult) {
										try {
											LogUtils.d("Got get token.");
											String newToken = instanceIdResult.getToken();
											if (!StringUtils.isNullOrEmpty(newToken)) {
												ConnectTracker.fcmRegister(newToken);
											}
										} catch (Exception e) {
											LogUtils.e("Not possible to get Firebase Token");
										}
									}
								});
					}
				} else {
					ConnectTracker.fcmRegister(token);
				}
			} catch (Exception ignored) { }
		} else {
			LogUtils.d("Firebase notification classes not found.", true);
		}
	}

	static boolean hasFirebaseInstanceIdClass()
	{
		boolean hasClass = false;
		try {
			// Reflection test: throws ClassNotFoundException when Firebase is absent.
			Class.forName("com.google.firebase.iid.FirebaseInstanceId");
			hasClass = true;
		} catch (ClassNotFoundException ignored) {
		}
		return hasClass;
	}

	protected void setContext(Context context) {
		this._context = context;
		// context must be non-null, since getApplicationContext is called on it.
		this._applicationContext = context.getApplicationContext();
		connectDeviceInfo.setContext(context);
	} // setContext

	/**
	 * Only intents whose extras contain "message_id" count as push opens; tracking runs on a new
	 * thread after a 2 s pause.
	 */
	protected void trackPushOpen(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("message_id"))
		{
			String message_id = extras.getString("message_id");
			LogUtils.i("ConnectTracker.onNewIntent()" + message_id);

			class ThreadParam implements Runnable
			{
				private String val;

				public ThreadParam(String str)
				{
					val = str;
				}

				public void run()
				{
					// Wait before tracking the push open
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
						LogUtils.e("Error onNewIntent.", e);
					}
					// Runs even if the sleep was interrupted, because the exception is only
					// logged.
					sendAppPushOpen(message_id);
				}
			}

			Thread thread = new Thread(new ThreadParam(message_id));
			thread.start();
		}
	} // trackPushOpen

	void sendAppPushOpen(String messageId) {
		// Goes through instance(), so the event lands on the current singleton rather than
		// necessarily on this object.
		instance().trackEvent("app_push_open", "", new Pair<String, String>("message_id", messageId));
	} // sendAppPushOpen

	public void setNotification(ConnectPushNotification connectPushNotification) {
		this._connectPushNotification = connectPushNotification;

		// Each value goes into shared preferences; setNotificationSound calls toString, so the
		// sound URI must be non-null.
		setNotificationActivityClass(_connectPushNotification.get_activityClass());
		setNotificationSmallIcon(_connectPushNotification.get_smallIcon());
		setNotificationSound(_connectPushNotification.get_sound());
		setChannelName(_connectPushNotification.get_channelName());
		setChannelDescription(_connectPushNotification.get_channelDescription());

		// Create notification channel here
		try {
			// A failure to create the channel is logged and does not stop setup.
			ConnectPushNotification.checkSdkAndCreateChannel((NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE));
		} catch (Exception e) {
			LogUtils.e("Error creating notification channel.", true);
		}
	} // setNotification

	public ConnectPushNotification getNotification() {
		return _connectPushNotification;
	}

	protected void initConnect() {
		LogUtils.i("initConnect: " + _hasInitialized);

		// Once initialized, later calls, including pending retries, return at once.
		if (_hasInitialized)
			return;

		// No slash separates api/init_android from the SDK version, for example
		// base/api/init_android<version>/<app key>.
		String url = String.format("%s/%s%s/%s", ConnectSDKPreferences.BaseUrl(), "api/init_android", ConnectSDKPreferences.instance().CONNECTED_SDK_VERSION, connectDeviceInfo.getAppKey());

		jsonPostClient.SendHttpPost(url, new HttpCallback() {
			@Override
			public void onSuccess(int code, JSONObject jsonObject) throws JSONException {
                // A response with success false does nothing: no retry and no notify, so waiting
                // event threads stay blocked.
                if (jsonObject.getBoolean("success")) {
					if (LogUtils.shouldLog()) {
						LogUtils.d("ConnectTracker initialized. Response: " + jsonObject.toString(), true);
					} else {
						LogUtils.d("ConnectTracker initialized.", true);
					}

					// data.date must parse as a long, or Long.parseLong throws
					// NumberFormatException.
					String key = jsonObject.getJSONObject("data").get("key").toString();
					String date = jsonObject.getJSONObject("data").get("date").toString();

					setHmacKey(key);
					ServerDateManager.instance().setServerTime(Long.parseLong(date));

					setFirstLocationId();
					getLocation();
					adjustHelper.createAdjustMapping(jsonObject);

					adjustHelper.initAdjust();
					// Set before notifyAll, so threads woken in trackEvent see the core as
					// initialized.
					_hasInitialized = true;

                    try {
						synchronized(connectDeviceInfo.initNotifier) {
							connectDeviceInfo.initNotifier.notifyAll();
						}
                    } catch (Exception e){
						LogUtils.e("Error releasing notifier: ", e);
                    }
				}
			}

			@Override
			public void onFailure(int code, String body, Throwable error) {
				if (LogUtils.shouldLog()) {
					LogUtils.e("Failed to initialize ConnectTracker. Message: " + body, true);
				} else {
					LogUtils.e("Failed to initialize ConnectTracker.", true);
				}

				// The retry Handler binds to the Looper of the thread running onFailure.
				final int delay = getDelayRetryInit();
				LogUtils.d(String.format("Will retry init with delay %s", delay));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initConnect();
					}
				}, delay);
			}
		});
	}

	/**
	 * Trace from 500 ms: calls return 500, 1000, 2000, 4000, 8000 and 16000, each doubling the
	 * stored delay; after six doublings the stored 32000 is returned on every later call. The
	 * counters are not reset after a success.
	 */
	private int getDelayRetryInit() {
		int delay = delayRetryInit;
		int increased = increasedDelay;
		if (increasedDelay < TOTAL_INCREASE_DELAY) {
			delayRetryInit = delayRetryInit * DELAY_MULTIPLY;
			increased = increasedDelay + 1;
			increasedDelay = increased;
		}
		return delay;
	}

	/**
	 * Can run before init, so createAdjustHelper makes sure a helper exists. SENT_TOKEN_TO_SERVER
	 * is written as soon as the request is queued, before the server answers. _applicationContext
	 * must already be set, by init or by initPushInternal with a context.
	 */
	protected void fcmRegister(final String token) {
		LogUtils.d("fcmRegister called");

        ConnectDeviceInfo.instance().setRegistrationToken(token);

		LogUtils.d("fcmRegister - setRegistrationToken success");

		createAdjustHelper();
        adjustHelper.setFcmToken(token);

		LogUtils.d("fcmRegister - adjustHelper success");

        sendFcmToken(token);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_applicationContext).edit();
		editor.putBoolean(connectSDKPreferences.SENT_TOKEN_TO_SERVER, true).apply();
	}

    void sendFcmToken(String token) {
        try {
            LogUtils.i("sendFcmToken() called.");

            // The tracking id and token travel in the query string; the request has no body.
            String urlString = ConnectSDKPreferences.BaseUrl() + "/api/fcm_register?tracking_id=" + connectDeviceInfo.getTrackingId() + "&registration_token=" + token;
            LogUtils.i("fcmRegister() URL: " + urlString);

            jsonPostClient.SendHttpPost(urlString, new HttpCallback() {
				@Override
				public void onSuccess(int code, JSONObject responseJson) throws JSONException {
					LogUtils.d("FCM registered.", true);
				}

				@Override
				public void onFailure(int code, String body, Throwable error) {
					LogUtils.e("Error registering FCM.", error);
					LogUtils.e("Failed to register FCM.", true);
				}
			});
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
	}

	public void trackEvent(String name) {
		trackEvent(name, "");
	} // trackEvent

	/**
	 * Uses an executor injected through setThreadPool if there is one; otherwise it fetches the
	 * shared pool on first use.
	 */
	private Executor getThreadPool() {
		if (threadPool == null) {
			threadPool = ThreadPoolExecutorHelper.getThreadPool();
		}
		return threadPool;
	}

	void setThreadPool(Executor executor) {
		threadPool = executor;
		// The HTTP client gets the same executor, so requests and event tasks share one pool.
		AsyncHttpClient.getInstance().setThreadPool(executor);
	}

	/**
	 * If initialized at call time, the helper tracks the event on the caller's thread. Otherwise a
	 * pool thread waits on initNotifier until initConnect succeeds, then tracks it; if init
	 * finished before the task ran, it tracks without waiting. Checking _hasInitialized inside the
	 * lock means a notify sent before the wait cannot be missed. extraParam is accepted but not
	 * read in this method.
	 */
	public void trackEvent(final String name, final String transactionId, final Pair<String, String> extraParam) {
		final boolean initializedAtCall = _hasInitialized;
		final boolean trackedEventFinal = initializedAtCall ? adjustHelper.trackAdjustEvent(name, transactionId) : false;

		getThreadPool().execute(new Runnable() {
			@Override
			public void run()
			{
				boolean trackedAfterInitAdjust = false;

				try {
					synchronized (connectDeviceInfo.initNotifier) {
						if (!_hasInitialized) {
							LogUtils.d("Will wait for init notifier.");
							connectDeviceInfo.initNotifier.wait();
							trackedAfterInitAdjust = adjustHelper.trackAdjustEvent(name, transactionId);
						} else if (!initializedAtCall) {
							trackedAfterInitAdjust = adjustHelper.trackAdjustEvent(name, transactionId);
						}
					}

					// A fresh location is requested only when the helper reports the event as
					// tracked.
					if (trackedEventFinal || trackedAfterInitAdjust) {
						getLocation();
					}
				} catch (Exception e) {
					LogUtils.e("Error sending event.", e);
				}
			}
		});
	}

	public void trackEvent(String name, String transactionId) {
		trackEvent(name, transactionId, null);
	} // trackEvent

	/**
	 * Stores the key from the init response; getHmacKey returns null until a successful init has
	 * stored one.
	 */
	public void setHmacKey(String value) {SharedPreferences.Editor editor = connectDeviceInfo.getSharedPreferences().edit();
		editor.putString("hmacKey", value);
		editor.apply();
	}

	public String getHmacKey() {
		return connectDeviceInfo.getSharedPreferences().getString("hmacKey", null);
	}

	/**
	 * Notification settings are written with apply(), so the write is asynchronous while reads see
	 * the new value at once.
	 */
	protected void setNotificationActivityClass(String value) {
		SharedPreferences.Editor editor = connectDeviceInfo.getSharedPreferences().edit();
		editor.putString("notificationActivityClass", value);
		editor.apply();
	} // setNotificationActivityClass

	protected String getNotificationActivityClass() {
		return connectDeviceInfo.getSharedPreferences().getString("notificationActivityClass", null);
	}

	protected String getChannelName() {
		return connectDeviceInfo.getSharedPreferences().getString("channelName", null);
	}

	protected String getChannelDescription() {
		return connectDeviceInfo.getSharedPreferences().getString("channelDescription", null);
	}

	protected void setNotificationSound(Uri value) {
		SharedPreferences.Editor editor = connectDeviceInfo.getSharedPreferences().edit();
		editor.putString("notificationSound", value.toString());
		editor.apply();
	} // setNotificationSound

	protected void setNotificationSmallIcon(int value) {
		SharedPreferences.Editor editor = connectDeviceInfo.getSharedPreferences().edit();
		editor.putInt("notificationSmallIcon", value);
		editor.apply();
	} // setNotificationSmallIcon

	protected void setChannelName(String value) {
		SharedPreferences.Editor editor = connectDeviceInfo.getSharedPreferences().edit();
		editor.putString("channelName", value);
		editor.apply();
	}

	protected void setChannelDescription(String value) {
		SharedPreferences.Editor editor = connectDeviceInfo.getSharedPreferences().edit();
		editor.putString("channelDescription", value);
		editor.apply();
	}

	/**
	 * Must be called before init so createLocationProvider keeps this provider.
	 */
	public void setLocationProvider(LocationProvider locationProvider) {
		this.locationProvider = locationProvider;
	}

	/**
	 * The helper is built once with whatever _applicationContext holds at that moment; the
	 * callback is reapplied on every call.
	 */
	public void createAdjustHelper() {
		if (adjustHelper == null) {
			adjustHelper = new AdjustHelperImpl(_applicationContext);
		}
		if(connectTrackerCallback != null) {
			adjustHelper.setConnectTrackerCallback(connectTrackerCallback);
		}
	}

	public boolean isEnable() {
		// Always false before init succeeds, because adjustHelper may not exist yet.
		if (!_hasInitialized) return false;
		return adjustHelper.isEnabled();
	}

	public void setEnable(boolean isEnabled) {
		// Requires an existing adjustHelper.
		adjustHelper.setEnable(isEnabled);
	}

	/**
	 * Asks Adjust to forget this device and its data.
	 */
	public void deleteUserData() {
		// Ensures a helper exists, so this works even when init never ran.
		createAdjustHelper();
		adjustHelper.getAdjustWrapper().forgetMe(_applicationContext);
	}

	public void setAdjustHelper(AdjustHelper adjustHelper) {
		this.adjustHelper = adjustHelper;
	}

	public boolean isInitialized() {
		// True only when both this core and the helper report that they are initialized.
		return _hasInitialized && adjustHelper.isAdjustInitialized();
	}
}
