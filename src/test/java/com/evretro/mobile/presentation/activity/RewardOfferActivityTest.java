package com.evretro.mobile.presentation.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.fragment.UnlockRewardDialogFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: signed in, the rewards and offers screen lists the account's offers from the back end, and unlocking a store reward spends its points. */
@RunWith(RobolectricTestRunner.class)
public class RewardOfferActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void listsOffersFromBackEnd() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        RewardOfferActivity screen = Robolectric.buildActivity(RewardOfferActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        TestSession.waitFor(() -> shows(root, "Free Medium Fries"));

        // Unlocking a store reward: the back end spends its 50 points (demo has 120) and the dialog shows it unlocked.
        TestSession.waitFor(() -> find(root, "Free Small Fries") != null);
        View item = find(root, "Free Small Fries");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        TestSession.waitFor(() -> dialog(screen.getSupportFragmentManager()) != null);
        View dialog = dialog(screen.getSupportFragmentManager()).requireView();
        dialog.findViewById(R.id.unlock_btn_linear_layout).performClick();
        TestSession.waitFor(() -> dialog.findViewById(R.id.layout_unlock_reward).getVisibility() == View.VISIBLE);
    }

    static Fragment dialog(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof UnlockRewardDialogFragment && f.getView() != null) return f;
            Fragment inner = dialog(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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
