/*
 * Shows a recommendation as a dialog where the user picks sales items to add to the bag. There are
 * two modes. Multi-quantity mode is used for an active cross-sell, or a passive cross-sell with
 * more than one recommended item: quantities are entered per row and the accept button hands bag
 * items to the AcceptButtonListener. Single-pick mode lets one row be selected, reports it to the
 * add-item listener and dismisses. The newInstance factory must be used, because it sets the
 * fields that onCreateView reads; the window size is applied later, in onResume.
 */
package com.evretro.mobile.presentation.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.presentation.adapter.ConfigurableItemRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.ConfigurableMultipleItemRecyclerAdapter;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.Disclaimer;
import com.evretro.mobile.presentation.model.menu.SalesItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConfigurableItemListDialogFragment extends DialogFragment implements ConfigurableMultipleItemRecyclerAdapter.QuantityUpdatedListener {

    /**
     * Receives the bag items built from the row quantities when the accept button is pressed in
     * multi-quantity mode.
     */
    public interface AcceptButtonListener {
        void onAcceptButtonClicked(List<BagItem> bagItemsToAdd);
    }

    /**
     * True only for a passive bag cross-sell with more than one recommended item. For example,
     * three items of type "PASSIVE_BAG_CROSS_SELL" give true, while one such item gives false.
     */
    private boolean isMultiple;
    /**
     * Selects the multi-quantity adapter and its accept handling on its own, as isMultiple does.
     */
    private boolean isActiveCrossSell;

    private EvretroLocation mLocation;
    private List<SalesItem> mSalesItems;
    private Recommendation mRecommendation;
    private Disclaimer mDisclaimer;
    private ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener mAddItemClickListener;
    private ConfigurableItemRecyclerAdapter mAdapter;
    private ConfigurableMultipleItemRecyclerAdapter mMultipleItemRecyclerAdapter;
    private BetterRecyclerView mRecyclerView;
    private View.OnClickListener mCancelListener;
    private AcceptButtonListener mAcceptButtonListener;

    private TextView mRejectButton;
    private Button mAcceptButton;
    private TextView mTitleTextView;
    private TextView mSubTitleView;
    private TextView mFooterTextView;

    /**
     * The row last picked in single-pick mode, written by the single adapter's callback and passed
     * on when accept is pressed.
     */
    private SalesItem selectedSalesItem;
    private int selectedIndex;

    /**
     * Fields are assigned directly instead of through arguments, so every later step depends on
     * the fragment having been built here.
     */
    public static ConfigurableItemListDialogFragment newInstance(
            final EvretroLocation location,
            final Recommendation recommendation,
            final ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener addItem,
            final Disclaimer disclaimer,
            final List<SalesItem> salesItemList,
            final View.OnClickListener cancelListener,
            final AcceptButtonListener acceptButtonListener) {

        ConfigurableItemListDialogFragment fragment = new ConfigurableItemListDialogFragment();
        fragment.mLocation = location;
        fragment.mRecommendation = recommendation;
        fragment.mAddItemClickListener = addItem;
        fragment.mDisclaimer = disclaimer;
        fragment.mSalesItems = salesItemList;
        fragment.mCancelListener = cancelListener;
        fragment.mAcceptButtonListener = acceptButtonListener;

        fragment.isMultiple = recommendation.getRecommendedItems().size() > 1
                && recommendation.getUpsellType().equals(Recommendation.TYPE_PASSIVE_BAG_CROSS_SELL);

        fragment.isActiveCrossSell = recommendation.getUpsellType().equals(Recommendation.TYPE_ACTIVE_BAG_CROSS_SELL);

        return fragment;
    }

    /**
     * A dialog the system recreates has none of the fields newInstance set, nor the opener's
     * listeners, so it closes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && mRecommendation == null) dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        initDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up before initView, because initView writes text, adapters and
        // listeners into those fields.
        View view = inflater.inflate(R.layout.fragment_configurable_item_list, container, false);
        getViews(view);
        initView();
        return view;
    }

    /**
     * Runs on every resume, after the dialog window exists. Width and height are fractions of the
     * screen read from resources. For example, a 1080-pixel-wide screen with a width fraction of
     * 0.9 gives (int)(1080 * 0.9) = 972 pixels. The transparent background lets the layout's own
     * shape show.
     */
    private void initDialog() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        TypedValue dialogWidthPercent = new TypedValue();
        TypedValue dialogHeightPercent = new TypedValue();
        getResources().getValue(R.dimen.cookie_cross_sell_width_per, dialogWidthPercent, true);
        getResources().getValue(R.dimen.cookie_cross_sell_height_per, dialogHeightPercent, true);
        int width = (int) (metrics.widthPixels * dialogWidthPercent.getFloat());
        int height = (int) (metrics.heightPixels * dialogHeightPercent.getFloat());
        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog().getWindow()).getAttributes();
        params.width = width;
        params.height = height;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void getViews(final View v) {
        if (v == null) {
            return;
        }
        mRecyclerView = v.findViewById(R.id.configurable_item_list_recycler);
        mRejectButton = v.findViewById(R.id.configurable_item_list_button_action_heading_2);
        mAcceptButton = v.findViewById(R.id.configurable_item_list_accept_button);
        mTitleTextView = v.findViewById(R.id.configurable_item_list_title_1);
        mSubTitleView = v.findViewById(R.id.configurable_item_list_title_2);
        mFooterTextView = v.findViewById(R.id.configurable_item_list_disclaimer);
    }

    private void initView() {
        setTextInViews();
        setUpAdapter();
        initButton();
    }

    /**
     * In multi-quantity mode the dialog stays open after accept, and closing it is left to the
     * listener. In single-pick mode the chosen row is sent to the add-item listener and the dialog
     * is dismissed.
     */
    private void initButton() {
        mRejectButton.setOnClickListener(mCancelListener);
        mAcceptButton.setOnClickListener(v -> {
            if (isActiveCrossSell || isMultiple) {
                mAcceptButtonListener.onAcceptButtonClicked(getBagItemsToAddToBag());
            } else {
                mAddItemClickListener.onButtonClick(selectedSalesItem, selectedIndex);
                dismiss();
            }
        });
    }

    /**
     * Puts the given adapter on the list; null detaches the rows, as the bag does before it closes
     * the dialog.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    private void setUpAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Both the active cross-sell and the multi-item passive case use the quantity adapter,
        // which reports changes through onQuantityUpdated.
        if (isActiveCrossSell || isMultiple) {
            mMultipleItemRecyclerAdapter = new ConfigurableMultipleItemRecyclerAdapter(mLocation, mSalesItems, this);
            mRecyclerView.setAdapter(mMultipleItemRecyclerAdapter);
        } else {
            mAdapter = new ConfigurableItemRecyclerAdapter(
                    mLocation, mSalesItems,
                    (selectableSalesItem, index) -> {
                        selectedSalesItem = selectableSalesItem;
                        selectedIndex = index;
                        mAcceptButton.setEnabled(true);
                    }
            );
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Called by the quantity adapter whenever a row's quantity changes; it re-checks whether any
     * row now has a quantity above zero.
     */
    @Override
    public void onQuantityUpdated() {
        mAcceptButton.setEnabled(shouldEnableAcceptButton());
    }

    /**
     * Returns false when the quantity adapter was never created. Quantities are read from the
     * adapter, which keeps them for rows scrolled out of sight too.
     */
    private boolean shouldEnableAcceptButton() {
        if (mMultipleItemRecyclerAdapter == null) {
            return false;
        }

        for (int i = 0; i < mMultipleItemRecyclerAdapter.getItemCount(); i++) {
            int selectedQuantity = mMultipleItemRecyclerAdapter.getQuantity(i);
            if (selectedQuantity > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adapter position i is mapped to mSalesItems.get(i), so the adapter and the list must keep
     * the same order. For example, row quantities [0, 2, 1] yield two bag items: item 1 with
     * quantity 2 and item 2 with quantity 1, each with an empty second list. As in
     * shouldEnableAcceptButton, quantities come from the adapter, and rows at zero are skipped.
     */
    private List<BagItem> getBagItemsToAddToBag() {
        List<BagItem> bagItems = new ArrayList<>();
        for (int i = 0; i < mMultipleItemRecyclerAdapter.getItemCount(); i++) {
            int selectedQuantity = mMultipleItemRecyclerAdapter.getQuantity(i);

            if (selectedQuantity > 0) {
                SalesItem salesItem = mSalesItems.get(i);
                BagItem bagItem = new BagItem(salesItem, new ArrayList<>());
                bagItem.setQuantity(selectedQuantity);
                bagItems.add(bagItem);
            }
        }

        return bagItems;
    }

    /**
     * The reject button's label comes from the recommendation's second action heading, and the
     * footer comes from the disclaimer.
     */
    private void setTextInViews() {
        mRejectButton.setText(mRecommendation.getActionHeading2());
        mTitleTextView.setText(mRecommendation.getTitle1());
        mSubTitleView.setText(mRecommendation.getTitle2());
        mFooterTextView.setText(mDisclaimer.getDisclaimerText());
    }
}
