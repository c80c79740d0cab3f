/*
 * Shows StartOrderCAFragment under an Order toolbar so the user can pick a location. A selection
 * reported under request code 3367 is passed back to this activity's caller, and the activity
 * closes. Up and back navigation also trigger the LOCATION_BACK survey engagement.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.evretro.mobile.R;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment;
import com.evretro.mobile.presentation.model.EvretroLocation;

/**
 * This Activity allows the user to select a location using various methods.
 */


public class ChangeLocationActivity extends EvretroActivity {
    public static final int CHANGE_LOCATION_REQUEST = 9897;
    public static final String SHOULD_FILTER_LOCATIONS_EXTRA = "filtering_locations_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        boolean shouldFilter = true;

        // The fragment is added only on a fresh start, and the fragment manager restores it after
        // recreation. The toolbar is set up every time through initView.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            shouldFilter = intent.getBooleanExtra(SHOULD_FILTER_LOCATIONS_EXTRA, true);

            StartOrderCAFragment fragment = StartOrderCAFragment.newInstance(null);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_title_container_layout, fragment, fragment.getFragmentTag())
                    .commit();
        }

        initView();
    }

    protected void initView() {
        configureToolbar(getString(R.string.order), R.drawable.ic_back_arrow_wbubble);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3367 is the value AccountSectionsActivity names ENSURE_PICK_UP_LOCATION. Any OK result
        // finishes this activity, but RESULT_OK is set only when a selected_location extra came
        // back; otherwise the caller gets the default RESULT_CANCELED.
        if (requestCode == 3367 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("selected_location")) {
                EvretroLocation location = (EvretroLocation) data.getSerializableExtra("selected_location");
                Intent returnIntent = new Intent();
                returnIntent.putExtra("selected_location", location);
                setResult(RESULT_OK, returnIntent);
            }

            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button triggers the survey; every item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            SurveyManager.engage(this, SurveyManager.LOCATION_BACK);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The survey is engaged after the default back handling has run.
        super.onBackPressed();
        SurveyManager.engage(this, SurveyManager.LOCATION_BACK);
    }
}
