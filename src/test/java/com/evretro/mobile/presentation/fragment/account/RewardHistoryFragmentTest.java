package com.evretro.mobile.presentation.fragment.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.google.android.material.tabs.TabLayout;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** J23: Account -> History -> Rewards lists the account's order from the back end with its total. */
@RunWith(RobolectricTestRunner.class)
public class RewardHistoryFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void historyShowsThePlacedOrder() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        JsonObject order = TestOrders.placeOrder();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.History);
        Activity activity = Robolectric.buildActivity(AccountSectionsActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab);
        tabs.getTabAt(1).view.performClick(); // the Rewards tab

        RecyclerView recent = activity.findViewById(R.id.rvRecentItems);
        TestSession.waitFor(() -> recent.getAdapter().getItemCount() == 2 && recent.getChildCount() > 0);
        TextView total = recent.getChildAt(0).findViewById(R.id.total_text);
        assertEquals(String.format(Locale.US, "$%.2f", order.get("totalAmount").getAsDouble()), total.getText().toString());
    }
}
