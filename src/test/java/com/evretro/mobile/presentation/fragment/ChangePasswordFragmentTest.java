package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J34: settings -> change password; the back end takes the new password and the app says so. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void changePasswordFromSettings() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.Settings);
        Activity activity = Robolectric.buildActivity(AccountSectionsActivity.class, intent).setup().get();
        // the session tokens are fetched once the app is in the foreground
        CustomerCore core = TestSession.signIn("demo@example.com", "Demo1234!");
        TestSession.settle();
        activity.findViewById(R.id.settings_change_password_text_view).performClick();
        TestSession.waitFor(() -> activity.findViewById(R.id.change_password_submit_button) != null);

        ((EditText) activity.findViewById(R.id.change_password_current_password_edit_text)).setText("Demo1234!");
        ((EditText) activity.findViewById(R.id.change_password_new_password_edit_text)).setText("Newpass123!");
        ((EditText) activity.findViewById(R.id.change_password_new_password_confirm_edit_text)).setText("Newpass123!");
        TestSession.settle();
        activity.findViewById(R.id.change_password_submit_button).performClick();
        TestSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        core.logout(false, null);
        assertTrue(TestSession.signIn("demo@example.com", "Newpass123!").isUserLoggedIn());
    }
}
