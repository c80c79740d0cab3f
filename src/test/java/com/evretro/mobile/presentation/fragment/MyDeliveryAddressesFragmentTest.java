package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: on "My delivery addresses" of the settings hub, the add-home row holds its word at a finger's height, and its tap opens the address search. */
@RunWith(RobolectricTestRunner.class)
public class MyDeliveryAddressesFragmentTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void addHomeRowOpensTheAddressSearch() throws Exception {
        Activity activity = TestSession.openSettingsSignedIn();
        activity.findViewById(R.id.settings_my_delivery_addresses_text_view).performClick();
        TestSession.settle();
        View row = activity.findViewById(R.id.add_home_address_layout);
        TextView label = row.findViewById(R.id.add_home_address); // the row's word stands inside it
        assertEquals(activity.getString(R.string.add_home_address), label.getText().toString());
        assertTrue(TestSession.inSight(row) && row.getHeight() >= row.getResources().getDisplayMetrics().density * 40);
        row.performClick();
        TestSession.waitForStarted(AutocompleteActivity.class);
    }
}
