/*
 * Builds the QA cookie screen, types a value, taps submit and reads the default shared preferences
 * under the activity's QA_COOKIE_VALUE key. The null default makes a missing entry fail the
 * equality check. isFinishing confirms that submitting also closes the screen.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.evretro.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The QA tool keeps the typed cookie value in the default preferences and closes. */
@RunWith(RobolectricTestRunner.class)
public class QaAutomationTextBoxActivityTest {

    @Test
    public void submitStoresTheCookieValue() {
        QaAutomationTextBoxActivity activity = Robolectric.buildActivity(QaAutomationTextBoxActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etCookieValue)).setText("qa=1");
        activity.findViewById(R.id.btnSubmit).performClick();

        assertEquals("qa=1", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(QaAutomationTextBoxActivity.QA_COOKIE_VALUE, null));
        assertTrue(activity.isFinishing());
    }
}
