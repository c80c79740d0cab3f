/*
 * Hosts the start-order fragment in the order activity with a signed-in user and a ready bag, then
 * calls its CCPA step directly. It then checks the notice dialog that step adds: the stored shown
 * flag, the heading placed above the first point, a single visible start-order button, the link's
 * target, and that the button dismisses the dialog. Each time, the dialog is found by the tag its
 * companion object exposes.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

/** A signed-in start order shows the CCPA notice once, its heading first; its "here" link opens the back end's privacy policy page; its one "Start order" button, the one its code wires, closes it. */
@RunWith(RobolectricTestRunner.class)
public class ShowCCPAComplianceDialogFragmentTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void noticeLinksThePrivacyPolicy() throws Exception {
        NavOrderActivity activity = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestSession.settle();
        TestOrders.readyBag(); // a restaurant and pickup method chosen, as before a start-order tap
        // Clearing the flag first means this run must show the notice and set the flag, so the
        // later true read is not left over from an earlier test.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isCCPAComplianceShown", false).commit();
        StartOrderFragment start = StartOrderFragment.newInstance(null); // the start-order screen (the order tab's choice for this state is not reached yet)
        // commitNow attaches the fragment synchronously, so its view exists before showCCPAScreen
        // is called.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.home_container_layout, start).commitNow();
        TestSession.settle();

        start.showCCPAScreen(); // what StartOrderEventHandler calls on a signed-in start-order tap
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ShowCCPAComplianceDialogFragment.Companion.getFRAGMENT_TAG()) != null);
        TestSession.settle();
        ShowCCPAComplianceDialogFragment notice = (ShowCCPAComplianceDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(ShowCCPAComplianceDialogFragment.Companion.getFRAGMENT_TAG());
        // The flag is already true while the dialog is up, before anything in it is pressed.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isCCPAComplianceShown", false));
        assertTrue(notice.getDialog().isShowing());
        ViewGroup root = (ViewGroup) notice.getView();
        // indexOfChild gives each view's position among the root's direct children, so a lower
        // index for the heading means it comes first in the layout.
        assertTrue(root.indexOfChild(root.findViewById(R.id.title_text)) < root.indexOfChild(root.findViewById(R.id.ccpa_point1)));
        assertEquals(1, startOrderButtons(root));

        TextView point = notice.getDialog().findViewById(R.id.ccpa_point1);
        // Only the first clickable span in the first point is checked, and it must cover exactly
        // the word "here".
        ClickableSpan[] links = ((Spanned) point.getText()).getSpans(0, point.getText().length(), ClickableSpan.class);
        assertEquals("here", point.getText().subSequence(((Spanned) point.getText()).getSpanStart(links[0]),
                ((Spanned) point.getText()).getSpanEnd(links[0])).toString());
        // Invoking the span's onClick runs the link's handler with the point's text view, as a tap
        // would. The activity it starts is then read from the activity's shadow.
        links[0].onClick(point);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerWebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("Privacy Policy", browser.getStringExtra("webview_title"));
        assertEquals(200, ((HttpURLConnection) new URL(browser.getStringExtra("")).openConnection()).getResponseCode()); // the back end's page

        notice.getDialog().findViewById(R.id.startOrderButton).performClick();
        // The tag no longer resolving in the fragment manager is how the dismissal is observed.
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ShowCCPAComplianceDialogFragment.Companion.getFRAGMENT_TAG()) == null);
    }

    /**
     * Counts matches across the subtree rooted at view. A button counts 1 only if it is shown and
     * its text is exactly "Start order". A group adds up its children's counts, and any other view
     * gives 0. For example, a root holding one shown "Start order" button and one hidden one gives
     * 1.
     */
    private static int startOrderButtons(View view) {
        if (view instanceof Button) return view.isShown() && "Start order".contentEquals(((Button) view).getText()) ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += startOrderButtons(((ViewGroup) view).getChildAt(i));
        return n;
    }
}
