package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J07: sign up with name, email, password and postal code; the new account is created and signed in. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void signUpCreatesAccountAndSignsIn() throws Exception {
        CoreConfig.customerCoreInstance().logout(false, null);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        String email = "new" + System.currentTimeMillis() + "@example.com";

        type(activity, R.id.first_name_edittext, "Ada");
        type(activity, R.id.last_name_edittext, "Byron");
        type(activity, R.id.email_address_edittext, email);
        type(activity, R.id.password_edittext, "Newuser123!");
        ((Switch) activity.findViewById(R.id.create_account_terms_switch)).setChecked(true);
        TestSession.settle();
        assertTrue(activity.findViewById(R.id.account_details_next_button).isEnabled());
        activity.findViewById(R.id.account_details_next_button).performClick();
        TestSession.settle();

        type(activity, R.id.zip_postal_code_edittext, "10001");
        activity.findViewById(R.id.location_details_next_button).performClick();
        TestSession.settle();

        activity.findViewById(R.id.skip_text).performClick();
        CustomerCore customerCore = CoreConfig.customerCoreInstance();
        TestSession.waitFor(customerCore::isUserLoggedIn);
        assertEquals(email, customerCore.retrieveCurrentUser().getEmail());
        boolean[] success = new boolean[1];
        TestSession.waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                success[0] |= AccountCreationSuccessActivity.class.getName().equals(next.getComponent().getClassName());
            }
            return success[0];
        });
    }

    private static void type(UserProfileActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.editText)).setText(text);
    }
}
