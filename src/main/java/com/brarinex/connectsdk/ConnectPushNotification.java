/*
 * Builds Android notifications for the SDK, choosing a small icon through a fallback chain and a
 * sound that defaults to the system notification sound. Notification channels and the
 * channel-aware builder are reached through reflection, and only when the platform level is above
 * Android 7.1 (API 25), so the code still runs on levels without NotificationChannel. The static
 * channel id ties channel creation in checkSdkAndCreateChannel to the builder from
 * getDefaulNotificationBuilder. The channel's name and description come from ConnectTrackerCore,
 * while the per-instance setters only hold values for their getters.
 */
package com.brarinex.connectsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ConnectPushNotification {

  private String _activityClass = null;
  private int _smallIcon = -1;
  private Uri _sound = null;
  private String _channelName;
  private String _channelDescription;
  /**
   * Shared by channel creation and by the channel-aware builder, so both must use the same value
   * for notifications to land in the created channel.
   */
  private static String channelId = "CONNECT_TRACKER_CHANNEL_ID";
  private Context _context;

  public ConnectPushNotification(Context context) {
    // In sandbox mode the constructor returns early, leaving the context and activity class unset.
    if (ConnectTracker._sandboxMode) {
      LogUtils.SandboxLog("onResume");
      return;
    }
    _context = context;
    // Records the class name of the context passed in, readable later through get_activityClass.
    _activityClass = context.getClass().getName();
    LogUtils.i(_activityClass);
  }

  public void setSmallIcon(int smallIcon) {
    _smallIcon = smallIcon;
  }

  public void setSound(Uri sound) {
    _sound = sound;
  }

  public void setChannelName(String channelName) {
    this._channelName = channelName;
  }

  public void setChannelDescription(String channelDescription) {
    this._channelDescription = channelDescription;
  }

  public Notification.Builder build() {
    // Starts from a builder bound to the SDK channel on API 26 and above, or a plain builder
    // otherwise.
    Notification.Builder nb = getDefaulNotificationBuilder(_context);
    int smallIcon = getNotificationIcon();
    // getNotificationIcon also stores the resolved icon in _smallIcon, which is why the next line
    // can read it through get_smallIcon.
    if (DrawableUtils.iconExists(_context, smallIcon)) {
      nb.setSmallIcon(get_smallIcon());
    }
    if (get_sound() != null) {
      nb.setSound(get_sound());
    } else {
      // With no sound set, the default notification ringtone is used.
      nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }
    nb.setAutoCancel(true);
    return nb;
  }

  /**
   * An unset (-1) or missing icon goes through fallback: the launcher icon for the package, then
   * a system info icon.
   */
  public int getNotificationIcon() {
    // Each call writes the chosen icon back into _smallIcon; if no candidate exists, _smallIcon
    // keeps its previous value, which may still be -1.
    int tentativeIcon = get_smallIcon();
    if (tentativeIcon != -1 && DrawableUtils.iconExists(_context, tentativeIcon)) {
      _smallIcon = tentativeIcon;
    } else {
      int defaultLauncherIconFromPKName = DrawableUtils.getDefaultLauncherIconByPackageName(_context, _context.getPackageName());
      if (defaultLauncherIconFromPKName != -1 && DrawableUtils.iconExists(_context, defaultLauncherIconFromPKName)) {
        _smallIcon = defaultLauncherIconFromPKName;
      } else if (DrawableUtils.iconExists(_context, android.R.drawable.ic_menu_info_details)) {
        _smallIcon = android.R.drawable.ic_menu_info_details;
      }
    }

    return _smallIcon;
  }

  static void checkSdkAndCreateChannel(NotificationManager notificationManager){
    // On API 25 and below nothing is created, since channels do not exist there.
    if(checkMinSdk()){
      // Each step below tolerates a null channel, so a failed construction simply skips the
      // remaining steps.
      Object mChannel = getNotificationChannel();
      enableVibrationNotificationChannel( mChannel);
      setDescriptionNotificationChannel(mChannel);
      createNotificationChannel(mChannel, notificationManager);
    }
  }

  static void createNotificationChannel(Object mChannel, NotificationManager notificationManager){
    if(mChannel != null){
      try{
        Method createChannelMethod = notificationManager.getClass().getMethod("createNotificationChannel", Class.forName("android.app.NotificationChannel"));
        createChannelMethod.invoke(notificationManager, mChannel);
      } catch (Exception e){
        LogUtils.e("Not possible to create notification channel", true);
      }
    }
  }

  static Object getNotificationChannel(){
    Object mChannel = null;
    try {
      Constructor constructor;
      constructor = Class.forName("android.app.NotificationChannel").getConstructor(String.class, CharSequence.class, int.class);
      // High importance is passed so the channel is created with heads-up priority; any reflection
      // failure yields null.
      mChannel = constructor.newInstance(channelId, ConnectTrackerCore.instance().getChannelName(), NotificationManager.IMPORTANCE_HIGH);
    }
    catch (Exception e) {
      LogUtils.e("Not possible to create notification channel", true);
    }
    return mChannel;
  }

  static void setDescriptionNotificationChannel(Object mChannel){
    try {
      // The description is applied only when ConnectTrackerCore supplies a non-empty one; errors
      // are ignored.
      if(mChannel != null && !StringUtils.isNullOrEmpty(ConnectTrackerCore.instance().getChannelDescription())){
        Method setDescriptionMethod = mChannel.getClass().getMethod("setDescription", String.class);
        setDescriptionMethod.invoke(mChannel, ConnectTrackerCore.instance().getChannelDescription());
      }
    } catch (Exception e){}
  }

  static void enableVibrationNotificationChannel(Object mChannel){
    try{
      if(mChannel != null ) {
        Method enableVibrationMethod = mChannel.getClass().getMethod("enableVibration", boolean.class);
          enableVibrationMethod.invoke(mChannel, true);
      }
    } catch (Exception e){}
  }

  private static boolean checkMinSdk(){
    // True from API 26 (Android 8.0) onward.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;
  }

  public static Notification.Builder getDefaulNotificationBuilder(Context context){
    Notification.Builder builder = new Notification.Builder(context);

    try {
      if (checkMinSdk()){
        // On failure of the reflective constructor the plain builder created above is kept.
        Object nativeBuilder = getNotificationBuilderWithChannelId(context, channelId);

        if(nativeBuilder != null){
          builder = (Notification.Builder) nativeBuilder ;
        }
      }
    } catch (Exception e) {
      LogUtils.e("Error getting NotificationCompat.Builder parameters.", e);
    }

    return builder;
  }

  static Object getNotificationBuilderWithChannelId(Context context, String channelId){
    Object builder = null;
    try{
      Class NotificationBuilderClass = Class.forName("android.app.Notification$Builder");
      Class[] BuilderParams = {Class.forName("android.content.Context"), String.class};
      // Looks up the Notification.Builder(Context, String) constructor by reflection; returns null
      // if it is unavailable.
      Constructor constructor = NotificationBuilderClass.getDeclaredConstructor(BuilderParams);
      builder = constructor.newInstance(new Object[]{context, channelId});
    }
    catch (Exception e){}
    return builder;
  }

  public int get_smallIcon() {
    return _smallIcon;
  }

  public Uri get_sound() {
    return _sound;
  }

  public String get_activityClass() {
    return _activityClass;
  }

  public String get_channelName() {
    // Falls back to "App" when no channel name was set or it is empty.
    return StringUtils.isNullOrEmpty(_channelName)? "App" : _channelName;
  }

  public String get_channelDescription() {
    return _channelDescription;
  }
}
