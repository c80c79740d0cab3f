package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.model.EvretroLocation;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: a restaurant saved as favourite is listed under Account -> Favorites -> restaurants, from the back end. */
@RunWith(RobolectricTestRunner.class)
public class AccountFavoritesFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void savedRestaurantIsListed() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        EvretroLocation river = new EvretroLocation();
        river.setId("1002");
        boolean[] saved = new boolean[1];
        CoreConfig.buildPreferenceCore().saveFavoriteLocation(river, () -> saved[0] = true);
        TestSession.waitFor(() -> saved[0]);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.Favorites);
        Activity activity = Robolectric.buildActivity(AccountSectionsActivity.class, intent).setup().get();
        TestSession.settle();
        activity.findViewById(R.id.favorites_location_button).performClick();
        TestSession.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.location_list_locations_recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.location_list_locations_recycler_view);
        TextView address = list.getChildAt(0).findViewById(R.id.favorite_location_address_text_view);
        assertTrue(address.getText().toString(), address.getText().toString().contains("8 River Road"));
    }
}
