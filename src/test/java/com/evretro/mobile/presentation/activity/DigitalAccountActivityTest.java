package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J30: the digital account shows the balance, and a gift card moved onto it raises the balance. */
@RunWith(RobolectricTestRunner.class)
public class DigitalAccountActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void balanceThenGiftCardTransfer() throws InterruptedException {
        // a session of an earlier test class is not known to this class's fresh back end
        CoreConfig.customerCoreInstance().logout(false, null);
        TestSession.signIn("demo@example.com", "Demo1234!");
        DigitalAccountActivity account = Robolectric.buildActivity(DigitalAccountActivity.class).setup().get();
        TestSession.waitFor(() -> text(account, R.id.digital_account_title_value).contains("25.00"));
        TestSession.settle();

        account.findViewById(R.id.digital_account_gift_card_text_view).performClick();
        TestSession.waitFor(() -> account.findViewById(R.id.add_giftcard_add_funds_button) != null);
        ((EditText) account.findViewById(R.id.add_giftcard_card_number_edit_text)).setText("6006491111111111");
        ((EditText) account.findViewById(R.id.add_giftcard_security_code_edit_text)).setText("1234");
        account.findViewById(R.id.add_giftcard_add_funds_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSession.waitFor(() -> account.findViewById(R.id.add_giftcard_add_funds_button) == null
                && text(account, R.id.digital_account_title_value).contains("40.00"));
        assertTrue(text(account, R.id.digital_account_title_value).contains("$40.00"));
    }

    private static String text(DigitalAccountActivity account, int id) {
        TextView view = account.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
