/*
 * Builds a bare AppCompatActivity whose content is a FrameLayout carrying the app's container id,
 * then adds the giveaway-code fragment there with its arguments. It drives the fragment's redeem
 * field twice: first with a rejected code, then with a valid one that replaces the fragment with
 * the score screen. Text goes in one character at a time through the helper so the field's
 * formatting runs. Each press of the redeem button waits for the back end's result to show.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.model.TakeYourShot;
import com.evretro.mobile.presentation.widget.RedeemCodeLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A typed giveaway code shows what the back end gave on the score screen; a wrong code shows the invalid-code message on the field. */
@RunWith(RobolectricTestRunner.class)
public class TakeYourShotFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void goodCodeShowsRewardAndWrongCodeShowsError() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        // Hosted as a host screen would: in the app's fragment container, with a signed-in TakeYourShot.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The score screen later turns up in the container with this id, so the test host has to
        // carry the same id.
        container.setId(R.id.container_title_container_layout);
        host.setContentView(container);
        TakeYourShotFragment fragment = TakeYourShotFragment.newInstance();
        Bundle args = new Bundle();
        args.putParcelable(TakeYourShotFragment.TAKE_YOUR_SHOT_KEY, new TakeYourShot(false, true));
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(R.id.container_title_container_layout, fragment).commitNow();
        TestSession.settle();

        View frame = fragment.requireView().findViewById(R.id.redeem_code_edit_frame);
        EditText code = ((RedeemCodeLayout) frame).getEditText();
        TextView error = frame.findViewById(R.id.redemption_error);
        type(code, "NOTACODE1");
        fragment.requireView().findViewById(R.id.redeemCodeButton).performClick();
        TestSession.waitFor(error::isShown);
        // endsWith allows any prefix in the error text before the app's invalid-code string.
        assertTrue(error.getText().toString().endsWith(host.getString(R.string.error_invalid_code)));

        // Clearing the field keeps the wrong code's characters out of the new one. The check below
        // also shows that the error is hidden again once new text is typed.
        code.setText("");
        type(code, "WINALP001");
        // For example, the nine characters typed one by one come out as WIN-ALP-001, with dashes
        // added after the third and sixth characters.
        assertEquals("WIN-ALP-001", code.getText().toString());
        assertFalse(error.isShown());
        TestSession.settle();
        fragment.requireView().findViewById(R.id.redeemCodeButton).performClick();
        // Both checks are needed: the container can hold the score fragment before its view
        // exists, and the lines below read that view.
        TestSession.waitFor(() -> {
            Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.container_title_container_layout);
            return shown instanceof TakeYourShotScoreFragment && shown.getView() != null;
        });
        View score = host.getSupportFragmentManager().findFragmentById(R.id.container_title_container_layout).requireView();
        assertEquals("25 bonus points", ((TextView) score.findViewById(R.id.text_header)).getText().toString());
        // The point balance depends on the account, so only its form is checked: a run of digits
        // between "You now have" and "points.".
        assertTrue(((TextView) score.findViewById(R.id.text_description)).getText().toString().matches("You now have \\d+ points\\."));
    }

    /** Types one character at a time, as the keyboard does, so the field's dash filter runs. */
    private static void type(EditText field, String text) {
        // append adds each character at the end of the text, as a keystroke does, so the field's
        // filters see every single change.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }
}
