package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.presentation.activity.HomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10 and J39: from the settings hub a signed-in customer signs out and the app goes home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void signOutEndsTheSessionAndOpensHome() throws Exception {
        Activity activity = TestSession.openSettingsSignedIn();
        CustomerCore core = CoreConfig.customerCoreInstance();

        activity.findViewById(R.id.settings_sign_out_button).performClick();
        TestSession.waitFor(() -> activity.isFinishing());

        assertFalse(core.isUserLoggedIn());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
