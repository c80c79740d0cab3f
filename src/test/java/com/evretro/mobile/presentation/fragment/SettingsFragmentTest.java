package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.activity.HomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10 and J39: from the settings hub a signed-in customer signs out and the app goes home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void signOutEndsTheSessionAndOpensHome() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.Settings);
        Activity activity = Robolectric.buildActivity(AccountSectionsActivity.class, intent).setup().get();
        // the session tokens are fetched once the app is in the foreground
        CustomerCore core = TestSession.signIn("demo@example.com", "Demo1234!");
        TestSession.settle();

        activity.findViewById(R.id.settings_sign_out_button).performClick();
        TestSession.waitFor(() -> activity.isFinishing());

        assertFalse(core.isUserLoggedIn());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
