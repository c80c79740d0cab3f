/*
 * Fills a fixed force-update screen and makes its button send the user to a store listing, trying
 * the Play Store app first and falling back to a web link when that launch fails.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.util.PresentationUtil;

public class UpdateFragment extends Fragment {

    private static final String TAG = "UpdateFragment";
    /**
     * Store package id used in both the market link and the web fallback below.
     */
    private final String PACKAGE_ID = "com.evretro.nutritiontool";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_update, container, false);

        // Optional update link taken from the host activity's intent; it may be null.
        final String updateUrl = requireActivity().getIntent().getStringExtra("arg_update_url");

        TextView title = rootView.findViewById(R.id.update_title);
        title.setText(R.string.force_update_header);

        TextView body = rootView.findViewById(R.id.update_copy);
        body.setText(R.string.force_update_default_msg);

        View button = rootView.findViewById(R.id.update_submit);
        // Every attempt goes through openURLWithOutboundAnalytics with the same "Button Click"
        // label.
        button.setOnClickListener((View v) -> {
            try {
                // Try to open the link directly within the Google Play App
                PresentationUtil.openURLWithOutboundAnalytics(requireActivity(), "market://details?id=" + PACKAGE_ID, "Button Click");
            } catch (ActivityNotFoundException anfe) {
                // Reached when the market launch throws ActivityNotFoundException; a URL from the
                // intent takes priority over the built Play Store web address.
                if (updateUrl != null) {
                    PresentationUtil.openURLWithOutboundAnalytics(requireActivity(), updateUrl, "Button Click");
                } else {
                    // Try to open the link directly within a web browser
                    PresentationUtil.openURLWithOutboundAnalytics(requireActivity(), "https://play.google.com/store/apps/details?id=" + PACKAGE_ID, "Button Click");
                }
            }
        });

        return rootView;
    }
}
