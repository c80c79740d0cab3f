package com.evretro.mobile.presentation.activity;

import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: an offer code typed on the code-entry page is claimed on the back end (the field clears on success). */
@RunWith(RobolectricTestRunner.class)
public class OfferScanActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void claimsTypedCode() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        OfferScanActivity screen = Robolectric.buildActivity(OfferScanActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        TestSession.settle();
        EditText code = screen.findViewById(R.id.etOfferCode);

        code.setText("FREEFRIES");
        screen.findViewById(R.id.btnUploadOffer).performClick();
        TestSession.waitFor(() -> code.getText().length() == 0);
    }
}
