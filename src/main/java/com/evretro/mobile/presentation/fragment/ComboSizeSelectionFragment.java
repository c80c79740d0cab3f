/*
 * Lists, in a vertical column, the size choices for the combo currently held by the shared
 * ComboCoordinatorUtil. newInstance stores the selection listener and flags directly in fields.
 * onCreateView looks up the coordinator and customer core, binds the title and list, then builds a
 * SizeSelectionRecyclerAdapter from the combo's config, its price and the current location. Size
 * taps go to the listener given to newInstance.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.presentation.adapter.SizeSelectionRecyclerAdapter;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.ComboConfig;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;

/**
 * The fragment that contains the list with size selection for a combo.
 */
public class ComboSizeSelectionFragment extends EvretroFragment {
    private RecyclerView mRecyclerView;
    private ComboCoordinatorUtil mComboCoordinatorUtil;
    private boolean mCameFromSPP = false;
    private TextView mTitleTextView;
    private SizeSelectionRecyclerAdapter.SizeSelectionItemClickListener mListener;
    private boolean mIsReward = false;
    private CustomerCore mCustomerCore;

    public ComboSizeSelectionFragment() {
    }

    /**
     * Setting all required params and returning a new instance of this fragment
     *
     * @param listener listener notified when a size is selected
     * @param cameFromSPP whether the flow was opened from the product page
     * @param isReward whether the combo is a reward
     * @return a new configured fragment
     */
    public static ComboSizeSelectionFragment newInstance(SizeSelectionRecyclerAdapter.SizeSelectionItemClickListener listener, boolean cameFromSPP, boolean isReward) {
        // The listener and flags go into fields rather than the arguments bundle, which stays
        // empty, so they exist only on the instance built here.
        Bundle args = new Bundle();
        ComboSizeSelectionFragment fragment = new ComboSizeSelectionFragment();
        fragment.mListener = listener;
        fragment.mCameFromSPP = cameFromSPP;
        fragment.setArguments(args);
        fragment.mIsReward = isReward;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_combo_list, container, false);
        // The coordinator and customer core must be fetched before initView, which reads both.
        mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance();
        mCustomerCore = CoreConfig.customerCoreInstance();
        mTitleTextView = v.findViewById(R.id.combo_step_title);
        mRecyclerView = v.findViewById(R.id.item_recycler);
        initView();
        return v;
    }

    /**
     * Set the ui elements
     */
    private void initView() {

        String titleTxt = getString(R.string.combo_size_selection_title);
        mTitleTextView.setText(titleTxt);
        // Config and price come from the coordinator's current combo item, so a combo must be set
        // there before this view is created.
        ComboConfig comboConfig = mComboCoordinatorUtil.getComboMenuItem().getComboConfig();
        // The location is resolved by the coordinator, using the customer core.
        EvretroLocation currentEvretroLocation = mComboCoordinatorUtil.getCurrentLocation(mCustomerCore);
        SizeSelectionRecyclerAdapter sizeAdapter = new SizeSelectionRecyclerAdapter(comboConfig,
                currentEvretroLocation, mListener, mCameFromSPP, mComboCoordinatorUtil.getComboMenuItem().getPrice(),
                true, mComboCoordinatorUtil, false);

        // Items are stacked vertically in a single column.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(sizeAdapter);
    }
}
