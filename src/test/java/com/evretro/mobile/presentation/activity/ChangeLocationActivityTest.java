/*
 * Drives the restaurant chooser end to end on Robolectric. It opens the start-order screen inside
 * NavOrderActivity, taps its "choose a restaurant" row, and builds ChangeLocationActivity from the
 * intent that tap started. The first test fakes a GPS fix and a signed-in customer with a saved
 * restaurant, reads the first two list rows, hearts the first, and polls the back end's favourites
 * until it is listed. The second opens the amenities filter and checks its panel, a row's checkbox
 * toggle, and that Apply dismisses it. Both tests reach the row through a generated binding field
 * by reflection.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.fragment.StartOrderFragment;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Order -> choose a restaurant: with the device beside Riverside, the list shows the back end's restaurants nearest first; its heart saves a favourite. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocationActivityTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void listShowsNearestRestaurantFirst() throws Exception {
        // Grants fine and coarse location on the shadow application so permission checks pass for
        // the fix that is set up below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9950);
        here.setLongitude(-83.0062);
        // The fix gets a small accuracy and the current time so it reads as a fresh reading; the
        // shadow LocationManager hands it back as the GPS provider's last known location.
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        TestSession.signIn("demo@example.com", "Demo1234!");
        // Clears the shared bag so items from an earlier test do not carry into this one.
        CoreConfig.shoppingBagCoreInstance().clear();
        EvretroLocation[] current = new EvretroLocation[1]; // a returning customer's restaurant
        // Failure is ignored: the slot stays empty, so a back-end error shows up as the wait below
        // not succeeding.
        CoreConfig.buildLocationCore().loadEvretroLocationBySiteId("1001", new CoreBaseDisposableResponseListener<EvretroLocation>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(EvretroLocation location) { current[0] = location; }
            @Override public void onCompletionFailure(String message) { }
        });
        TestSession.waitFor(() -> current[0] != null);
        CoreConfig.customerCoreInstance().saveCurrentLocation(current[0]);

        NavOrderActivity order = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.settle();
        StartOrderFragment start = StartOrderFragment.newInstance(null); // the start-order screen (the order tab's choice for this state is not reached yet)
        // commitNow attaches the fragment at once, so its binding exists when the next lines read
        // it.
        order.getSupportFragmentManager().beginTransaction().replace(R.id.home_container_layout, start).commitNow();
        TestSession.settle();
        // The row has no public handle, so its private binding field is read by reflection. Data
        // binding generates fields named mboundView plus an index for views without an id, so
        // editing the layout can change which view this name points to.
        Field row = start.getBinding().getClass().getDeclaredField("mboundView2"); // the "choose a restaurant" row
        row.setAccessible(true);
        ((View) row.get(start.getBinding())).performClick();
        // The row starts the chooser for a result; the assertion checks which activity that intent
        // names.
        Intent intent = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(ChangeLocationActivity.class.getName(), intent.getComponent().getClassName());

        Activity locations = Robolectric.buildActivity(ChangeLocationActivity.class, intent).setup().get();
        // Each poll measures and lays out the list itself at 1080 by 4000 pixels, because the
        // RecyclerView only has child rows after a layout pass. The tall height leaves room for at
        // least the two rows read below.
        TestSession.waitFor(() -> {
            RecyclerView list = locations.findViewById(R.id.rv_locations);
            if (list == null) return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getChildCount() >= 2;
        });
        RecyclerView list = locations.findViewById(R.id.rv_locations);
        assertEquals("8 River Road", ((TextView) list.getChildAt(0).findViewById(R.id.tv_location_address)).getText().toString());
        assertEquals("120 Main Street", ((TextView) list.getChildAt(1).findViewById(R.id.tv_location_address)).getText().toString());

        View heart = list.getChildAt(0).findViewById(R.id.iv_fav); // favourite the nearest: the back end keeps it
        heart.setPressed(true);
        heart.performClick();
        // One slot drives the polling. A null slot sends a request and marks the slot TRUE while
        // waiting; the callback then replaces TRUE with the list or a failure message. An empty
        // list or a message is neither a non-empty list nor TRUE, so the next poll asks again. For
        // example, null, TRUE, empty list, TRUE, then a list holding 1002 ends the wait.
        Object[] favourites = new Object[1]; // asks again until the saved favourite is listed
        TestSession.waitFor(() -> {
            if (favourites[0] instanceof List && !((List<?>) favourites[0]).isEmpty()) return true;
            if (favourites[0] != Boolean.TRUE) {
                favourites[0] = Boolean.TRUE;
                CoreConfig.buildPreferenceCore().getFavoriteLocations(false, new PreferenceCore.FavoriteLocationResponseCallback() {
                    @Override public void onCompletionSuccess(EvretroLocation.EvretroLocationList response) { favourites[0] = response; }
                    @Override public void onCompletionFailure(String message) { favourites[0] = message; }
                });
            }
            return false;
        });
        assertEquals("1002", ((EvretroLocation.EvretroLocationList) favourites[0]).get(0).getId());
    }

    /** The restaurant search's filter icon opens the amenities filter on its own opaque panel, its Apply worded and in sight; a tap on a row's name turns its box; Apply closes it. */
    @Test
    public void filterOpensOnAPanelAndApplyCloses() throws Exception {
        NavOrderActivity order = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.settle();
        StartOrderFragment start = (StartOrderFragment) order.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StartOrderFragment).findFirst().get(); // the pickup tab's page
        Field row = start.getBinding().getClass().getDeclaredField("mboundView2"); // the "choose a restaurant" row
        row.setAccessible(true);
        ((View) row.get(start.getBinding())).performClick();
        Activity locations = Robolectric.buildActivity(ChangeLocationActivity.class, shadowOf(order).getNextStartedActivityForResult().intent).setup().get();
        TestSession.settle();
        locations.findViewById(R.id.filterImage).performClick(); // the toolbar's filter icon
        TestSession.settle();
        DialogFragment filter = (DialogFragment) ((FragmentActivity) locations).getSupportFragmentManager().findFragmentByTag("dialog");
        TextView apply = filter.getDialog().findViewById(R.id.btn_apply);
        View panel = (View) apply.getParent();
        assertTrue(TestSession.opaque(panel));
        assertEquals("Apply", apply.getText().toString());
        assertTrue(TestSession.inSight(apply));
        ListView rows = filter.getDialog().findViewById(R.id.filter_amenities_recicle_view);
        View option = (View) rows.getChildAt(0).findViewById(R.id.filter_name_text_view).getParent();
        CheckBox box = option.findViewById(R.id.filter_checkbox);
        // Reading the box first lets the check hold whichever state the box starts in.
        boolean ticked = box.isChecked();
        option.performClick(); // a finger on the row's name: the row takes it and turns its box
        assertEquals(!ticked, box.isChecked());
        apply.performClick();
        TestSession.settle();
        assertFalse(filter.isAdded());
    }
}
