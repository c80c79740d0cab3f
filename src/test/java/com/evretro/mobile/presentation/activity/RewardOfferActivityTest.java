package com.evretro.mobile.presentation.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.TestSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: signed in, the rewards and offers screen lists the account's offers from the back end. */
@RunWith(RobolectricTestRunner.class)
public class RewardOfferActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void listsOffersFromBackEnd() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        RewardOfferActivity screen = Robolectric.buildActivity(RewardOfferActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        TestSession.waitFor(() -> shows(root, "Free Medium Fries"));
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
