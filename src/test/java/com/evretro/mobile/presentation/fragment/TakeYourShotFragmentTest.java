package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.model.TakeYourShot;
import com.evretro.mobile.presentation.widget.RedeemCodeLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J50: a giveaway code in the code screen's own form (ABC-DEF-GHI) is redeemed and the score screen shows what it gave. */
@RunWith(RobolectricTestRunner.class)
public class TakeYourShotFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void codeIsRedeemedAndScoreShown() throws Exception {
        EvretroActivity host = (EvretroActivity) TestSession.openSettingsSignedIn();
        TakeYourShotFragment shot = TakeYourShotFragment.newInstance();
        Bundle args = new Bundle();
        args.putParcelable(TakeYourShotFragment.TAKE_YOUR_SHOT_KEY, new TakeYourShot(true, true));
        shot.setArguments(args);
        host.addFragment(R.id.container_title_container_layout, shot);
        TestSession.settle();

        ((RedeemCodeLayout) host.findViewById(R.id.redeem_code_edit_frame_setting)).getEditText().setText("ABC-DEF-123");
        host.findViewById(R.id.redeem_code_button_setting).performClick();
        TestSession.waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.container_title_container_layout) instanceof TakeYourShotScoreFragment);
        TextView title = host.findViewById(R.id.text_header);
        assertEquals("25 bonus points", title.getText().toString());
    }
}
