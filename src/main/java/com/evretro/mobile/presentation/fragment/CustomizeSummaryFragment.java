/*
 * Shows a summary screen for customizing one menu item and ends the hosting activity with a
 * result. In onCreate it takes the shared customization coordinator from the host activity and
 * keeps a copy of the modifiers applied at that moment. onCreateView inflates the layout once,
 * loads a hero image and sets up the toolbar; every onResume then redraws the basics, extras,
 * name, banner and save-button rows from the coordinator's current state. Tapping a row swaps in a
 * list fragment on the back stack. Saving validates the built bag item and returns it, while back
 * or close either confirms discarding changes or cancels outright.
 */
package com.evretro.mobile.presentation.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evretro.mobile.R;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.activity.CustomizeActivity;
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.BagItemFormatter;
import com.evretro.mobile.presentation.util.CustomizationValidator;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator;
import com.evretro.mobile.presentation.util.ItemModifiersCoordinator;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.presentation.widget.EvretroBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its inflated root view and child references across view destruction, so going back from a
 * list fragment reuses the same views instead of inflating them again.
 */
public class CustomizeSummaryFragment extends EvretroFragment {

    public static final String FRAGMENT_TAG = "CustomizeSummaryFragment";

    private View mRootView;

    private LinearLayout mInfoLayout;

    private Guideline mItemNameGuideline;

    private RelativeLayout mBasicsLayout;
    private RelativeLayout mExtrasLayout;

    private ImageView mHeroImage;
    private TextView mItemNameText;
    private EvretroBannerView mCustomizedBanner;
    private TextView mChangeBasicsDescriptionText;
    private ImageView mChangeBasicsImage;
    private TextView mAddExtrasDescriptionText;
    private ImageView mAddExtrasImage;
    private Button mSaveChangesButton;

    private ItemCustomizationCoordinator mItemCustomizationCoordinator;

    /**
     * Baseline for isItemChanged. It starts empty and is replaced in onCreate with the
     * coordinator's clone, so later edits made through the coordinator do not change this copy.
     */
    private List<ModifierInstance> mOriginalAppliedModifiers = new ArrayList<>();

    /**
     * Stays null until the hero image finishes loading. configureCustomizeToolbar checks it to
     * pick the close icon.
     */
    private Bitmap mHeroBitmap;

