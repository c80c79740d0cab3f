package com.evretro.mobile.presentation.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J50: an 8-character giveaway code unlocks its offer once; a wrong code shows the invalid-code panel. */
@RunWith(RobolectricTestRunner.class)
public class PringlesEnterCodeActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void codeUnlocksOnceAndWrongCodeIsRefused() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        PringlesEnterCodeActivity screen = enter("crisp8ab");
        TestSession.waitFor(() -> screen.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);

        PringlesEnterCodeActivity wrong = enter("NOTACODE");
        TestSession.waitFor(() -> wrong.findViewById(R.id.layout_invalid_offer).getVisibility() == View.VISIBLE
                && wrong.findViewById(R.id.layout_success).getVisibility() != View.VISIBLE);
    }

    private static PringlesEnterCodeActivity enter(String code) {
        PringlesEnterCodeActivity screen = Robolectric.buildActivity(PringlesEnterCodeActivity.class).setup().get();
        ViewGroup boxes = screen.findViewById(R.id.pincode_widget);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setText(code.substring(i, i + 1));
        }
        TestSession.settle();
        screen.findViewById(R.id.tv_unlock_offer).performClick();
        return screen;
    }
}
