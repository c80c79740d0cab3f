/*
 * The manifest's Application as the tests and the start run it. A phone creates the content
 * providers of the manifest before Application.onCreate (Firebase starts from its provider there);
 * Robolectric does not, so this host does that step and then runs the app's own onCreate. Each
 * test gets a new Application in the same JVM, so the location core, a process-wide singleton that
 * keeps the first device location it is given, the customer store's cached user and location
 * (static, read before its empty storage) and the activities' offer-funnel flag (static) are
 * cleared first, as a new process would start.
 * The system settings a phone always has (the screen brightness, at the platform's default) are
 * set before the app starts; Robolectric's settings start empty. A phone's VM names itself Dalvik,
 * and Retrofit then hands each answer's call-back to the main thread; the JVM does not, so Retrofit
 * is made to see that name as it starts (call-backs that touch views would run on OkHttp's thread).
 */
package com.evretro.mobile;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import com.evretro.mobile.persistence.manager.customer.CustomerPersistenceHandler;
import com.evretro.mobile.presentation.activity.EvretroActivity;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

public class HostApplication extends EvretroApplication {

    @Override
    public void onCreate() {
        try {
            Field locationCore = com.evretro.mobile.core.location.LocationManager.class.getDeclaredField("sInstance");
            locationCore.setAccessible(true);
            locationCore.set(null, null);
            for (String cached : new String[] {"sUser", "sLocation"}) {
                Field field = CustomerPersistenceHandler.class.getDeclaredField(cached);
                field.setAccessible(true);
                ((AtomicReference<?>) field.get(null)).set(null);
            }
            EvretroActivity.Companion.setIN_OFFER_FUNNEL(false);
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform");
            System.setProperty("java.vm.name", vm);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo info : providers) {
                    ContentProvider provider = (ContentProvider) Class.forName(info.name)
                            .getDeclaredConstructor().newInstance();
                    provider.attachInfo(this, info);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
