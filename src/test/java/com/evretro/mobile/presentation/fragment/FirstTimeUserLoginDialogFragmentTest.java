/*
 * Runs the app's start as a signed-out guest. The intent the splash activity starts builds home.
 * The test waits for the first-time prompt fragment under its tag, then checks three things: the
 * window background is partly transparent, the panel holding the sign-up button is fully opaque,
 * and the "Not right now" button is in sight. Clicking that button must hide the dialog.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.SplashActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-time sign-up prompt over home dims the screen under it and stands on its own opaque panel, so home's texts do not run through its words; "Not right now" closes it. */
@RunWith(RobolectricTestRunner.class)
public class FirstTimeUserLoginDialogFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void promptDimsHomeAndStandsOnItsPanel() throws Exception {
        CoreConfig.customerCoreInstance().logout(false, null); // a guest on the app's first start
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still finds
        // it.
        TestSession.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The tag is shared by name with another dialog, so the instanceof check makes sure the
        // fragment found is this prompt.
        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("TermsAndConditionLoyaltyDialogFragment") instanceof FirstTimeUserLoginDialogFragment);
        TestSession.settle();
        Dialog prompt = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TermsAndConditionLoyaltyDialogFragment")).getDialog();

        // Both background checks cast to ColorDrawable, so a background of another drawable type
        // fails with a ClassCastException.
        int backdrop = ((ColorDrawable) prompt.getWindow().getDecorView().getBackground()).getColor();
        assertTrue(Color.alpha(backdrop) > 0 && Color.alpha(backdrop) < 255); // home dimmed, not hidden
        // The panel is taken as the sign-up button's direct parent.
        View panel = (View) prompt.findViewById(R.id.sign_me_up).getParent();
        // An alpha of 255 means fully opaque, so home's text cannot show through the prompt's
        // words.
        assertEquals(255, Color.alpha(((ColorDrawable) panel.getBackground()).getColor()));
        assertTrue(TestSession.inSight(prompt.findViewById(R.id.not_right_now)));

        prompt.findViewById(R.id.not_right_now).performClick();
        TestSession.waitFor(() -> !prompt.isShowing());
    }
}
