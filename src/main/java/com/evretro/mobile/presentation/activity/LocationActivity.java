/*
 * Hosts StartOrderCAFragment under an order toolbar and turns the results of child screens into
 * this activity's own result. onActivityResult maps request 3367 with RESULT_OK to result 7440 or
 * 7441, depending on whether the chosen location has mobile ordering. It forwards cancelled 3367
 * results and all 4763 results to the fragment. Location permission answers are published through
 * getLocationPermissionStatus and LocationUtil.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.lifecycle.MutableLiveData;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.fragment.LocationFragment;
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.proximity.util.LocationUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LocationActivity extends EvretroActivity {
    public static  final int FIND_REQUEST = 100;
    private StartOrderCAFragment startOrderCAFragment;
    /**
     * Carries one of three status strings. postValue defers delivery to the main thread, so an
     * observer sees only the latest value if several are posted before it runs.
     */
    public MutableLiveData<String> getLocationPermissionStatus = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, but startOrderCAFragment then stays null, so the forwarding below is
        // skipped.
        if (savedInstanceState == null) {
            startOrderCAFragment = StartOrderCAFragment.newInstance(null);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container_title_container_layout, startOrderCAFragment, LocationFragment.FRAGMENT_TAG)
                    .commit();
        }

        configureToolbar(getString(R.string.order), R.drawable.ic_cross_with_bubble);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, closes the screen.
        this.finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3367) {
            // With RESULT_OK the activity always finishes. It returns 7440 when the returned
            // location offers mobile ordering, and 7441 when it doesn't or when no location came
            // back.
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("selected_location")) {
                    EvretroLocation option = (EvretroLocation) data.getSerializableExtra("selected_location");
                    if (option.getHasMobileOrder()) {
                        setResult(7440);
                    } else {
                        setResult(7441);
                    }
                } else {
                    setResult(7441);
                }
                finish();
            }
            // A cancelled result goes to the fragment instead of closing the screen, and only
            // while the fragment is attached.
            if (resultCode == RESULT_CANCELED && startOrderCAFragment != null && startOrderCAFragment.isAdded()) {
                startOrderCAFragment.onActivityResult(requestCode, resultCode, data);
            }

        }
        // Request 4763 is forwarded for every result code, again only while the fragment is
        // attached.
        if ((requestCode == 4763) && (startOrderCAFragment != null) && (startOrderCAFragment.isAdded())) {
            startOrderCAFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int
                                                   requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, which Android delivers when the request is interrupted,
        // changes nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocationPermissionStatus.postValue("location_permission_granted");
                LocationUtil.setLocationPermissionStatus(3);
                if (startOrderCAFragment != null && startOrderCAFragment.isAdded()) {
                    startOrderCAFragment.updateLocationOnPermissionGrant();
                }
            }
            else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                getLocationPermissionStatus.postValue("location_permission_deny_and_don't_ask_again");
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LocationUtil.setLocationPermissionStatus(5);
                        timer.cancel();
                    }
                }, 2000);
            }  else {
                getLocationPermissionStatus.postValue("location_permission_denied");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish after super closes the activity even when super only popped an entry from the
        // fragment back stack.
        super.onBackPressed();
        finish();
    }
}
