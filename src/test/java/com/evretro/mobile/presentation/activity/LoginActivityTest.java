/*
 * Robolectric tests drive LoginActivity through its real views against a back end held by a class
 * rule. signIn fills the email and password rows and clicks the login button. text and collect
 * flatten a dialog's whole view tree into lines, so the error message matches wherever it sits.
 * Sign-in state is read from the CustomerCore that CoreConfig returns, and results are awaited
 * with TestSession.waitFor because they are not there right after the click.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.component.security.PowManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.facebook.FacebookActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Sign in with email and password; a wrong password shows the back end's error and signs no one in; Facebook sign-in opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void wrongPasswordShowsErrorThenRightPasswordSignsIn() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CustomerCore customerCore = CoreConfig.customerCoreInstance();
        View password = activity.findViewById(R.id.password_layout);
        // Each form row is a layout with its own label and editText children, so the same child
        // ids repeat in the email row and are looked up inside the row.
        assertEquals(activity.getString(R.string.login_password_hint), ((TextView) password.findViewById(R.id.label)).getText().toString());
        assertTrue(((EditText) password.findViewById(R.id.editText)).getTransformationMethod() instanceof PasswordTransformationMethod); // the typed password is hidden

        // The wrong password goes first: after a good sign-in, isUserLoggedIn would already be
        // true and the check below would prove nothing.
        signIn(activity, "demo@example.com", "Wrong1234!");
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog()).contains("The email or password you entered is incorrect."));
        assertFalse(customerCore.isUserLoggedIn());
        // Closed so this attempt's error dialog does not stay open over the second attempt.
        ShadowDialog.getLatestDialog().dismiss();

        signIn(activity, "demo@example.com", "Demo1234!");
        TestSession.waitFor(customerCore::isUserLoggedIn);
        // Shows that the user signed in is the one typed into the form, not just that someone is
        // signed in.
        assertEquals("demo@example.com", customerCore.retrieveCurrentUser().getEmail());
    }

    /** The Facebook button opens the Facebook SDK's login screen. */
    @Test
    public void facebookButtonOpensFacebookLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_facebook_button).performClick();
        // Robolectric records started activities instead of running them, so only the intent's
        // target class is checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), next.getComponent().getClassName());
        TestSession.waitFor(() -> !PowManager.Companion.isChallengeStarted()); // the screen's start-up challenge, which would hold the next test's requests
    }

    private static void signIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email_address_layout).findViewById(R.id.editText)).setText(email);
        ((EditText) activity.findViewById(R.id.password_layout).findViewById(R.id.editText)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    private static String text(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        // Starting from the decor view takes in every TextView in the window, such as title,
        // message and button labels.
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Each TextView's text is followed by a newline, in depth-first order; a button's label is
        // included, since buttons are TextViews.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            // Recurses into each child, so text nested at any depth is gathered.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
        }
    }
}
