/*
 * Static helpers for three app-wide actions: checking whether any network is active, signing the
 * customer out and returning to onboarding, and sending the user to the update screen. All three
 * use the application instance as their Context, so they can be called from code that holds no
 * Activity. The two screen launches add FLAG_ACTIVITY_NEW_TASK, which starting an activity from a
 * non-Activity context requires, and clear the task so the existing back stack is discarded.
 */
package com.evretro.mobile.network.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.persistence.repository.CampaignInMemoryRepository;
import com.evretro.mobile.presentation.activity.UpdateActivity;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;

import io.reactivex.disposables.Disposable;

public class NetworkUtil {

    /**
     * Returns true when the active network is connected or connecting. Any exception while
     * querying the connectivity service is logged and reported as not connected, so callers never
     * see it.
     */
    public static boolean isConnected() {
        boolean connected = false;

        try {
            ConnectivityManager connMgr = (ConnectivityManager)EvretroApplication.getInstance().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null ) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // isConnectedOrConnecting also counts a network that is still being set up, so
                // true does not promise that a request will succeed at once.
                connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            }
        } catch(Exception e) {
            EvretroLog.LogWarning("NetworkUtil: " + e.toString());
        }

        return connected;
    }

    /**
     * Logout runs asynchronously. Clearing cached campaigns and navigating happen in the success
     * callback; a failure is logged and then handled the same way, so the user still leaves.
     */
    public static void doLogoutAndStartLoginScreen() {
        CoreConfig.customerCoreInstance().logout(false, new CoreBaseDisposableResponselessListener() {
            @Override
            public void onCompletionSuccess() {
                // Clear cached campaigns
                (CampaignInMemoryRepository.getInstance()).clear();

                // Logged out the user from customer core, so take them back to the onboarding activity
                Class<?> onboardingActivity = OnboardingFlowChooser.getOnboardingClassByFlag(RemoteConfigValues.getShouldUseNewOnboardingFlow());
                // The onboarding screen class is picked at runtime from a remote-config flag. The
                // clear-task flags remove every existing activity, so Back cannot return to
                // signed-in screens.
                Intent startIntent = new Intent(EvretroApplication.getInstance(), onboardingActivity)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Marks this launch with a boolean extra that the onboarding screen can read.
                startIntent.putExtra("from_invalid_token", true);
                EvretroApplication.getInstance().startActivity(startIntent);
            }

            @Override
            public void onCompletionFailure(String errorMessage) {
                EvretroLog.LogWarning("NetworkUtil: logout failed: " + errorMessage);
                // The session cannot be used either way, so still return to onboarding
                onCompletionSuccess();
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * When the app is not in the foreground, the request is dropped rather than queued. Otherwise
     * the update screen gets the default message string and the given URL.
     */
    public static void doForceUpgrade(String upgradeUrl) {
        // Only launch activity if the app is in the foreground
        if (EvretroApplication.isApplicationInForeground()) {
            // Launch the updater
            String message = EvretroApplication.getInstance().getString(R.string.force_update_default_msg);
            Intent startIntent = new Intent(EvretroApplication.getInstance(), UpdateActivity.class)
                    .putExtra(UpdateActivity.ARG_UPDATE_MESSAGE, message)
                    .putExtra(UpdateActivity.ARG_UPDATE_URL, upgradeUrl)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            EvretroApplication.getInstance().startActivity(startIntent);
        }
    }


}
