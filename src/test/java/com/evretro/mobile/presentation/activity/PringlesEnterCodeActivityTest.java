/*
 * Drives the code-entry screen against a class-wide back end whose campaign config key is set to
 * true before any test runs. One test reaches the screen from home: it waits for sign-in to write
 * the onboarding flag, closes the rewards curtain, expands the offers bottom sheet and taps its
 * promotion image. The other enters a valid code and then a wrong one, each on a fresh screen.
 * enter fills the pin boxes one character at a time and taps unlock, leaving the caller to wait
 * for the result panel.
 */
package com.evretro.mobile.presentation.activity;

import android.view.View;
import android.view.ViewGroup;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.evretro.backend.BackendServer;
import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.fragment.RewardOnBoardingInitHomeFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An 8-character giveaway code unlocks its offer once; a wrong code shows the invalid-code panel. */
@RunWith(RobolectricTestRunner.class)
public class PringlesEnterCodeActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /** The remote-config value that turns the giveaway campaign on. */
    @BeforeClass
    public static void campaignOn() throws Exception {
        BackendServer.setConfig(EvretroSharedPreferences.Pringles2020.getRemoteConfigKey(), "true");
    }

    /** Signed in at home, the offers drawer opens from its heading and its campaign header opens the code screen. */
    @Test
    public void homeOffersDrawerHeaderOpensTheCodeScreen() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        // Home is built only after sign-in has written this preference, so it opens on the rewards
        // onboarding fragment.
        TestSession.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("isRewardOnBoardingVisible"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The close button belongs to the onboarding fragment, so it can only be tapped once that
        // fragment fills the container.
        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof RewardOnBoardingInitHomeFragment);
        TestSession.settle();
        home.findViewById(R.id.filter_amenities_close_button).performClick(); // the customer closes the rewards curtain
        TestSession.settle();

        home.findViewById(R.id.home_slide_up_panel_heading).performClick();
        // Both conditions are needed, because the promotion image sits in the sheet and can only
        // be tapped once it is shown.
        TestSession.waitFor(() -> BottomSheetBehavior.from(home.findViewById(R.id.home_slide_up_panel)).getState() == BottomSheetBehavior.STATE_EXPANDED
                && home.findViewById(R.id.promotionImage) != null && home.findViewById(R.id.promotionImage).isShown());
        home.findViewById(R.id.promotionImage).performClick();
        TestSession.waitForStarted(PringlesEnterCodeActivity.class);
    }

    @Test
    public void codeUnlocksOnceAndWrongCodeIsRefused() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        // The wrong code below is also eight characters, so the two differ only in value, not
        // length.
        PringlesEnterCodeActivity screen = enter("crisp8ab");
        TestSession.waitFor(() -> screen.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);

        // A fresh screen; the wait also needs success not visible, so a leftover success panel
        // cannot satisfy it.
        PringlesEnterCodeActivity wrong = enter("NOTACODE");
        TestSession.waitFor(() -> wrong.findViewById(R.id.layout_invalid_offer).getVisibility() == View.VISIBLE
                && wrong.findViewById(R.id.layout_success).getVisibility() != View.VISIBLE);
        assertFalse(wrong.findViewById(R.id.tv_success_header).isShown());
    }

    private static PringlesEnterCodeActivity enter(String code) {
        PringlesEnterCodeActivity screen = Robolectric.buildActivity(PringlesEnterCodeActivity.class).setup().get();
        ViewGroup boxes = screen.findViewById(R.id.pincode_widget);
        // Each pin box is a ViewGroup whose first child is its EditText, and character i goes into
        // box i; a code longer than the box count would reach a missing box.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setText(code.substring(i, i + 1));
        }
        // Lets the widget handle the text changes before unlock is tapped.
        TestSession.settle();
        screen.findViewById(R.id.tv_unlock_offer).performClick();
        return screen;
    }
}
