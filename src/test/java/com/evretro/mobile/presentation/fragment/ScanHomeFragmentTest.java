package com.evretro.mobile.presentation.fragment;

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

/** J26: signed in, tapping Scan on home shows the account's earn code from the back end. */
@RunWith(RobolectricTestRunner.class)
public class ScanHomeFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void scanTabShowsEarnCode() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        home.findViewById(R.id.bmvScan).performClick();
        TestSession.waitFor(() -> {
            ImageView code = home.findViewById(R.id.barcode_scan_image);
            return code != null && code.isShown() && code.getDrawable() != null;
        });
    }
}
