package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.fragment.TutorialFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offers tutorial pages through to its end, closes and is remembered as seen; a guest's first tap on Rewards opens it
 * over the offers the back end lists for a guest, with no sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void guestsFirstRewardsTapOpensTheTutorialWithoutSignIn() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // what the start opened before the tap
        home.findViewById(R.id.bmvRewards).performClick();
        TestSession.waitFor(() -> home.findViewById(R.id.offers_recycler) != null
                && ((RecyclerView) home.findViewById(R.id.offers_recycler)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.offers_recycler)).getAdapter().getItemCount() > 0);
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
        assertTrue(started.toString(), started.contains(TutorialActivity.class.getName()));
        assertFalse(started.toString(), started.contains(LoginActivity.class.getName()));
    }

    /** The tour's button holds its word at a finger's height; a tap on it turns page one, and tapping on finishes the tour. */
    @Test
    public void tappingThroughTheTourFinishesIt() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        View action = tutorial.findViewById(R.id.tutorial_action_button);
        TextView word = action.findViewById(R.id.tutorial_action_button_text); // the word stands inside the button
        assertEquals(tutorial.getString(R.string.next), word.getText().toString());
        assertTrue(TestSession.inSight(action) && action.getHeight() >= action.getResources().getDisplayMetrics().density * 40);
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) tutorial.findViewById(R.id.tutorial_viewpager)).getCurrentItem());
        for (int i = 0; i < 10 && !tutorial.isFinishing(); i++) {
            action.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tutorial.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(tutorial)
                .getBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true));
    }

    /** After the rewards tour's screen is made again (a configuration change), back on its first page still closes it. */
    @Test
    public void backClosesTheRewardsTourAfterTheScreenIsRecreated() {
        RewardsOnboardingActivity tour = Robolectric.buildActivity(RewardsOnboardingActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        tour.onBackPressed();
        assertTrue(tour.isFinishing());
    }

    /** After the offers tour's screen is made again (a rotation), its first page shows its title and text again. */
    @Test
    public void offersTourShowsItsPageAfterTheScreenIsRecreated() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tutorial.getString(R.string.offer_tutorial_page_one_title),
                ((TextView) tutorial.findViewById(R.id.offer_tutorial_page_title)).getText().toString());
    }
}
