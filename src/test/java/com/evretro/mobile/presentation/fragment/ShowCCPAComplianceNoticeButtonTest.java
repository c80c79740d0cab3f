package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.NavOrderActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J40: the CCPA notice reads its heading first and has one "Start order" button, the one its code wires, which closes it. */
@RunWith(RobolectricTestRunner.class)
public class ShowCCPAComplianceNoticeButtonTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void headingFirstAndItsOneButtonCloses() throws Exception {
        NavOrderActivity activity = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestSession.settle();
        TestOrders.readyBag(); // a restaurant and pickup method chosen, as before a start-order tap
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isCCPAComplianceShown", false).commit();
        StartOrderFragment start = StartOrderFragment.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.home_container_layout, start).commitNow();
        TestSession.settle();
        start.showCCPAScreen(); // what a signed-in start-order tap calls
        String tag = ShowCCPAComplianceDialogFragment.Companion.getFRAGMENT_TAG();
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        TestSession.settle();
        ShowCCPAComplianceDialogFragment notice = (ShowCCPAComplianceDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);

        ViewGroup root = (ViewGroup) notice.getView();
        assertTrue(root.indexOfChild(root.findViewById(R.id.title_text)) < root.indexOfChild(root.findViewById(R.id.ccpa_point1)));
        assertEquals(1, startOrderButtons(root));
        notice.getDialog().findViewById(R.id.startOrderButton).performClick();
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    private static int startOrderButtons(View view) {
        if (view instanceof Button) return view.isShown() && "Start order".contentEquals(((Button) view).getText()) ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += startOrderButtons(((ViewGroup) view).getChildAt(i));
        return n;
    }
}
