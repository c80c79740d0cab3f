/*
 * Fills the one-time payment form field by field, checks that the confirm button is enabled,
 * clicks it and compares the message in the dialog that appears. The zip value is chosen from the
 * field's hint, so the same test fits either postal format. The type helper writes into the
 * EditText inside each field's layout and moves focus in and out around the write.
 */
package com.evretro.mobile.features.aci.presentation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evretro.mobile.R;
import com.google.android.material.textfield.TextInputLayout;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The card form, filled in and confirmed, shows the declined payment's error. */
@RunWith(RobolectricTestRunner.class)
public class ACIMobilePaymentCreditCardFragmentTest {

    @Test
    public void filledCardIsDeclined() throws InterruptedException {
        // The intent carries the payment type, the id "checkout-1" and a null last argument.
        ACIMobilePaymentActivity form = Robolectric.buildActivity(ACIMobilePaymentActivity.class,
                ACIMobilePaymentActivity.newIntent(RuntimeEnvironment.getApplication(),
                        ACIMobilePaymentType.ONE_TIME_PAYMENT, "checkout-1", null)).setup().get();
        type(form, R.id.mobile_payment_name_text_field, "Demo Customer");
        type(form, R.id.mobile_payment_credit_card_number_text_field, "4111111111111111");
        type(form, R.id.mobile_payment_expiration_date_text_field, "12/30");
        type(form, R.id.mobile_payment_cvv_text_field, "123");
        // The hint is a CharSequence, so it is compared by content. The result is true only when
        // the hint is the zip-code string.
        boolean zip = form.getString(R.string.mobile_payment_zip_code).contentEquals(
                ((TextInputLayout) form.findViewById(R.id.mobile_payment_zip_text_field)).getHint());
        // With a zip-code hint the field gets 43215; with any other hint it gets M5V 2A2.
        type(form, R.id.mobile_payment_zip_text_field, zip ? "43215" : "M5V 2A2");
        // settle lets the work posted by the edits run before the button's state is read.
        TestSession.settle();

        TextView confirm = form.findViewById(R.id.mobile_payment_confirm_button);
        // The field errors serve only as the failure message: if the button is disabled, the
        // assertion shows each field's error, and "null;" for a field without one.
        StringBuilder errors = new StringBuilder();
        for (int id : new int[] {R.id.mobile_payment_name_text_field, R.id.mobile_payment_credit_card_number_text_field,
                R.id.mobile_payment_expiration_date_text_field, R.id.mobile_payment_cvv_text_field, R.id.mobile_payment_zip_text_field}) {
            errors.append(((TextInputLayout) form.findViewById(id)).getError()).append(';');
        }
        assertTrue(errors.toString(), confirm.isEnabled());
        confirm.performClick();
        // The dialog shows once the declined payment comes back, so the test waits for it to be
        // showing rather than just created.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown.findViewById(android.R.id.message));
        String message = ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
        // The message must match the decline text exactly, not merely contain it.
        assertTrue(message, message.equals(form.getString(R.string.mobile_payment_error_message)));
        // A decline keeps the payment screen open.
        assertTrue(!form.isFinishing());
    }

    private static void type(ACIMobilePaymentActivity form, int field, String text) {
        // Each field id names a layout; the edit_text_field inside it holds the text.
        EditText edit = form.findViewById(field).findViewById(R.id.edit_text_field);
        // Focus comes before the text and leaves after it, as when a user taps into the field and
        // moves on, so the field sees both focus changes.
        edit.requestFocus();
        edit.setText(text);
        edit.clearFocus();
    }
}
