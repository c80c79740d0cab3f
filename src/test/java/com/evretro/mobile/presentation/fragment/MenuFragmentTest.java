package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.NavOrderActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12: with a restaurant and pickup chosen, the menu shows the back end's categories. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void menuShowsTheBackEndsCategories() throws Exception {
        StartOrderFragmentTest.readyBag();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NavOrderActivity.class)
                .putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, true);
        NavOrderActivity activity = Robolectric.buildActivity(NavOrderActivity.class, open).setup().get();
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof MenuFragment);
        RecyclerView categories = activity.findViewById(R.id.menu_recycler);
        TestSession.waitFor(() -> {
            categories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            categories.layout(0, 0, 1080, 4000);
            return shows(categories, "Burgers");
        });
        assertTrue(shows(categories, "Drinks"));
    }
}
