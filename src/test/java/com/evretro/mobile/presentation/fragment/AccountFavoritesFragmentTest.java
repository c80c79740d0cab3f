package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.model.EvretroLocation;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** J28: a meal and a restaurant saved as favourites are listed under Account -> Favorites (meals, restaurants), from the back end; the meal's name stays in sight under its picture. */
@RunWith(RobolectricTestRunner.class)
public class AccountFavoritesFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void savedMealAndRestaurantAreListed() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        EvretroLocation river = new EvretroLocation();
        river.setId("1002");
        river.setCountry("US");
        CoreConfig.customerCoreInstance().saveCurrentLocation(river); // the restaurant the meal was ordered at
        boolean[] saved = new boolean[2];
        CoreConfig.buildPreferenceCore().saveFavoriteLocation(river, () -> saved[0] = true);
        TestSession.waitFor(() -> saved[0]);
        BagItem single = new BagItem();
        single.setSalesItemId(1011);
        single.setMenuItemId(101);
        single.setQuantity(1);
        single.setDisplayName("Classic Single");
        CoreConfig.buildPreferenceCore().saveFavoriteMeal(new FavoriteMeal("My lunch", Collections.singletonList(single)),
                new PreferenceCore.SaveFavoriteResponseListener() {
                    @Override public void onCompletionSuccess(FavoriteMeal meal) { saved[1] = true; }
                    @Override public void onCompletionFailure(String message) { }
                    @Override public void onNameConflictResult(FavoriteMeal meal) { }
                });
        TestSession.waitFor(() -> saved[1]);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.Favorites);
        Activity activity = Robolectric.buildActivity(AccountSectionsActivity.class, intent).setup().get();
        TestSession.settle();
        TestSession.waitFor(() -> { // the meals tab is shown first
            RecyclerView list = activity.findViewById(R.id.favorite_locations_recycler_view);
            return list != null && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.account_favorite_meal_name_text_view) != null;
        });
        RecyclerView meals = activity.findViewById(R.id.favorite_locations_recycler_view);
        TextView name = meals.getChildAt(0).findViewById(R.id.account_favorite_meal_name_text_view);
        assertEquals("My lunch", name.getText().toString());
        // once the product picture has loaded, the name still stands in sight below it
        ImageView picture = meals.getChildAt(0).findViewById(R.id.account_favorite_meal_image_view);
        TestSession.waitFor(() -> picture.getDrawable() != null && !(picture.getDrawable() instanceof GradientDrawable));
        TestSession.settle();
        assertTrue(meals.getChildAt(0).getTop() + name.getBottom() <= meals.getHeight());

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
