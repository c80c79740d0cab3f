/*
 * Shows a bottom sheet that asks the user to choose between a single item and a combo for the item
 * currently held by ItemDetailCoordinator. newInstance stores the ChooseOne prices and calories in
 * the arguments and attaches the click listener. onCreateView binds the views, reads ChooseOne
 * back and calls initView. initView loads both images, fills or hides the price and calorie texts,
 * and wires the two choices. Picking one shows its spinner and tick, disables the other choice,
 * and reports to the listener after a short delay.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evretro.mobile.R;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.menu.ChooseOne;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.extensions.NutritionDataFormatterKt;

public class ActiveUpSellBottomSheetFragment extends BottomSheetDialogFragment {
    public static final String TAG = "active_upsell_bottom_sheet_fragment";

    private static final String CHOOSE_ONE_ARG = "choose_one_argument";
    private ChooseOne chooseOne;

    private LinearLayout mCloseButton;

    private ConstraintLayout mSingleItemLayout;
    private ImageView mSingleItemImage;
    private TextView mSingleItemName;
    private TextView mSingleItemCalories;
    private TextView mSingleItemPrice;
    private ProgressBar mSingleItemProgressBar;
    private ImageView mSingleItemTickImage;

    private ConstraintLayout mComboItemLayout;
    private ImageView mComboImage;
    private TextView mComboItemName;
    private TextView mComboItemCalories;
    private TextView mComboItemPrice;
    private ProgressBar mComboItemProgressBar;
    private ImageView mComboItemTickImage;

    public static ActiveUpSellBottomSheetFragment newInstance(ActiveUpsellClickListener activeUpsellClickListener, ChooseOne chooseOne) {
        Bundle bundle = new Bundle();

        // A null ChooseOne leaves the key out of the bundle, so onCreateView leaves chooseOne
        // unset.
        if (chooseOne != null) {
            bundle.putParcelable(CHOOSE_ONE_ARG, chooseOne);
        }

        ActiveUpSellBottomSheetFragment fragment = new ActiveUpSellBottomSheetFragment();
        fragment.setArguments(bundle);
        // The listener is held only in this field, not in the arguments bundle, and both click
        // handlers check it for null before acting.
        fragment.mActiveUpSellClickListener = activeUpsellClickListener;

        return fragment;
    }

    /**
     * A sheet the system recreates has no listener, which lives only in its field, so it closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && mActiveUpSellClickListener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_bottom_sheet_active_upsell, container, false);

        mCloseButton = view.findViewById(R.id.active_up_sell_close_button);
        mSingleItemLayout = view.findViewById(R.id.active_up_sell_single_item_layout);
        mSingleItemImage = view.findViewById(R.id.active_up_sell_single_item_image);
        mSingleItemName = view.findViewById(R.id.active_up_sell_single_item_name);
        mSingleItemCalories = view.findViewById(R.id.active_up_sell_single_item_calories_text);
        mSingleItemPrice = view.findViewById(R.id.active_up_sell_single_item_price_text);

        mComboItemLayout = view.findViewById(R.id.active_up_sell_combo_item_layout);
        mComboImage = view.findViewById(R.id.active_up_sell_combo_item_image);
        mComboItemName = view.findViewById(R.id.active_up_sell_combo_item_name);
        mComboItemCalories = view.findViewById(R.id.active_up_sell_combo_item_calories_text);
        mComboItemPrice = view.findViewById(R.id.active_up_sell_combo_item_price_text);

        mSingleItemProgressBar = view.findViewById(R.id.single_item_progress);
        mComboItemProgressBar = view.findViewById(R.id.combo_item_progress);

        mSingleItemTickImage = view.findViewById(R.id.single_item_tick_background);
        mComboItemTickImage = view.findViewById(R.id.combo_item_tick_background);

        // The content description joins the close label, a spacer string and the word for button,
        // so screen readers announce it as a button.
        mCloseButton.setContentDescription(getString(R.string.ada_close_button) + getString(R.string.spaced_string) + getString(R.string.button));

        Bundle bundle = getArguments();

        // The arguments must be read before initView, because initView reads chooseOne throughout.
        if (bundle != null && bundle.containsKey(CHOOSE_ONE_ARG)) {
            chooseOne = bundle.getParcelable(CHOOSE_ONE_ARG);
        }

        initView();

        return view;
    }

    private ActiveUpsellClickListener mActiveUpSellClickListener;

    public interface ActiveUpsellClickListener {
        void onSingleItemClick();
        void onComboItemClick();
    }

    /**
     * Returning this style gives the dialog the app's bottom sheet theme.
     */
    @Override
    public int getTheme() {
        return R.style.StyleBottomSheetDialog;
    }

    private void initView() {
        ItemDetailCoordinator coordinator = ItemDetailCoordinator.getInstance();

        mCloseButton.setOnClickListener(view -> {
            dismiss();
        });

        // The image URLs come from the coordinator's current bag item product id and from its menu
        // item's combo product group id, so the coordinator must already hold both before this
        // sheet is created.
        String menuItemUrl = Endpoints.buildUrlForProductImage(getActivity(), coordinator.getBagItem().getProductId());

        GlideApp.with(this)
                .load(menuItemUrl)
                .into(mSingleItemImage);

        DiskCacheFetcher.load(menuItemUrl).into(mSingleItemImage).submit();

        String comboMenuItemUrl = Endpoints.buildUrlForProductGroupImage(getActivity(), coordinator.getMenuItem().getComboMenuItem().getProductGroupId());

        GlideApp.with(this)
                .load(comboMenuItemUrl)
                .into(mComboImage);

        DiskCacheFetcher.load(comboMenuItemUrl).into(mComboImage).submit();

        // Keep the first letter of the title as is and lowercase the rest
        String comboItemName = getString(R.string.combo_for_title).substring(0, 1)
                + getString(R.string.combo_for_title).substring(1).toLowerCase();

        // The combo title keeps its first character and lowercases the rest, so a title such as
        // ABC DEF is shown as Abc def.
        mComboItemName.setText(comboItemName);
        mSingleItemName.setText(R.string.active_upsell_single_item);

        String priceRange = String.valueOf(chooseOne != null ? chooseOne.getSingleItemPriceRange() : null);

        // A null or empty price range hides its view with GONE, which removes the view from the
        // layout.
        if (chooseOne != null && !TextUtils.isEmpty(chooseOne.getSingleItemPriceRange())) {
            mSingleItemPrice.setText(chooseOne.getSingleItemPriceRange());
        } else {
            mSingleItemPrice.setVisibility(View.GONE);
        }

        if (chooseOne != null && !TextUtils.isEmpty(chooseOne.getComboPriceRange())) {
            mComboItemPrice.setText(chooseOne.getComboPriceRange());
        } else {
            mComboItemPrice.setVisibility(View.GONE);
        }

        // ChooseOne's single-item calories only decide whether the line appears. The text that
        // ends up shown is built from the bag item's nutrition data, formatted by location.
        if (chooseOne != null && !TextUtils.isEmpty(chooseOne.getSingleItemCalories())) {
            NutritionData nutritionData = coordinator.getBagItem().getNutritionData();
            mSingleItemCalories.setText(chooseOne.getSingleItemCalories());
            String formattedSingleItemCalories = getFormattedCaloriesDescription(nutritionData);
            mSingleItemCalories.setText(formattedSingleItemCalories);
        } else {
            // Missing calories use INVISIBLE instead of GONE, so the line keeps its space in the
            // layout.
            mSingleItemCalories.setVisibility(View.INVISIBLE);
        }

        if (chooseOne != null && !TextUtils.isEmpty(chooseOne.getComboCaloriesRange())) {
            mComboItemCalories.setText(chooseOne.getComboCaloriesRange());
        } else {
            mComboItemCalories.setVisibility(View.INVISIBLE);
        }

        // Choosing the single item shows its spinner and tick and removes the combo's click
        // listener, so the two choices cannot both report.
        mSingleItemLayout.setOnClickListener(view -> {
            if (mActiveUpSellClickListener != null) {

                mSingleItemProgressBar.setVisibility(View.VISIBLE);
                mSingleItemTickImage.setVisibility(View.VISIBLE);

                mComboItemLayout.setOnClickListener(null);

                // The 200 ms delay keeps the tick and spinner on screen before the callback runs.
                // The callback is skipped if by then the activity is gone or finishing.
                new Handler().postDelayed(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mActiveUpSellClickListener.onSingleItemClick();
                    }
                }, 200L);
            }
        });

        // This mirrors the single-item handler: the combo choice disables the single-item choice
        // and calls onComboItemClick after the same delay.
        mComboItemLayout.setOnClickListener(view -> {
            if (mActiveUpSellClickListener != null) {

                mComboItemProgressBar.setVisibility(View.VISIBLE);
                mComboItemTickImage.setVisibility(View.VISIBLE);

                mSingleItemLayout.setOnClickListener(null);

                new Handler().postDelayed(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mActiveUpSellClickListener.onComboItemClick();
                    }
                }, 200L);
            }
        });
    }

    /**
     * Passes both the calorie and the Canadian calorie labels, so the formatter can pick one by
     * location for the given nutrition data.
     */
    private String getFormattedCaloriesDescription(NutritionData nutritionData) {
        return NutritionDataFormatterKt.getCaloriesDescriptionByLocation(
                nutritionData,
                getString(R.string.calorie),
                getString(R.string.canadian_calorie)
        );
    }
}
