/*
 * Starts the order fulfillment background service from any view-model handler, but only when it
 * can and needs to run. startFulfillmentService quietly returns if there is no application
 * context, the app is not in the foreground, or no ActivityManager is available. It then asks
 * isServiceRunning whether the service is already listed and starts it only if it is not.
 */
package com.evretro.mobile.presentation.contracts;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;

import java9.util.stream.StreamSupport;

public interface ServicesContract {
    interface ViewModelHandler<D> extends BaseContract.ViewModelHandler<D> {
        default void startFulfillmentService() {
            Context context = EvretroApplication.getInstance();

            if (context == null) {
                return;
            }

            // Android can refuse to start a service while the app is in the background, so the
            // start is attempted only in the foreground.
            if (!EvretroApplication.isApplicationInForeground()) {
                return;
            }

            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

            if (manager == null) {
                return;
            }

            if (!isServiceRunning(OrderFulfillmentManagerService.class, manager)) {
                Intent intent = new Intent(context, OrderFulfillmentManagerService.class);

                try {
                    context.startService(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        default boolean isServiceRunning(Class<?> serviceClass, ActivityManager activityManager) {
            String className = serviceClass.getName();

            try {
                // Integer.MAX_VALUE lifts the limit on how many running services are listed, and
                // entries are matched on the fully qualified class name. An exception while
                // listing is logged and reported as not running.
                return StreamSupport.stream(activityManager.getRunningServices(Integer.MAX_VALUE))
                        .anyMatch(info -> className.equals(info.service.getClassName()));
            } catch (Exception exception) {
                EvretroLog.Log(getClass().getSimpleName() + ": " + exception.getLocalizedMessage());
            }

            return false;
        }
    }
}
