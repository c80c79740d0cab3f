/*
 * Opens the account sections screen at Help and Feedback, with no back end rule, and clicks its
 * feedback row. It checks the intent the click starts: the in-app browser with the feedback title
 * as its title extra, and a URL under the back end's support pages.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help and feedback opens Contact us; its feedback row opens the feedback page (served by the back end) in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsFragmentTest {

    @Test
    public void feedbackRowOpensTheFeedbackPage() {
        Context context = ApplicationProvider.getApplicationContext();
        // The extra picks which section the activity shows.
        Intent open = new Intent(context, AccountSectionsActivity.class).putExtra(
                AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.HelpAndFeedback);
        AccountSectionsActivity activity = Robolectric.buildActivity(AccountSectionsActivity.class, open).setup().get();
        // Idling the main looper runs posted work, so the section's views exist before
        // findViewById.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.contact_us_feedback_text).performClick();
        // Robolectric records the started intent without launching it, so the test reads its
        // extras directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerWebBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(context.getString(R.string.contact_us_feedback_title), next.getStringExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE));
        // Only the prefix is fixed, so any page under the back end's support path passes.
        assertTrue(next.getStringExtra(InnerWebBrowserActivity.WEB_BROWSER_URL).startsWith(BuildConfig.BACKEND_URL + "pages/support/")); // A page of the back end
    }
}