    /**
     * The arguments bundle is empty; the fragment reads all of its state from the host activity's
     * coordinator, not from arguments.
     */
    public static CustomizeSummaryFragment newInstance() {
        CustomizeSummaryFragment fragment = new CustomizeSummaryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the host is not a CustomizeActivity, the coordinator stays null and the clone call
        // throws. The catch turns that, or any other failure here, into a RuntimeException, so the
        // fragment cannot run without a coordinator.
        try {
            if (getActivity() instanceof CustomizeActivity) {
                mItemCustomizationCoordinator = ((CustomizeActivity)getActivity()).getCustomizationCoordinator();
            }

            mOriginalAppliedModifiers = mItemCustomizationCoordinator.getAppliedModifiersClone();

        } catch (Exception e) {
            mItemCustomizationCoordinator = null;
                e.printStackTrace();
                throw new RuntimeException("Activity needs to implement CustomizeCoordinator");
            }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root is inflated only on the first call. Later calls return the kept view, which
        // onDestroyView has detached from its old parent, so listeners, the image load and the
        // layout transition are set up only once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_customize_summary, container, false);

            mHeroImage = mRootView.findViewById(R.id.customize_summary_hero_image_view);
            mInfoLayout = mRootView.findViewById(R.id.customize_summary_info_layout);
            mBasicsLayout = mRootView.findViewById(R.id.customize_summary_change_basics_layout);
            mExtrasLayout = mRootView.findViewById(R.id.customize_summary_add_extras_layout);
            mItemNameGuideline = mRootView.findViewById(R.id.customize_summary_item_name_guideline);
            mItemNameText = mRootView.findViewById(R.id.customize_summary_item_name_text_view);
            mCustomizedBanner = mRootView.findViewById(R.id.customize_summary_customized_banner_view);
            mChangeBasicsDescriptionText = mRootView.findViewById(R.id.customize_summary_change_basics_description);
            mChangeBasicsImage = mRootView.findViewById(R.id.customize_summary_change_basics_image);
            mAddExtrasDescriptionText = mRootView.findViewById(R.id.customize_summary_add_extras_description);
            mAddExtrasImage = mRootView.findViewById(R.id.customize_summary_add_extras_image);
            mSaveChangesButton = mRootView.findViewById(R.id.customize_summary_save_changes_button);

            mSaveChangesButton.setOnClickListener(saveChangesClickListener);

            String productId = mItemCustomizationCoordinator.getSalesItem().getProductId();
            String url = Endpoints.buildUrlForProductHeroImage(productId);

            // Both callbacks return false, so Glide still handles the result itself: on success it
            // sets the drawable into mHeroImage after this listener has stored the bitmap.
            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Assumes the loaded drawable is a BitmapDrawable; any other drawable type
                    // would throw a ClassCastException here.
                    Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                    mHeroBitmap = bitmap;

                    // refresh hero and toolbar so the matching X is shown
                    refreshHeroAndToolbar();

                    return false;
                }
            };

            GlideApp.with(this).load(url).fitCenter().listener(listener).into(mHeroImage);
            DiskCacheFetcher.load(url).into(mHeroImage).submit();

            // Animates size changes inside the info layout, for example when initView shows or
            // hides the banner or the save button.
            mInfoLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

            // Runs before the image has loaded, when mHeroBitmap is normally null, so the dark X
            // shows first and is swapped once onResourceReady fires.
            refreshHeroAndToolbar();
        }

        return mRootView;
    }

    /**
     * Only reconfigures the toolbar, which re-reads mHeroBitmap. It needs the root view, so it
     * must not run before onCreateView has inflated it.
     */
    private void refreshHeroAndToolbar() {
        configureCustomizeToolbar(mRootView);
    }

    private void configureCustomizeToolbar(@NonNull View view) {

        // The toolbar id comes from the com.evretro.nutritiontool R class, not from this module's
        // R. If the layout has no view with that id, the whole method does nothing.
        Toolbar toolbar = view.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar);

        if (toolbar != null && getActivity() instanceof CustomizeActivity) {

            CustomizeActivity customizeActivity = (CustomizeActivity) getActivity();

            // The toolbar is made transparent so the hero image behind it stays visible.
            toolbar.setBackgroundColor(
                    ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));

            // Re-registering the toolbar on every call lets the action bar settings below be
            // applied again after the bitmap arrives.
            customizeActivity.setSupportActionBar(toolbar);

            ActionBar actionBar = customizeActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);

                // With a loaded hero image, the X drawn on a bubble is used; without one, the
                // plain dark X is used.
                if (mHeroBitmap != null) {
                    // show bubble X
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_cross_with_bubble);
                }
                else {
                    // show non-bubble X
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_x_dark);
                }

                // Clears the toolbar's padding each time it is configured.
                toolbar.setPadding(0,0,0,0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the coordinator on every resume, so changes made in a list fragment show up
        // after that fragment is popped off the back stack.
        initView();
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onDestroyView() {

        // Because mRootView outlives this view lifecycle, it is removed from its container here; a
        // view with a parent cannot be added to another one when onCreateView returns it again.
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        super.onDestroyView();
    }

    /**
     * When a section cannot be changed, it shows a fixed message, hides its arrow image and
     * removes the row's click listener, so a stale listener from an earlier pass cannot open the
     * list.
     */
    private void initView() {

        // Basics
        if (mItemCustomizationCoordinator.shouldEnableBasics()) {

            mChangeBasicsDescriptionText.setText(BagItemFormatter.getBasicsDescription(getContext(),
                    mItemCustomizationCoordinator.getAppliedBasicModifiers()));

            mChangeBasicsImage.setVisibility(View.VISIBLE);
            mBasicsLayout.setOnClickListener(changeBasicsClickListener);

        } else {

            mChangeBasicsDescriptionText.setText(getString(R.string.basics_nothing_to_change));
            mChangeBasicsImage.setVisibility(View.INVISIBLE);

            mBasicsLayout.setOnClickListener(null);
        }

        // Extras
        if (mItemCustomizationCoordinator.shouldEnableExtras()) {

            mAddExtrasDescriptionText.setText(BagItemFormatter.getExtrasDescription(getContext(),
                    mItemCustomizationCoordinator.getAppliedExtraModifiers()));

            mAddExtrasImage.setVisibility(View.VISIBLE);
            mExtrasLayout.setOnClickListener(addExtrasClickListener);

        } else {

            mAddExtrasDescriptionText.setText(getString(R.string.extras_nothing_to_add));
            mAddExtrasImage.setVisibility(View.INVISIBLE);

            mExtrasLayout.setOnClickListener(null);
        }

        // Item name and customized banner
        mItemNameText.setText(mItemCustomizationCoordinator.getSalesItem().getDisplayName());

        // The save button shows whenever the item is customized, or when it is not customized but
        // still differs from the modifiers held at onCreate. For example, clearing an existing
        // customization back to the default leaves isItemCustomized false but isItemChanged true,
        // so the button stays visible.
        if (mItemCustomizationCoordinator.isItemCustomized()) {

            // The name guideline is moved down by padding_small only while the customized banner
            // is visible; otherwise it sits at 0.
            mItemNameGuideline.setGuidelineBegin(getResources().getDimensionPixelSize(R.dimen.padding_small));
            mCustomizedBanner.setVisibility(View.VISIBLE);
            mSaveChangesButton.setVisibility(View.VISIBLE);
        } else {

            mItemNameGuideline.setGuidelineBegin(0);
            mCustomizedBanner.setVisibility(View.GONE);

            if (isItemChanged()) {
                mSaveChangesButton.setVisibility(View.VISIBLE);
            } else {
                mSaveChangesButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces this fragment in the customize container with a basics list and adds the step to
     * the back stack, so back returns here and onResume refreshes the summary.
     */
    private View.OnClickListener changeBasicsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The list type selects basics; the false flag is passed through to
            // CustomizeListFragment unchanged.
            CustomizeListFragment customizeListFragment = CustomizeListFragment
                    .newInstance(CustomizeListFragment.CustomizeListType.CHANGE_BASICS, false);

            if (getActivity() != null) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.activity_open_enter,
                                R.anim.activity_open_exit,
                                R.anim.activity_close_enter,
                                R.anim.activity_close_exit)
                        .replace(R.id.customize_container_layout,
                                customizeListFragment,
                                CustomizeListFragment.FRAGMENT_TAG_BASICS)
                        .addToBackStack(null)
                        .commit();

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setMaxLifecycle(CustomizeSummaryFragment.this, Lifecycle.State.STARTED);
            }
        }
    };

    /**
     * Same flow as the basics listener, but it opens the extras list under the extras tag.
     */
    private View.OnClickListener addExtrasClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            CustomizeListFragment customizeListFragment = CustomizeListFragment
                    .newInstance(CustomizeListFragment.CustomizeListType.ADD_EXTRAS, false);

            if (getActivity() != null) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.activity_open_enter,
                                R.anim.activity_open_exit,
                                R.anim.activity_close_enter,
                                R.anim.activity_close_exit)
                        .replace(R.id.customize_container_layout,
                                customizeListFragment,
                                CustomizeListFragment.FRAGMENT_TAG_EXTRAS)
                        .addToBackStack(null)
                        .commit();
            }

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setMaxLifecycle(CustomizeSummaryFragment.this, Lifecycle.State.STARTED);
        }
    };

    private View.OnClickListener saveChangesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveChanges();
        }
    };

    /**
     * Builds a bag item from the current customization, expands all of its modifiers for the
     * coordinator's location and item, and validates them. If they are valid, the bag item is
     * returned to the caller with RESULT_OK; if not, the validator's message is shown as a short
     * toast and the screen stays open. With no coordinator it does nothing.
     */
    public void saveChanges() {

        if (mItemCustomizationCoordinator != null) {

            EvretroLocation location = mItemCustomizationCoordinator.getLocation();
            BagItem bagItem = mItemCustomizationCoordinator.generateBagItem();
            SalesItem salesItem = mItemCustomizationCoordinator.getSalesItem();

            List<ModifierInstance> allAppliedModifiers = ItemModifiersCoordinator
                    .allModifierInstancesForBagItem(location, bagItem, salesItem);

            if (CustomizationValidator.isValidCustomization(salesItem, allAppliedModifiers)) {

                Intent returnData = new Intent();

                if (getActivity() != null) {
                    // The caller reads the result under the "customized_menu_item" key, so this
                    // key must match the one it reads.
                    returnData.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_CUSTOM_ITEM, bagItem);

                    getActivity().setResult(Activity.RESULT_OK, returnData);
                    getActivity().finish();

                    // The transition override is called right after finish so the activity slides
                    // down as it closes.
                    getActivity().overridePendingTransition(R.anim.fragment_slide_down_enter, R.anim.fragment_slide_down_exit);

                }
            } else {

                String validationMessage = CustomizationValidator.getValidationError(getContext(), salesItem, allAppliedModifiers);

                Toast.makeText(getContext(), validationMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up/home button is handled, and it follows the same path as the back button. The
        // method returns true for every item, so no menu selection reaches other handlers.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // Unsaved changes, measured against the modifiers held at onCreate, must be confirmed
        // before discarding. Otherwise the activity closes at once with RESULT_CANCELED and no
        // data.
        if (isItemChanged()) {
            showCancelAlert();
        } else {
            if (getActivity() != null) {

                getActivity().setResult(Activity.RESULT_CANCELED, null);
                getActivity().finish();

                getActivity().overridePendingTransition(R.anim.fragment_slide_down_enter, R.anim.fragment_slide_down_exit);
            }
        }
    }

    /**
     * Defers the comparison to the coordinator, passing the clone held since onCreate.
     */
    private boolean isItemChanged() {
        return mItemCustomizationCoordinator.isItemChanged(mOriginalAppliedModifiers);
    }

    /**
     * The positive button discards changes and closes the activity with RESULT_CANCELED. The
     * negative button only closes the dialog and leaves the customization as it was.
     */
    private void showCancelAlert() {

        new EvretroAlertBuilder(getActivity())
                .setTitle(R.string.cancel_alert_title)
                .setMessage(R.string.cancel_alert_message)
                .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (getActivity() != null) {

                            getActivity().setResult(Activity.RESULT_CANCELED, null);
                            getActivity().finish();

                            getActivity().overridePendingTransition(R.anim.fragment_slide_down_enter, R.anim.fragment_slide_down_exit);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //just cancel the dialog
                        dialog.cancel();
                    }
                })
                .show();
    }
}
