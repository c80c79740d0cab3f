/*
 * One Robolectric test walks the mobile pay flow by hand. The pay screen's start-for-result
 * request is read from its shadow. A PasscodeEntryActivity is built from that same intent, and the
 * passcode is typed with PaymentPassCodeFragmentTest's helper. The entry screen's result is then
 * handed back through receiveResult. Robolectric does not run started activities, so each hand-off
 * is done here, in this order.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.fragment.settings.PaymentPassCodeFragmentTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mobile pay asks for the passcode (typed into its boxes), then shows the account balance and a single-use number for the till. */
@RunWith(RobolectricTestRunner.class)
public class MobilePaymentActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void passcodeThenBalanceAndNumber() throws InterruptedException {
        // Sign-in comes before the pay screen is built, which then asks for the passcode at once.
        TestSession.signIn("demo@example.com", "Demo1234!");
        MobilePaymentActivity pay = Robolectric.buildActivity(MobilePaymentActivity.class).setup().get();
        Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PasscodeEntryActivity.class.getName(), asked.getComponent().getClassName());

        // Built from the recorded intent, so the entry screen gets whatever extras the pay screen
        // put in it.
        Activity entry = Robolectric.buildActivity(PasscodeEntryActivity.class, asked).setup().get();
        // Lets pending work run so the views are laid out before their sizes and positions are
        // read.
        TestSession.settle();
        View bar = entry.findViewById(R.id.evretro_toolbar_title_toolbar), title = entry.findViewById(R.id.evretro_toolbar_title_title);
        // The title must have height and lie vertically within the toolbar's top and bottom.
        assertTrue("title on the toolbar", title.getHeight() > 0 && title.getTop() >= bar.getTop() && title.getBottom() <= bar.getBottom());
        entry.findViewById(R.id.pinEditText).requestFocus(); // the user taps the first box
        PaymentPassCodeFragmentTest.type(entry, "1234");
        // Finishing means the entry screen has set its result, which is read next.
        TestSession.waitFor(entry::isFinishing);
        // The original request intent is passed so the pay screen can match this result to its
        // request.
        shadowOf(pay).receiveResult(asked, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        TextView code = pay.findViewById(R.id.mobile_payment_code_text);
        TextView balance = pay.findViewById(R.id.mobile_payment_balance_text);
        // Waits for both texts to load; the asserts after it then report the actual text if a
        // value is wrong.
        TestSession.waitFor(() -> code.getText().length() > 0 && balance.getText().toString().contains("25.00"));
        // The whole code must be eight or more digits.
        assertTrue(code.getText().toString(), code.getText().toString().matches("\\d{8,}"));
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("$25.00"));
    }
}
