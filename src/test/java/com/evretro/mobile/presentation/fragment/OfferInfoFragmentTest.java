package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.OfferInfoActivity;
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem;
import com.evretro.mobile.presentation.model.Offer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J25: an offer chosen on the home screen's Offers tab starts an order that carries it. */
@RunWith(RobolectricTestRunner.class)
public class OfferInfoFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void offerFromOffersTabStartsAnOrderWithIt() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        home.changeFragment(HomeMenuNavigationItem.Offers);
        TestSession.settle();
        RecyclerView grid = home.findViewById(R.id.offers_recycler);
        TestSession.waitFor(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 4000);
            return grid.getChildCount() > 0;
        });
        grid.getChildAt(0).performClick();

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(OfferInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        Offer offer = started.intent.getParcelableExtra("selected_offer");
        OfferInfoActivity info = Robolectric.buildActivity(OfferInfoActivity.class, started.intent).setup().get();
        TestSession.settle();
        info.findViewById(R.id.offer_info_start_an_order_button).performClick();
        shadowOf(home).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(NavOrderActivity.class.getName(), order.getComponent().getClassName());
        Offer carried = order.getParcelableExtra("offer_argument");
        assertNotNull(carried);
        assertEquals(offer.getOfferTitle(), carried.getOfferTitle());
    }
}
