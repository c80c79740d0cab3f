/*
 * Builds the activity and takes its binding back from the first child of the content frame;
 * DataBindingUtil.getBinding returns one only for a layout inflated through data binding. The
 * toolbar title and the list's item count then show that the bound views hold the screen's
 * contents.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.databinding.ActivityCountrySelectionBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A data-binding screen inflates through DataBindingUtil and the mapper, with its views bound. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectionActivityTest {

    @Test
    public void screenInflatesThroughDataBindingWithItsViewsBound() {
        CountrySelectionActivity activity = Robolectric.buildActivity(CountrySelectionActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A layout inflated without data binding gives null here, and the next line fails.
        ActivityCountrySelectionBinding binding = DataBindingUtil.getBinding(content.getChildAt(0));

        TextView title = binding.onbCountrySelectionToolBar.findViewById(R.id.evretro_toolbar_title_title);
        assertEquals(activity.getString(R.string.onboarding_signup_country_selection), title.getText().toString());
        RecyclerView list = binding.onbCountrySelectionRecycler;
        // At least one country must be listed.
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
