/*
 * Tests a $5 donation taken from a digital account balance. The test signs in fresh and opens the
 * digital account screen, puts a new DtfaFragment in its container, and sets a balance of 25 with
 * a passcode flag. It taps the $5 and donate buttons and expects the passcode screen to be started
 * for a result. That result is passed straight to the fragment's onActivityResult, and the dialog
 * that follows is confirmed. The success fragment must then fill the same container, and the
 * balance read back must be 25 − 5 = 20.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.activity.DigitalAccountActivity;
import com.evretro.mobile.presentation.activity.PasscodeEntryActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A $5 donation, after the passcode, is taken from the digital account balance and shows the thanks screen. */
@RunWith(RobolectricTestRunner.class)
public class DtfaFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void donateFiveWithPasscode() throws InterruptedException {
        // a session of an earlier test class is not known to this class's fresh back end
        CoreConfig.customerCoreInstance().logout(false, null);
        TestSession.signIn("demo@example.com", "Demo1234!");
        DigitalAccountActivity host = Robolectric.buildActivity(DigitalAccountActivity.class).setup().get();
        TestSession.settle();
        // The screen's host (not in the sources) hands it the balance and the passcode flag.
        DtfaFragment dtfa = DtfaFragment.newInstance();
        // commitNow attaches the fragment and its views at once, so the setters and clicks below
        // find them.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container_title_container_layout, dtfa).commitNow();
        dtfa.setDigitalAccountBalance(25f);
        dtfa.setHasPasscode(true);

        host.findViewById(R.id.five_dollar_button).performClick();
        host.findViewById(R.id.donate_button).performClick();
        // The passcode screen must be started for a result, not plainly started, or this lookup
        // has nothing to read.
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PasscodeEntryActivity.class.getName(), asked.getComponent().getClassName());
        // The test delivers the passcode screen's answer itself, with result OK and the code in
        // the pcode extra.
        dtfa.onActivityResult(1115, Activity.RESULT_OK, new Intent().putExtra("pcode", "1234"));
        // The dialog appears after the donation call returns, so the wait needs a showing
        // AlertDialog whose positive button exists.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSession.waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.container_title_container_layout) instanceof DtfaSuccessFragment);
        assertTrue(((TextView) host.findViewById(R.id.thank_you_for_amount)).getText().toString().contains("$5.00"));
        // The balance is read back through TestOrders; 25 − 5 = 20, compared within 0.001.
        assertEquals(20f, TestOrders.loadBalance().getBalance(), 0.001f);
    }
}
