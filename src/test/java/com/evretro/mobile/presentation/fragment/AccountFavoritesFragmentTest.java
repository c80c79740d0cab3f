/*
 * Checks saved favourites against three lists filled from the back end. It signs in, saves a
 * restaurant through the preference core, and puts one item in the bag. Through the bag's heart
 * and naming dialog it saves the meal as "My lunch". It then opens the account screen's Favorites
 * section, reads the meals tab and then the restaurants tab, and finally opens the menu's
 * Favorites page. Each read first waits until its RecyclerView has rows, because they arrive after
 * setup. The name typed in the dialog is what both meal lists must show.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.activity.BagActivity;
import com.evretro.mobile.presentation.activity.FavoritesActivity;
import com.evretro.mobile.presentation.model.EvretroLocation;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

/** A meal saved from the bag's heart and a restaurant saved as favourites are listed under Account -> Favorites (meals, restaurants), from the back end; the meal's name is in sight, there and on the menu's Favorites page beside its picture. */
@RunWith(RobolectricTestRunner.class)
public class AccountFavoritesFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void savedMealAndRestaurantAreListed() throws Exception {
        // Favourites belong to an account, so the test signs in first.
        TestSession.signIn("demo@example.com", "Demo1234!");
        // Only id and country are set; the street checked later on the restaurants tab is not set
        // here and must come back for this id.
        EvretroLocation river = new EvretroLocation();
        river.setId("1002");
        river.setCountry("US");
        CoreConfig.customerCoreInstance().saveCurrentLocation(river); // the restaurant the meal was ordered at
        boolean[] saved = new boolean[1];
        // The callback sets the flag, and the wait keeps the saved restaurant from missing the
        // restaurants tab opened later.
        CoreConfig.buildPreferenceCore().saveFavoriteLocation(river, () -> saved[0] = true);
        TestSession.waitFor(() -> saved[0]);
        TestOrders.bagWith(1); // one item: the heart asks for the meal's name, and its pages show the item's picture
        BagActivity bag = Robolectric.buildActivity(BagActivity.class).setup().get();
        TestSession.waitFor(() -> { // the bag's toolbar carries the heart, in sight
            View heart = bag.findViewById(R.id.favorite);
            return heart != null && TestSession.inSight(heart);
        });
        bag.findViewById(R.id.favorite).performClick();
        // The naming dialog is added by tag after the click, so the test waits for the fragment
        // before reaching into its dialog.
        TestSession.waitFor(() -> bag.getSupportFragmentManager().findFragmentByTag("favorite_dialog") != null);
        Dialog naming = ((DialogFragment) bag.getSupportFragmentManager().findFragmentByTag("favorite_dialog")).getDialog();
        ((EditText) naming.findViewById(R.id.add_favorite_dialog_favorite_name_edit_text)).setText("My lunch");
        naming.findViewById(R.id.dialog_button).performClick();
        // Matching the saved-meal toast text means the meal save finished before the account
        // screens load.
        TestSession.waitFor(() -> bag.getString(R.string.bag_favorite_meal_saved).equals(ShadowToast.getTextOfLatestToast()));

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.Favorites);
        Activity activity = Robolectric.buildActivity(AccountSectionsActivity.class, intent).setup().get();
        TestSession.settle();
        // The condition requires the meal name view in the first row, so a row of another layout
        // under the same list id does not end the wait.
        TestSession.waitFor(() -> { // the meals tab is shown first
            RecyclerView list = activity.findViewById(R.id.favorite_locations_recycler_view);
            return list != null && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.account_favorite_meal_name_text_view) != null;
        });
        RecyclerView meals = activity.findViewById(R.id.favorite_locations_recycler_view);
        TextView name = meals.getChildAt(0).findViewById(R.id.account_favorite_meal_name_text_view);
        assertEquals("My lunch", name.getText().toString());
        assertTrue(TestSession.inSight(name));

        // The restaurants tab uses a different list id, which is why the wait below looks that id
        // up.
        activity.findViewById(R.id.favorites_location_button).performClick();
        TestSession.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.location_list_locations_recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.location_list_locations_recycler_view);
        TextView address = list.getChildAt(0).findViewById(R.id.favorite_location_address_text_view);
        // The actual address text is the assertion message, so a failure shows what was listed.
        assertTrue(address.getText().toString(), address.getText().toString().contains("8 River Road"));

        Activity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get(); // the menu's Favorites page
        // Waiting for a BitmapDrawable means the picture has loaded and the row has its final
        // height before sight is checked.
        TestSession.waitFor(() -> { // the meal's row, once its picture has loaded
            RecyclerView rows = favorites.findViewById(R.id.favorites_recycler_view);
            return rows != null && rows.getChildCount() > 0
                    && ((ImageView) rows.getChildAt(0).findViewById(R.id.favorites_image_view)).getDrawable() instanceof BitmapDrawable;
        });
        TestSession.settle();
        RecyclerView rows = favorites.findViewById(R.id.favorites_recycler_view);
        TextView meal = rows.getChildAt(0).findViewById(R.id.favorites_name_text_view);
        assertEquals("My lunch", meal.getText().toString());
        // A zero vertical scroll offset shows the name is in sight with the list at its top.
        assertTrue(TestSession.inSight(meal) && rows.computeVerticalScrollOffset() == 0); // in sight below the picture, no scrolling
    }
}
