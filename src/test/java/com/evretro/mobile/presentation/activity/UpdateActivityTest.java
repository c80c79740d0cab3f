package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.evretro.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J03: the forced-upgrade screen tells the user to update and its button opens the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void updateButtonOpensStore() {
        ComponentName store = new ComponentName("store.app", "store.app.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra(UpdateActivity.ARG_UPDATE_URL, "https://store.example/app");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, start).setup().get();

        TextView title = update.findViewById(R.id.update_title);
        assertEquals(update.getString(R.string.force_update_header), title.getText().toString());
        update.findViewById(R.id.update_submit).performClick();

        Intent opened = shadowOf(update).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.evretro.nutritiontool"), opened.getData());
    }
}
