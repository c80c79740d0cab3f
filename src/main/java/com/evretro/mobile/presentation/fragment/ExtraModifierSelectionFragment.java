/*
 * Shows a picker for one combo item's extra modifier (sauce) on a view the caller has already
 * inflated, and writes the choice back into the shared combo bag. The caller sets the item index
 * first, then calls onCreateView. That call wires the views, builds a SauceSelectorCoordinator
 * from the combo's bag item and menu data, and fills the header, image and list. Each tap in the
 * list comes back to onModifierSelected. It updates the coordinator, replaces the bag item at the
 * same index in the ComboCoordinatorUtil singleton, and tells the hosting dialog about the new
 * modifier.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.activity.ComboListViewPagerDialogFragment;
import com.evretro.mobile.presentation.adapter.SauceModifierRecyclerAdapter;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.SauceSelectorCoordinator;

import java.util.Locale;

public class ExtraModifierSelectionFragment implements SauceModifierRecyclerAdapter.ModifierSelectionListener {

    /**
     * Position of the edited item in the combo bag's item list. It stays 0 until setSalesItemIndex
     * is called, and initSauceCoordinator and initView read it on every lookup.
     */
    private int mSalesItemIndex;
    private RecyclerView mRecyclerView;
    private TextView mComboStepTitleTextView;
    private SalesItem mSalesItem;
    private SauceSelectorCoordinator mSelectorCoordinator;
    private ComboCoordinatorUtil mComboCoordinatorUtil;
    private ImageView sauceImage;
    private TextView sauceTextTitle;
    /**
     * Host dialog that is told about selections. Only a ComboListViewPagerDialogFragment instance
     * receives updateViewExtraModifier, and a null host is skipped.
     */
    private EvretroDialogFragment comboListViewPagerActivity;


    public static ExtraModifierSelectionFragment newInstance() {
        return new ExtraModifierSelectionFragment();
    }

    /**
     * The order of steps matters here. The layout manager must be set before initView, because
     * initView casts getLayoutManager() to LinearLayoutManager. The coordinator must also be built
     * first, because initView reads mSalesItem and mSelectorCoordinator.
     */
    public View onCreateView(View view, final Activity activity, EvretroDialogFragment comboListViewPagerDialogFragment) {
        mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance();
        comboListViewPagerActivity = comboListViewPagerDialogFragment;
        mRecyclerView = view.findViewById(R.id.combo_list_recycler_view);
        mComboStepTitleTextView = view.findViewById(R.id.sub_heading_text);
        sauceImage = view.findViewById(R.id.sauce_image);
        sauceTextTitle = view.findViewById(R.id.sauce_text_title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        initSauceCoordinator();
        initView(activity);

        return view;
    }

    public void initSauceCoordinator() {

        // Looks up the bag item at the current index, then uses its sales item id to find the
        // matching SalesItem in the combo menu item. The coordinator is seeded with both, plus
        // that item's selection modifier group id.
        BagItem bagItem = mComboCoordinatorUtil.getComboBagItem().getBagItems().get(mSalesItemIndex);
        mSalesItem = mComboCoordinatorUtil.getComboMenuItem().getSalesItemWithId(bagItem.getSalesItemId());
        int selectionModifierId = mSalesItem.getSelectionModifierGroupId();
        mSelectorCoordinator = new SauceSelectorCoordinator(mSalesItem, bagItem, selectionModifierId);
    }

    private void initView(Activity activity) {

        // When the sales item has no modifier groups, nothing is bound, so the title, image and
        // list keep their layout defaults.
        if (mSalesItem.getModifierGroups() != null) {

            // Locale.ROOT keeps the lowercasing independent of the device language. A group name
            // "Sauces" becomes "sauces" inside the choose_your_text string.
            mComboStepTitleTextView.setText(activity.getString(R.string.choose_your_text, mSelectorCoordinator.getGroupDisplayName().toLowerCase(Locale.ROOT)));
            sauceTextTitle.setText(mComboCoordinatorUtil.getComboBagItem().getBagItems().get(mSalesItemIndex).getDisplayName());
            String imageUrl;
            // The image normally uses the bag item's product id. Only when a selected sales item
            // exists and reading the bag item throws does it fall back to the selected sales
            // item's product id.
            if (mComboCoordinatorUtil.getSelectedSalesItem() != null) {
                try {
                    imageUrl = mComboCoordinatorUtil.getComboBagItem().getBagItems().get(mSalesItemIndex).getProductId();
                } catch (Exception ex) {
                    imageUrl = mComboCoordinatorUtil.getSelectedSalesItem().getProductId();
                }
            } else {
                imageUrl = mComboCoordinatorUtil.getComboBagItem().getBagItems().get(mSalesItemIndex).getProductId();
            }

            String productImageUrl = Endpoints.buildUrlForProductImage(sauceImage.getContext(), imageUrl);

            GlideApp.with(sauceImage.getContext())
                    .load(productImageUrl)
                    .into(sauceImage);
            DiskCacheFetcher.load(productImageUrl)
                    .into(sauceImage)
                    .submit();

            // Passing this as the listener routes list taps back to onModifierSelected. The
            // selected id lets the adapter mark the current choice.
            SauceModifierRecyclerAdapter adapter = new SauceModifierRecyclerAdapter(mSelectorCoordinator.getSauceModifiers(), mSelectorCoordinator.getSelectedModifierId(), this);
            mRecyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Brings the selected modifier to the top of the list, with offset 0, so it is
                // visible when the list opens.
                layoutManager.scrollToPositionWithOffset(mSelectorCoordinator.getSelectedModifierIndex(), 0);
            }
        }

    }

    @Override
    public void onModifierSelected(ModifierInstance modifierInstance) {
        // The coordinator is updated first so that generateBagItem reflects the new sauce. The
        // result then overwrites the entry at mSalesItemIndex in the combo bag, and the host
        // dialog is notified last.
        mSelectorCoordinator.updateSelectedSauce(modifierInstance);
        mComboCoordinatorUtil.getComboBagItem().updateBagItem(mSalesItemIndex, mSelectorCoordinator.generateBagItem());
        if (comboListViewPagerActivity != null) {
            if (comboListViewPagerActivity instanceof ComboListViewPagerDialogFragment) {
                ComboListViewPagerDialogFragment dialog = (ComboListViewPagerDialogFragment) comboListViewPagerActivity;
                dialog.updateViewExtraModifier(modifierInstance);
            }
        }
    }

    public void setSalesItemIndex(int salesItemIndex) {
        mSalesItemIndex = salesItemIndex;
    }
}
