/*
 * Hosts item customization. It reads the sales item, an optional bag item and the location from
 * the launching intent and builds an ItemCustomizationCoordinator from them. Its fragments reach
 * that coordinator through the CustomizeCoordinator interface. A CustomizeSummaryFragment fills
 * the container on a fresh start, and options-menu and back events go to whichever fragment holds
 * the container.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.fragment.CustomizeSummaryFragment;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.CustomizeCoordinator;
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator;

public class CustomizeActivity extends EvretroActivity implements CustomizeCoordinator {

    public static final String EXTRA_LOCATION = "com.evretro.mobile.locationExtra";
    public static final String EXTRA_SALES_ITEM = "com.evretro.mobile.salesItemExtra";
    public static final String EXTRA_BAG_ITEM = "com.evretro.mobile.cartItemExtra";

    private ItemCustomizationCoordinator mItemCustomizationCoordinator;
    private SalesItem mSalesItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate because restored fragments are recreated inside it
        // and may ask for the coordinator at once.
        configureExtras();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);

        // The summary fragment is added only on a fresh start, and the fragment manager restores
        // the current one after recreation. The four animations are enter, exit, pop-enter and
        // pop-exit.
        if (savedInstanceState == null) {
            CustomizeSummaryFragment fragment = CustomizeSummaryFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.activity_open_enter,
                            R.anim.activity_open_exit,
                            R.anim.activity_close_enter,
                            R.anim.activity_close_exit)
                    .replace(R.id.customize_container_layout,
                            fragment,
                            CustomizeSummaryFragment.FRAGMENT_TAG)
                    .commit();
        }

    }

    private void configureExtras() {
        Intent intent = getIntent();
        mSalesItem = (SalesItem) intent.getSerializableExtra(EXTRA_SALES_ITEM);
        BagItem bagItem = (BagItem) intent.getSerializableExtra(EXTRA_BAG_ITEM);

        EvretroLocation location = (EvretroLocation) intent.getSerializableExtra(EXTRA_LOCATION);
        // Without a location extra no coordinator is built and getCustomizationCoordinator returns
        // null. A null sales item or bag item is passed through unchanged.
        if (location != null) {
            mItemCustomizationCoordinator = new ItemCustomizationCoordinator(location,
                    mSalesItem,
                    bagItem);
        }
    }

    @Override
    public ItemCustomizationCoordinator getCustomizationCoordinator() {
        return mItemCustomizationCoordinator;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.customize_container_layout);
        if (fragment != null) {
            // The fragment's answer is returned as is; with an empty container the item is
            // reported as unhandled.
            return fragment.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is left entirely to the fragment because super is not called, so the activity
        // closes only if the fragment does so. The fragment must be a EvretroFragment or the cast
        // throws ClassCastException. With an empty container, back does nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.customize_container_layout);
        if (fragment != null) {
            EvretroFragment evretroFragment = (EvretroFragment) fragment;
            evretroFragment.onBackPressed();
        }
    }
}
