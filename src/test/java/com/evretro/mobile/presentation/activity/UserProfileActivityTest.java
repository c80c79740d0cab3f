/*
 * Drives the sign-up flow end to end under Robolectric against the class-rule back end. A
 * signed-out sign-in screen hands its started intent to the profile screen, whose pages take
 * account details, then a postal code, then a birthday, each moved on by its own next or finish
 * button. The final checks read the new user from the same CustomerCore singleton the screens
 * write to, then drain the started activities looking for the success screen. The helper type
 * fills the inner editText of a compound field found by id.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;

/** From the sign-in screen's sign-up entry, sign up with name, email, password, postal code and birthday; leaving a bad field shows its error; the new account is created with the birthday and signed in. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    /**
     * A ClassRule wraps the whole class once, so every test here shares one back end.
     */
    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void signUpCreatesAccountAndSignsIn() throws Exception {
        // Starting signed out means the later isUserLoggedIn wait can only succeed through this
        // sign-up, not through a session left behind.
        CoreConfig.customerCoreInstance().logout(false, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView signUpEntry = login.findViewById(R.id.signup_with_email); // the sign-in screen's own way into sign-up
        assertEquals("Sign up with email", signUpEntry.getText().toString());
        assertTrue(TestSession.inSight(signUpEntry));
        signUpEntry.performClick();
        // The profile screen is built from the intent the click started, so it receives whatever
        // extras the sign-in screen put on it.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, TestSession.waitForStarted(UserProfileActivity.class)).setup().get();
        // Each field is a compound view; its label and editText are found by shared child ids
        // inside the field's own id.
        assertEquals(activity.getString(R.string.create_account_first_name_signup), ((TextView) activity.findViewById(R.id.first_name_edittext).findViewById(R.id.label)).getText().toString());
        assertTrue(((EditText) activity.findViewById(R.id.password_edittext).findViewById(R.id.editText)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // The current time in milliseconds makes the address differ on each run, so the sign-up
        // does not meet an account made earlier on the same back end.
        String email = "new" + System.currentTimeMillis() + "@example.com";

        type(activity, R.id.first_name_edittext, "Ada");
        type(activity, R.id.last_name_edittext, "Byron");
        EditText emailField = activity.findViewById(R.id.email_address_edittext).findViewById(R.id.editText);
        // The bad address is typed while the field holds focus, so the focus move on the next line
        // is what the error label must react to.
        emailField.requestFocus();
        emailField.setText("ada@example");
        activity.findViewById(R.id.password_edittext).findViewById(R.id.editText).requestFocus(); // leaves the field
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email_address_edittext).findViewById(R.id.error_label).getVisibility());
        // The valid address overwrites the bad one before the page is submitted.
        type(activity, R.id.email_address_edittext, email);
        type(activity, R.id.password_edittext, "Newuser123!");
        ((Switch) activity.findViewById(R.id.create_account_terms_switch)).setChecked(true);
        TestSession.settle();
        // The button is checked only after names, email, password and the terms switch are all
        // set.
        assertTrue(activity.findViewById(R.id.account_details_next_button).isEnabled());
        activity.findViewById(R.id.account_details_next_button).performClick();
        TestSession.settle();

        type(activity, R.id.zip_postal_code_edittext, "10001");
        activity.findViewById(R.id.location_details_next_button).performClick();
        TestSession.settle();

        assertTrue(TestSession.inSight(activity.findViewById(R.id.birthday_selector_layout)));
        // The selector opens an AlertDialog whose date starts at the day the text below must read
        // as "January 1".
        activity.findViewById(R.id.birthday_selector_layout).performClick();
        TestSession.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the picker's first day
        TestSession.settle();
        assertEquals("January 1", ((TextView) activity.findViewById(R.id.birthday_date_textview)).getText().toString());
        activity.findViewById(R.id.birthday_finish_button).performClick();
        CustomerCore customerCore = CoreConfig.customerCoreInstance();
        TestSession.waitFor(customerCore::isUserLoggedIn);
        assertEquals(email, customerCore.retrieveCurrentUser().getEmail());
        // The stored birthday must equal this fixed string, taken from the dialog's starting date.
        assertEquals("01011904", customerCore.retrieveCurrentUser().getBirthday());
        // A one-element array lets the lambda keep its result across repeated calls.
        boolean[] success = new boolean[1];
        TestSession.waitFor(() -> {
            // Every queued started activity is consumed on each call, and the flag stays true once
            // any of them is the success screen.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                success[0] |= AccountCreationSuccessActivity.class.getName().equals(next.getComponent().getClassName());
            }
            return success[0];
        });
    }

    /**
     * setText changes no focus, so filling fields this way does not trigger the leave-the-field
     * check used for the email.
     */
    private static void type(UserProfileActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.editText)).setText(text);
    }
}
