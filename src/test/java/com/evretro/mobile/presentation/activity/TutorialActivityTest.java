package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.fragment.TutorialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J06: the offers tutorial pages through to its end, closes and is remembered as seen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void tappingThroughTheTourFinishesIt() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        View action = tutorial.findViewById(R.id.tutorial_action_button);
        for (int i = 0; i < 10 && !tutorial.isFinishing(); i++) {
            action.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tutorial.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(tutorial)
                .getBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true));
    }
}
