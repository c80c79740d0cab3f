/*
 * Walks the restaurant finder from home in this order: search Columbus with the keyboard's search
 * key, narrow the results with the open-24-hours filter to a single row, tap that row, then switch
 * to the map. The RecyclerView captured after the search is reused after filtering and for the map
 * comparison. The detail intent captured from the tap is used at the end to build the detail
 * screen and check its toolbar. No sign-in happens, so this runs as a guest.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.LocationDetailActivity;
import com.evretro.mobile.presentation.model.LocationAmenity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home -> find a restaurant: a searched restaurant's row, narrowed by the filter, opens its detail, and the map shows the found restaurants. */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    /**
     * The static class rule gives every test in this class one shared back end.
     */
    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void searchedRowOpensDetailAndMapShows() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        home.findViewById(R.id.find_your_evretro_header_text).performClick();
        TestSession.settle();
        View allow = home.findViewById(R.id.fake_location_permission_allow_button);
        // The permission prompt may be missing or hidden. In both cases the tap is skipped, so the
        // test runs either way.
        if (allow != null && allow.isShown()) {
            allow.performClick();
            TestSession.settle();
        }
        TextView search = home.findViewById(R.id.location_search_input_text_view);
        search.requestFocus();
        search.setText("Columbus");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        TestSession.waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.location_list_locations_recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        // This same instance is read after filtering, so the filter has to refresh this list's
        // adapter rather than put a new view in its place.
        RecyclerView list = home.findViewById(R.id.location_list_locations_recycler_view);
        ((View) home.findViewById(R.id.filterImage).getParent()).performClick(); // the toolbar's filter: its dialog
        ListView filters = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row index is the enum's ordinal, which assumes the dialog lists amenities in
        // declaration order. The label check below fails otherwise.
        int open24 = LocationAmenity.open_24_hours.ordinal();
        filters.setSelection(open24); // its row scrolled into sight, as a finger would
        TestSession.waitFor(() -> filters.getFirstVisiblePosition() <= open24 && open24 <= filters.getLastVisiblePosition());
        // getChildAt counts only rows on screen. With the first visible position at 3 and the
        // ordinal at 5, the row is child 2.
        View row = filters.getChildAt(open24 - filters.getFirstVisiblePosition());
        assertEquals("Open 24 hours", ((TextView) row.findViewById(R.id.filter_name_text_view)).getText().toString());
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(() -> list.getAdapter().getItemCount() == 1); // Columbus open 24 hours: 8 River Road alone
        TestSession.settle();
        assertEquals("8 River Road", ((TextView) list.getChildAt(0).findViewById(R.id.favorite_location_address_text_view)).getText().toString());
        View name = list.getChildAt(0).findViewById(R.id.favorite_location_name_text_view);
        View target = name; // a finger on the restaurant's name lands on its nearest clickable container
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        TestSession.settle();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(LocationDetailActivity.class.getName(), detail.getComponent().getClassName());

        home.findViewById(R.id.location_view_toggle_button).performClick();
        TestSession.settle();
        RecyclerView cards = home.findViewById(R.id.location_map_recycler_view);
        assertTrue(home.findViewById(R.id.location_map_map_container_layout).isShown());
        assertTrue(cards.isShown());
        // Equal counts show that the map cards keep the filter's single result.
        assertEquals(list.getAdapter().getItemCount(), cards.getAdapter().getItemCount());

        // The detail screen is built from the same intent the row started, extras included.
        LocationDetailActivity shown = Robolectric.buildActivity(LocationDetailActivity.class, detail).setup().get();
        TestSession.settle();
        Toolbar bar = shown.findViewById(R.id.evretro_toolbar_title_toolbar); // the detail's toolbar: back arrow and favourite heart
        assertNotNull(bar);
        assertNotNull(bar.getNavigationIcon());
        assertNotNull(bar.getMenu().findItem(R.id.favorite));
    }
}
