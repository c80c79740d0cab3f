package com.brarinex.connectsdk;

import static org.junit.Assert.assertFalse;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.core.deeplink.RepriseSDKManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

/** Outside the US the app's start initialises the connect SDK against the back end; a refused call is retried. */
@RunWith(RobolectricTestRunner.class)
public class RepriseTrackerInitTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    @Config(qualifiers = "en-rCA")
    public void appStartInCanadaInitialisesTheTrackerAgainstTheBackEnd() throws Exception {
        TestSession.waitFor(ConnectTracker::isInitialized); // started by the Application's onCreate
        assertFalse(ConnectTrackerCore.instance().getHmacKey().isEmpty());
        ConnectTracker.release();
    }

    @Test
    public void aRefusedInitIsRetriedOnTheMainThread() throws Exception {
        ConnectTracker.release();
        try (ServerSocket closed = new ServerSocket(0)) {
            ConnectSDKPreferences.SetBaseUrl("http://127.0.0.1:" + closed.getLocalPort());
        } // nothing listens there now: the call is refused
        RepriseSDKManager.INSTANCE.initializeSDK(ApplicationProvider.getApplicationContext());
        Thread.sleep(1000);
        ConnectSDKPreferences.SetBaseUrl(BuildConfig.API_URL);
        TestSession.waitFor(ConnectTracker::isInitialized);
        ConnectTracker.release();
    }
}
