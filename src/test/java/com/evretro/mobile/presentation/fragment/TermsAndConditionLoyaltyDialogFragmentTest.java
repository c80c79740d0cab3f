/*
 * Signs in two accounts whose profiles have unaccepted terms and runs one shared helper for each.
 * The helper opens the home screen, waits for the terms dialog, turns on the agreement switch and
 * presses agree. It then reads the profile back from CustomerCore to check that the acceptance was
 * stored. The two tests differ only in the account used.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.activity.HomeActivity;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** When the profile's terms are not accepted the terms dialog opens (the updated terms for a loyalty member, the loyalty terms otherwise); agreeing stores the acceptance. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionLoyaltyDialogFragmentTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void acceptUpdatedTerms() throws Exception {
        agreeToTerms(TestSession.signIn("terms@example.com", "Terms1234!"));
    }

    @Test
    public void acceptUpdatedLoyaltyTerms() throws Exception {
        agreeToTerms(TestSession.signIn("loyaltyterms@example.com", "Terms1234!"));
    }

    private static void agreeToTerms(CustomerCore core) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // instanceof is false for null, so the wait holds until a fragment with that tag has been
        // added and is of the dialog's type.
        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(TermsAndConditionLoyaltyDialogFragment.FRAGMENT_TAG)
                instanceof TermsAndConditionLoyaltyDialogFragment);
        android.view.View dialogView = ((TermsAndConditionLoyaltyDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(TermsAndConditionLoyaltyDialogFragment.FRAGMENT_TAG)).requireView();
        Button agree = dialogView.findViewById(R.id.loyalty_toggle_btn_agree);
        // The agree button starts disabled and only the switch enables it; the two assertions pin
        // down that order.
        assertTrue(!agree.isEnabled());
        dialogView.findViewById(R.id.loyalty_t_c_switch).performClick();
        assertTrue(agree.isEnabled());
        agree.performClick();
        // The tag no longer resolving shows that the dialog dismissed itself after the agreement.
        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(TermsAndConditionLoyaltyDialogFragment.FRAGMENT_TAG) == null);

        AtomicReference<UserProfile> profile = new AtomicReference<>();
        // getProfile answers through the listener, and only a success stores the profile. A
        // failure leaves the reference null and the wait below unmet.
        core.getProfile(new CoreBaseDisposableResponseListener<UserProfile>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(UserProfile response) { profile.set(response); }
            @Override public void onCompletionFailure(String failureMessage) { }
        });
        TestSession.waitFor(() -> profile.get() != null);
        assertTrue(profile.get().getTerms());
    }
}
