package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.activity.DigitalAccountActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J30: the gift card form lets "Add funds" be tapped only once both the card number and its PIN are typed. */
@RunWith(RobolectricTestRunner.class)
public class AddGiftCardFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void addFundsWaitsForNumberAndPin() throws Exception {
        CoreConfig.customerCoreInstance().logout(false, null);
        TestSession.signIn("demo@example.com", "Demo1234!");
        DigitalAccountActivity account = Robolectric.buildActivity(DigitalAccountActivity.class).setup().get();
        TestSession.waitFor(() -> account.findViewById(R.id.digital_account_gift_card_text_view) != null);
        TestSession.settle();
        account.findViewById(R.id.digital_account_gift_card_text_view).performClick();
        TestSession.waitFor(() -> account.findViewById(R.id.add_giftcard_add_funds_button) != null);

        View addFunds = account.findViewById(R.id.add_giftcard_add_funds_button);
        assertFalse(addFunds.isEnabled()); // a fresh form, both fields empty
        ((EditText) account.findViewById(R.id.add_giftcard_card_number_edit_text)).setText("6006491111111111");
        assertFalse(addFunds.isEnabled());
        ((EditText) account.findViewById(R.id.add_giftcard_security_code_edit_text)).setText("1234");
        assertTrue(addFunds.isEnabled());
    }
}
