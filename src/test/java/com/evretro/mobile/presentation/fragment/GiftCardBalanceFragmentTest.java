/*
 * Checks gift card balances signed out, with the balance fragment placed into home's container.
 * The helper check fills the card number and PIN and taps the button. An unknown card must raise a
 * dialog whose view tree contains the back end's error text. After that dialog is dismissed, a
 * known card must show $40.00. The helper text flattens every TextView under a view into one
 * string so the error can sit anywhere in the dialog.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.activity.HomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signed out, an unknown gift card shows the back end's error; a known card shows its balance. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardBalanceFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void unknownCardShowsErrorKnownCardShowsBalance() throws InterruptedException {
        // Logging out first makes this the signed-out case the test names.
        CoreConfig.customerCoreInstance().logout(false, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // commitNow swaps the fragment in synchronously, so its fields are found right after.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container_layout, GiftCardBalanceFragment.newInstance()).commitNow();

        check(home, "6006499999999999", "1111");
        // The whole decor view is searched, so the message is found whatever child view holds it.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("That gift card number or PIN is not valid."));
        // Dismissing the error dialog keeps it from covering the screen for the second check.
        ShadowDialog.getLatestDialog().dismiss();
        TestSession.settle();

        check(home, "6006492222222222", "5678");
        // The amount view exists only once the balance result is shown, so its presence ends the
        // wait.
        TestSession.waitFor(() -> home.findViewById(R.id.gift_card_balance_success_amount) != null);
        assertEquals("$40.00", ((TextView) home.findViewById(R.id.gift_card_balance_success_amount)).getText().toString());
    }

    private static void check(HomeActivity home, String number, String pin) {
        ((EditText) home.findViewById(R.id.gift_card_balance_card_number_edit_text)).setText(number);
        ((EditText) home.findViewById(R.id.gift_card_balance_security_code_edit_text)).setText(pin);
        home.findViewById(R.id.gift_card_balance_check_balance_button).performClick();
    }

    private static String text(View v) {
        // A TextView, including subclasses such as Button, adds its text and a newline; any other
        // view adds nothing itself.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        // Children are visited depth-first in order, so a group holding a title and a message
        // yields "title\nmessage\n"; the instanceof test guards the cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
