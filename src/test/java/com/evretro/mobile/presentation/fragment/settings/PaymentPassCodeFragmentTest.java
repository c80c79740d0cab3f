/*
 * Checks the passcode settings under Robolectric in two ways: changing an existing passcode from
 * the account sections screen, and switching a passcode on and off from the passcode settings
 * screen. Each step that needs a code makes the settings screen start PasscodeEntryActivity for a
 * result. enter catches that start, builds the entry screen itself, types the digits through type
 * and feeds the entry screen's result back into the settings screen. The change test then confirms
 * the new code on the back end with CustomerCore.verifyPasscode.
 */
package com.evretro.mobile.presentation.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.activity.PasscodeEntryActivity;
import com.evretro.mobile.presentation.activity.PasscodeSettingsActivity;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings -> payment passcode -> change: old 1234 accepted, new 2468 stored on the back end. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPassCodeFragmentTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void changePasscodeStoresTheNewCode() throws Exception {
        // The extra picks which account section the activity opens on, here Settings.
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.Settings);
        // Signing in before the activity is built means the screen starts with a session; the
        // returned core is kept for the final check.
        CustomerCore core = TestSession.signIn("demo@example.com", "Demo1234!");
        Activity settings = Robolectric.buildActivity(AccountSectionsActivity.class, open).setup().get();
        TestSession.settle();
        settings.findViewById(R.id.settings_passcode_text_view).performClick();
        // The null check comes first because the layout is not there until the passcode screen has
        // been inflated.
        TestSession.waitFor(() -> settings.findViewById(R.id.passcode_settings_change_passcode_layout) != null
                && settings.findViewById(R.id.passcode_settings_change_passcode_layout).isShown());
        TestSession.settle();
        settings.findViewById(R.id.passcode_settings_change_passcode_text_view).performClick();

        // The old code goes in once, with no confirm step.
        enter(settings, "1234", null);
        // The new code is typed twice, the second time on the entry screen's confirm step.
        enter(settings, "2468", "2468");
        TestSession.waitFor(() -> "Passcode changed".equals(ShadowToast.getTextOfLatestToast()));

        // Stays null until the listener answers; success sets true and failure sets false, so
        // either outcome ends the wait and the assertion tells them apart.
        AtomicReference<Boolean> verified = new AtomicReference<>();
        core.verifyPasscode("2468", new CoreBaseDisposableResponselessListener() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess() { verified.set(true); }
            @Override public void onCompletionFailure(String failureMessage) { verified.set(false); }
        });
        TestSession.waitFor(() -> verified.get() != null);
        assertTrue(verified.get());
    }

    /** The passcode settings screen: an account without a passcode turns it on (1357, then confirmed), then off, asked for it once. */
    @Test
    public void passcodeSettingsScreenTurnsThePasscodeOnAndOff() throws Exception {
        TestSession.signIn("card@example.com", "Card1234!");
        Activity settings = Robolectric.buildActivity(PasscodeSettingsActivity.class).setup().get();
        TestSession.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the profile has loaded
        CompoundButton enabled = settings.findViewById(R.id.passcode_settings_passcode_enabled_switch);
        View change = settings.findViewById(R.id.passcode_settings_change_passcode_layout);

        // Turning the switch on asks for a new code with confirmation, here 1357 twice.
        enabled.performClick();
        enter(settings, "1357", "1357");
        TestSession.waitFor(() -> enabled.isChecked() && change.isShown());

        // Turning it off asks for the current code once, with no confirm step.
        enabled.performClick();
        enter(settings, "1357", null);
        TestSession.waitFor(() -> !change.isShown());
        assertFalse(enabled.isChecked());
    }

    /** Types the code into the entry screen the settings screen opened (twice when confirm is given) and hands its result back. */
    private static void enter(Activity settings, String code, String confirm) throws InterruptedException {
        ShadowActivity shadow = shadowOf(settings);
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        // getNextStartedActivityForResult takes the start off Robolectric's queue, so the first
        // hit is kept and later polls skip the call instead of overwriting it with null.
        TestSession.waitFor(() -> {
            if (started.get() == null) started.set(shadow.getNextStartedActivityForResult());
            return started.get() != null;
        });
        Intent intent = started.get().intent;
        // Fails fast if the settings screen started anything other than the entry screen.
        assertEquals(PasscodeEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run started activities, so the entry screen is built here from the
        // captured intent.
        Activity entry = Robolectric.buildActivity(PasscodeEntryActivity.class, intent).setup().get();
        TestSession.settle();
        entry.findViewById(R.id.pinEditText).requestFocus(); // the user taps the first box
        type(entry, code);
        if (confirm != null) {
            Thread.sleep(300); // the entry screen moves to its confirm step on a 125 ms timer
            TestSession.settle();
            type(entry, confirm);
        }
        TestSession.waitFor(entry::isFinishing);
        // Delivers the entry screen's result code and data to the settings screen under the same
        // intent, as if the entry screen had returned to it.
        shadow.receiveResult(intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
    }

    /** Types one key at a time into the box that has the focus, as the keyboard does. */
    public static void type(Activity entry, String code) {
        for (char key : code.toCharArray()) {
            ((EditText) entry.getWindow().getDecorView().findFocus()).append(String.valueOf(key));
            TestSession.settle();
        }
    }
}
