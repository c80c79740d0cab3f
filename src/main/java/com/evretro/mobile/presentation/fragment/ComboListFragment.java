/*
 * Shows one step of a combo in a vertical list: a title, then either the child sales groups of its
 * group or, when there are none, the group's sales items. newInstance stores the click listeners,
 * disclaimer and group directly in fields, and setSalesGroupIndexToDisplay supplies the step
 * index. Both must be in place before onCreateView, which wires the RecyclerView and calls
 * initView once. The combo being built is read from the ComboCoordinatorUtil singleton.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretro.mobile.R;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.presentation.adapter.SalesGroupRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.SalesItemRecyclerAdapter;
import com.evretro.mobile.presentation.model.menu.Disclaimer;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;

import java.util.List;

public class ComboListFragment extends EvretroFragment {

    protected RecyclerView                       mRecyclerView;
    protected SalesItemRecyclerAdapter           mSalesItemRecyclerAdapter;
    protected SalesItemRecyclerAdapter.SalesItemClickListener mSalesItemClickListener;
    protected SalesGroupRecyclerAdapter          mSalesGroupRecyclerAdapter;
    protected SalesGroupRecyclerAdapter.SalesGroupClickListener mSalesGroupClickListener;
    protected LinearLayoutManager                verticalLayoutManager;
    protected List<SalesGroup>                   mSalesGroups;
    protected List<SalesItem>                    mSalesItems;
    /**
     * Step position, which stays 0 unless set. Step 0 gets the selection-style title instead of
     * the group's name.
     */
    protected int                                mSalesGroupIndexToDisplay;
    protected SalesGroup                         mSalesGroupToDisplay;
    protected Disclaimer                         mDisclaimer;

    private ComboCoordinatorUtil                 mComboCoordinatorUtil;

    protected TextView                           mComboStepTitleTextView;


    public ComboListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ComboListFragment.
     */
    public static ComboListFragment newInstance(SalesGroupRecyclerAdapter.SalesGroupClickListener callback,
                                                SalesItemRecyclerAdapter.SalesItemClickListener salesItemClickListener,
                                                Disclaimer disclaimer, SalesGroup group) {
        ComboListFragment fragment = new ComboListFragment();
        Bundle bundle = new Bundle();
        // The listeners and group live only in these fields; the arguments bundle set below
        // carries no values.
        fragment.mSalesGroupClickListener = callback;
        fragment.mSalesItemClickListener = salesItemClickListener;
        fragment.mSalesGroupToDisplay = group;
        fragment.mDisclaimer = disclaimer;
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_combo_list, container, false);
        // Fetched before initView, which reads the combo item through it on every branch,
        // including the error logs.
        mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance();

        mRecyclerView               = rootView.findViewById(R.id.item_recycler);
        mComboStepTitleTextView     = rootView.findViewById(R.id.combo_step_title);
        verticalLayoutManager       = new LinearLayoutManager(getActivity());

        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(verticalLayoutManager);

        initView();

        return rootView;
    }

    protected void initView() {
        // Both the RecyclerView and the combo's group list must be present. Otherwise no adapter
        // is bound and only an error is logged.
        if (mRecyclerView != null && mComboCoordinatorUtil.getComboMenuItem().getSalesGroups() != null) {
            // Set the Combo Title Text View text

            String comboTitle = mSalesGroupIndexToDisplay == 0 ?
                    getString(R.string.selection_style_title) : getString(R.string.combo_step, mSalesGroupToDisplay.getDisplayName());

            // Example: index 0 gives the selection_style_title string, and index 2 with a group
            // named Drinks formats combo_step with Drinks.
            mComboStepTitleTextView.setText(comboTitle);

            if (mSalesGroupToDisplay != null) {

                // getSalesGroups must return a non-null list here. A non-empty list wins even if
                // the group also has items, and the group adapter also receives the step index.
                if(!mSalesGroupToDisplay.getSalesGroups().isEmpty()) {
                    // If the SalesGroup has children then set the adapter for group layout
                    mSalesGroups = mSalesGroupToDisplay.getSalesGroups();
                    mSalesGroupRecyclerAdapter = new SalesGroupRecyclerAdapter(mSalesGroups, mSalesGroupClickListener, requireActivity(), mSalesGroupIndexToDisplay);
                    mRecyclerView.setAdapter(mSalesGroupRecyclerAdapter);
                } else {
                    // The SalesGroup has no children then assume there is SalesItems to display
                    mSalesItems = mSalesGroupToDisplay.getSalesItems();
                    mSalesItemRecyclerAdapter = new SalesItemRecyclerAdapter(mSalesItems, mSalesItemClickListener, requireActivity());
                    mRecyclerView.setAdapter(mSalesItemRecyclerAdapter);
                }
            } else {
                // A null group leaves the list without an adapter. The log names the step index
                // and the combo's menu item id.
                EvretroLog.LogError("Combo Error: SalesGroup of index: " + mSalesGroupIndexToDisplay + " could be found for combo: " + mComboCoordinatorUtil.getComboMenuItem().getMenuItemId());
            }
        } else {
            EvretroLog.LogError("Combo Error: SalesGroup of index: " + mSalesGroupIndexToDisplay + " could be found for combo: " + mComboCoordinatorUtil.getComboMenuItem().getMenuItemId());
        }
    }

    /**
     * Only initView reads this value, so a change made after the view is created does not alter
     * the title or adapter until initView runs again.
     */
    public void setSalesGroupIndexToDisplay(int indexToDisplay) {
        mSalesGroupIndexToDisplay = indexToDisplay;
    }

    public int getSalesGroupIndexToDisplay() {
        return mSalesGroupIndexToDisplay;
    }
}
