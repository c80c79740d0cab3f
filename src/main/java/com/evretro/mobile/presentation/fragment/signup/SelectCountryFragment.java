/*
 * Offers a choice between two country layouts and reports the picked country to the host activity
 * as a Locale. onAttach keeps the host only if it implements ActivityCallbacks. onCreateView wires
 * both layouts to this fragment's onClick, and onClick maps the clicked view to Locale.US or
 * Locale.CANADA. When the host doesn't implement the interface, clicks do nothing.
 */
package com.evretro.mobile.presentation.fragment.signUp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.fragment.EvretroFragment;

import java.util.Locale;

public class SelectCountryFragment extends EvretroFragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = SelectCountryFragment.class.getSimpleName();

    /**
     * The host implements this to receive the choice; onClick only ever passes Locale.US or
     * Locale.CANADA, never null.
     */
    public interface ActivityCallbacks {
        void selectedCountry(@NonNull Locale country);
    }

    private ActivityCallbacks activityCallbacks;
    private LinearLayout mUnitedStatesLayout;
    private LinearLayout mCanadaLayout;

    public static SelectCountryFragment newInstance() {
        SelectCountryFragment fragment = new SelectCountryFragment();
        // The Bundle is empty because the fragment takes no arguments.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        // Returns the simple class name, "SelectCountryFragment".
        return FRAGMENT_TAG;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check, instead of a cast, leaves activityCallbacks null for a host
        // without the interface and avoids a ClassCastException.
        if (context instanceof ActivityCallbacks) {
            activityCallbacks = (ActivityCallbacks) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_country, container, false);

        mUnitedStatesLayout = rootView.findViewById(R.id.select_country_us_layout);
        mCanadaLayout = rootView.findViewById(R.id.select_country_ca_layout);

        // Both layouts share this fragment as their listener, and onClick tells them apart.
        InstrumentationCallbacks.setOnClickListenerCalled(mUnitedStatesLayout, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mCanadaLayout, this);

        return rootView;

    }

    // region View.OnClickListener
    @Override
    public void onClick(View v) {

        if (activityCallbacks == null) {
            return;
        }

        // Views are matched by identity against the two stored layouts, so a click from any other
        // view reports nothing; Locale.CANADA is English Canada (en_CA).
        if (v == mUnitedStatesLayout) {
            activityCallbacks.selectedCountry(Locale.US);
        }
        else if (v == mCanadaLayout) {
            activityCallbacks.selectedCountry(Locale.CANADA);
        }

    }
    // endregion View.OnClickListener
}
