package com.evretro.mobile.presentation.communication.provider.localytics;

import static org.junit.Assert.assertEquals;

import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J37: a new push token from the messaging service is kept as the current push token. */
@RunWith(RobolectricTestRunner.class)
public class LocalyticsFirebaseInstanceIDServiceTest {

    @Test
    public void newPushTokenIsStored() {
        LocalyticsFirebaseInstanceIDService service =
                Robolectric.buildService(LocalyticsFirebaseInstanceIDService.class).create().get();
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", EvretroSharedPreferences.CurrentFCMToken.getStringValueInDefaultContext());
    }
}
