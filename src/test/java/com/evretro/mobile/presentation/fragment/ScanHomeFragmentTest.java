package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.HomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signed in, tapping Scan on home shows the account's earn code from the back end; tapping the code enlarges it at full brightness. */
@RunWith(RobolectricTestRunner.class)
public class ScanHomeFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void scanTabShowsEarnCodeAndEnlargesIt() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        home.findViewById(R.id.bmvScan).performClick();
        TestSession.waitFor(() -> {
            ImageView code = home.findViewById(R.id.barcode_scan_image);
            return code != null && code.isShown() && code.getDrawable() != null;
        });
        // the tap lands on the code itself: the view the screen enlarges on is the code's own frame, with a finger's size
        View target = (View) home.findViewById(R.id.barcode_scan_image).getParent();
        assertEquals(R.id.barcode_linear_layout, target.getId());
        assertTrue(TestSession.inSight(target) && target.getHeight() >= target.getResources().getDisplayMetrics().density * 40);
        TestSession.waitFor(target::hasOnClickListeners); // the code's frame takes taps once the code's bytes came (the layout's placeholder picture shows before)
        target.performClick();
        TestSession.waitFor(() -> {
            Dialog enlarged = ShadowDialog.getLatestDialog();
            return enlarged != null && enlarged.isShowing() && enlarged.findViewById(R.id.pick_back_icon) != null;
        });
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, home.getWindow().getAttributes().screenBrightness, 0f);
    }
}
