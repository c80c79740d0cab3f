/*
 * Runs the password-reset flow under Robolectric against the back end that BackendRule provides
 * for the whole class. The test signs out, opens the sign-in screen and follows its
 * forgot-password link. It then builds ForgotPasswordActivity from the intent that the link
 * started, fills the email field and submits it. Finally it polls until a dialog shows the back
 * end's reset reply.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.widget.EvretroTextInputLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the sign-in screen a signed-out user asks for a password reset and sees the back end's answer. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void forgotPasswordLinkSendsResetForTheTypedEmail() throws Exception {
        // Signing out first puts the app in the signed-out state that the class comment describes,
        // before the sign-in screen is built.
        CoreConfig.customerCoreInstance().logout(false, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        // Robolectric records a started intent instead of launching it, so the test builds the
        // next activity from this same intent and its extras carry over.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());

        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        EvretroTextInputLayout field = activity.findViewById(R.id.forgot_password_email_address_input_layout);
        assertEquals(activity.getString(R.string.forgot_password_email_hint), field.getHint().toString());
        // Setup has already laid the views out, so a title-bar bottom at or above the field's top
        // proves their vertical order.
        assertTrue(activity.findViewById(R.id.evretro_toolbar_title_layout).getBottom() <= field.getTop()); // the title bar above the form
        ((EvretroTextInputLayout) activity.findViewById(R.id.forgot_password_email_address_input_layout)).setText("demo@example.com");
        activity.findViewById(R.id.forgot_password_submit_button).performClick();

        // The reply comes back later, so the test polls instead of asserting once. The lambda
        // guards against both a missing dialog and a dialog with no standard message view.
        TestSession.waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().contains("reset your password");
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
