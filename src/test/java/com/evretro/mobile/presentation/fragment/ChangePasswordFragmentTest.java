/*
 * Changes the password through the settings screen and proves the back end kept it. TestSession
 * opens settings signed in; the change password page is reached by a click. The test checks the
 * page's forgot-password link, fills the current password and the new one twice, and submits. It
 * waits for a toast, then checks the toast's text. Finally it logs out and signs in again with the
 * new password.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings -> change password; the back end takes the new password and the app says so. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void changePasswordFromSettings() throws Exception {
        Activity activity = TestSession.openSettingsSignedIn();
        CustomerCore core = CoreConfig.customerCoreInstance();
        activity.findViewById(R.id.settings_change_password_text_view).performClick();
        // The page is shown after the click, so the wait is on its submit button existing.
        TestSession.waitFor(() -> activity.findViewById(R.id.change_password_submit_button) != null);
        TextView forgot = activity.findViewById(R.id.change_password_forgot_password_button); // the way to a reset from here
        assertEquals(activity.getString(R.string.login_forgot_password), forgot.getText().toString());
        assertTrue(TestSession.inSight(forgot));

        ((EditText) activity.findViewById(R.id.change_password_current_password_edit_text)).setText("Demo1234!");
        ((EditText) activity.findViewById(R.id.change_password_new_password_edit_text)).setText("Newpass123!");
        ((EditText) activity.findViewById(R.id.change_password_new_password_confirm_edit_text)).setText("Newpass123!");
        TestSession.settle();
        activity.findViewById(R.id.change_password_submit_button).performClick();
        // Any toast ends the wait; the next assertion then compares its text, so an error toast
        // fails on its wording rather than by timing out.
        TestSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        core.logout(false, null);
        // The sign-in returns the customer core, whose logged-in state can only be true if the
        // back end accepted the new password.
        assertTrue(TestSession.signIn("demo@example.com", "Newpass123!").isUserLoggedIn());
    }
}
