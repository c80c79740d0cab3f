/*
 * Checks the digital account screen against the back end. Each test signs in, opens
 * DigitalAccountActivity, and waits for the balance text, then taps a row to step into a
 * sub-screen and later comes back. The gift card transfer uses the demo account, which starts at
 * 25.00. The stored-card top-up and auto-reload tests go through openWithStoredCard, whose account
 * starts at 30.00 with a card ending 1111. Small helpers return an empty string when a view or
 * dialog is absent, so waits can poll views that come and go without a null check.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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

/** The digital account shows the balance; a gift card moved onto it (its "Add funds" tapped once both the card number and its PIN
 * are typed) raises the balance; a top-up from the stored card is refused
 * by the card processor; auto-reload settings are saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class DigitalAccountActivityTest {
    /**
     * Applied once around the class, so its three tests run against the same back end.
     */
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void balanceThenGiftCardTransfer() throws InterruptedException {
        // a session of an earlier test class is not known to this class's fresh back end
        CoreConfig.customerCoreInstance().logout(false, null);
        TestSession.signIn("demo@example.com", "Demo1234!");
        DigitalAccountActivity account = Robolectric.buildActivity(DigitalAccountActivity.class).setup().get();
        TestSession.waitFor(() -> text(account, R.id.digital_account_title_value).contains("25.00"));
        TestSession.settle();

        tapRow(account, R.id.digital_account_gift_card_text_view, R.string.gift_card);
        TestSession.waitFor(() -> account.findViewById(R.id.add_giftcard_add_funds_button) != null);
        View addFunds = account.findViewById(R.id.add_giftcard_add_funds_button);
        assertFalse(addFunds.isEnabled()); // a fresh form, both fields empty
        ((EditText) account.findViewById(R.id.add_giftcard_card_number_edit_text)).setText("6006491111111111");
        // Only the card number is filled, so the button stays off until the PIN field has text
        // too.
        assertFalse(addFunds.isEnabled());
        ((EditText) account.findViewById(R.id.add_giftcard_security_code_edit_text)).setText("1234");
        assertTrue(addFunds.isEnabled());
        addFunds.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits both for the form to close and for the balance to read 40.00, which is 15.00 more
        // than the starting 25.00.
        TestSession.waitFor(() -> account.findViewById(R.id.add_giftcard_add_funds_button) == null
                && text(account, R.id.digital_account_title_value).contains("40.00"));
        assertTrue(text(account, R.id.digital_account_title_value).contains("$40.00"));
    }

    @Test
    public void storedCardTopUpIsRefused() throws InterruptedException {
        DigitalAccountActivity account = openWithStoredCard();
        account.findViewById(R.id.digital_account_credit_card_text_view).performClick();
        TestSession.waitFor(() -> account.findViewById(R.id.add_funds_from_stored_card_add_button) != null);
        TestSession.settle();
        account.findViewById(R.id.add_funds_from_stored_card_add_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // payments/v1/load/wallet charges the stored card through the card processor, which declines.
        TestSession.waitFor(() -> message().equals("Your card was declined. Your balance was not changed."));
        ShadowDialog.getLatestDialog().dismiss();
        account.onBackPressed(); // the phone's back key goes back one step, as the toolbar's does
        TestSession.waitFor(() -> account.findViewById(R.id.digital_account_title_value) != null);
        TestSession.settle();
        // An exact match against the 30.00 that openWithStoredCard waited for: the refused top-up
        // left the balance as it was.
        assertEquals("$30.00", text(account, R.id.digital_account_title_value));
    }

    @Test
    public void autoReloadSettingsAreSavedAndShownAgain() throws InterruptedException {
        DigitalAccountActivity account = openWithStoredCard();
        tapRow(account, R.id.digital_account_auto_reload_settings_text_view, R.string.digital_account_auto_reload_settings);
        TestSession.waitFor(() -> account.findViewById(R.id.auto_reload_enabled_switch) != null);
        account.findViewById(R.id.auto_reload_enabled_switch).performClick();
        // Waits until the form shows the card ending 1111 before choosing amounts.
        TestSession.waitFor(() -> text(account, R.id.auto_reload_settings_card_number_text_view).contains("1111"));
        ViewGroup amounts = account.findViewById(R.id.auto_reload_amount_layout).findViewById(R.id.reload_amount_sliding_button_layout);
        amounts.getChildAt(1).performClick(); // $25
        ViewGroup below = account.findViewById(R.id.digital_account_balance_below_initial_layout).findViewById(R.id.reload_amount_sliding_button_layout);
        below.getChildAt(1).performClick(); // $10
        account.findViewById(R.id.auto_reload_settings_confirm_button).performClick();

        // autoReload/save, then the account screen reloads its settings from the back end; opened again, they show.
        TestSession.waitFor(() -> account.findViewById(R.id.auto_reload_enabled_switch) == null);
        // Polled: each try backs out and opens the settings again, so a first look taken before
        // the saved settings have loaded is simply retried.
        TestSession.waitFor(() -> reopenedShowsSaved(account));
        assertEquals("$25", text(account, R.id.auto_reload_automatically_add_amount));
        assertEquals("$10", text(account, R.id.auto_reload_falls_bellow_amount));
    }

    private static DigitalAccountActivity openWithStoredCard() throws InterruptedException {
        TestSession.signIn("card@example.com", "Card1234!");
        DigitalAccountActivity account = Robolectric.buildActivity(DigitalAccountActivity.class).setup().get();
        // Both the balance and the card row must show before the method returns, so each caller
        // starts on a loaded account.
        TestSession.waitFor(() -> text(account, R.id.digital_account_title_value).contains("30.00")
                && text(account, R.id.digital_account_credit_card_text_view).contains("1111"));
        TestSession.settle();
        return account;
    }

    /**
     * Each call first leaves the settings page through the toolbar's home item if that page is
     * open, then idles the main looper so queued work runs. If the account row is not back yet, it
     * reports false. Otherwise it opens the settings again and reports the switch's state, so a
     * failed try leaves the page open for the next call to back out of.
     */
    private static boolean reopenedShowsSaved(DigitalAccountActivity account) {
        if (account.findViewById(R.id.auto_reload_enabled_switch) != null) shadowOf(account).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        if (account.findViewById(R.id.digital_account_auto_reload_settings_text_view) == null) return false;
        account.findViewById(R.id.digital_account_auto_reload_settings_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CompoundButton enabled = account.findViewById(R.id.auto_reload_enabled_switch);
        return enabled != null && enabled.isChecked();
    }

    /** A row of the account screen is in sight with its word and a finger's height, and its tap opens its screen. */
    private static void tapRow(DigitalAccountActivity account, int id, int word) {
        View row = account.findViewById(id);
        // The height floor is 40 density-independent pixels converted to pixels; at a density of
        // 2.0, a row must be at least 80 pixels tall.
        assertTrue(TestSession.inSight(row) && row.getHeight() >= row.getResources().getDisplayMetrics().density * 40);
        assertEquals(account.getString(word), ((TextView) row).getText().toString());
        row.performClick();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        // An absent or hidden dialog gives an empty string, so equals can be called on the result
        // at every poll.
        return message == null ? "" : message.getText().toString();
    }

    private static String text(DigitalAccountActivity account, int id) {
        TextView view = account.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
