/*
 * Builds a two-tab ingredients and nutrition panel inside a view that the caller supplies, linking
 * a CustomViewPager to a SlidingTabLayout; the class is not itself a Fragment. Callers construct
 * it with flags, may set the nutrition modifiers, and then call onCreateView, which creates the
 * adapter and the page listener through initView. The listener resizes the pager to the stored
 * height of the selected page and sends analytics when page 1 is selected. lastPageSelected is
 * static, so the chosen tab carries over to later instances until setLastPageSelectedDefaultValue
 * resets it to -1.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.activity.ComboSummaryActivity;
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity;
import com.evretro.mobile.presentation.adapter.MenuItemInfoPagerAdapter;
import com.evretro.mobile.presentation.model.NutritionModifiers;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.CustomViewPager;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.widget.slidingtab.SlidingTabLayout;

public class InfoDialogFragment implements SlidingTabLayout.TabColorizer {
    Context context;
    private Boolean fromComboScreen = false;
    private Boolean isFromCampaign = false;
    private Boolean isFreeStyle = false;
    private Menu.MenuType mMenuType = Menu.MenuType.ALL_MENU;

    public enum InfoDialogOption {
        nutrition,
        ingredients;

        /**
         * Both constants are handled by the switch, so the final return is reached only if a
         * constant is added without a case.
         */
        public String getTitle(Context context) {
            switch (this) {
                case ingredients:
                    return context.getString(R.string.ingredients_title);
                case nutrition:
                    return context.getString(R.string.nutrition_title);
            }
            return "";
        }

        /**
         * Only ingredients is checked explicitly; every other option, currently nutrition, falls
         * through to the nutrition fragment, which also receives the combo flag and entree type.
         */
        public Fragment getAssociatedFragment(NutritionModifiers itemNutritionModifiers,
                                              NutritionModifiers selectionNutritionModifiers, Boolean fromComboScreen, String typeOfEntree) {
            if (this == ingredients) {
                return InfoIngredientsFragment.newInstance(itemNutritionModifiers, selectionNutritionModifiers);
            }
            return InfoNutritionFragment.newInstance(itemNutritionModifiers, selectionNutritionModifiers, fromComboScreen, typeOfEntree);

        }

    }

    private MenuItemInfoPagerAdapter mInfoPagerAdapter;

    private CustomViewPager mViewPager;

    private SlidingTabLayout mSlidingTabLayout;

    private NutritionModifiers mItemNutritionModifiers;
    private NutritionModifiers mSelectionNutritionModifiers;
    /**
     * Shared by every instance; -1 means no page is remembered, and any other value is restored by
     * onCreateView.
     */
    private static int lastPageSelected = -1;
    private boolean isRestoringPage = false;

    public static final String SELECTION_NUTRITION_MODIFIERS = "selection_nutrition_modifiers";
    public static final String ITEM_NUTRITION_MODIFIERS = "item_nutrition_modifiers";

    /**
     * The flags must be non-null, because later conditions such as if (fromComboScreen) unbox
     * them.
     */
    public InfoDialogFragment(Boolean fromComboScreen, Boolean isFromCampaign, Boolean isFreestyle) {
        this.fromComboScreen = fromComboScreen;
        this.isFromCampaign = isFromCampaign;
        this.isFreeStyle = isFreestyle;
    }

    public static void setLastPageSelectedDefaultValue(){
        lastPageSelected = -1;
    }

    /**
     * The view must contain both ids looked up below. Modifiers set before this call are handed to
     * the new adapter, and later setter calls are forwarded to it. The menu type is read only once
     * here and then decides the explore or order analytics prefix.
     */
    public View onCreateView(final Context context, View view, final FragmentManager fragmentManager, final String typeOfEntree) {

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.salad_sliding_tabs_layout);
        mViewPager = (CustomViewPager) view.findViewById(R.id.info_view_pager);
        mViewPager.disableScroll(isFreeStyle);
        mViewPager.setNestedScrollingEnabled(false);
        view.setNestedScrollingEnabled(false);
        mMenuType = CoreConfig.shoppingBagCoreInstance().getOrderMenuType();
        mSlidingTabLayout.setFreeStyle(isFreeStyle);

        // Must be assigned before initView, because the adapter and the colorizer callbacks both
        // use context.
        this.context = context;
        initView(fragmentManager, typeOfEntree);
        // Runs after initView, which always selects page 0, so a remembered page overrides that
        // default.
        if (lastPageSelected != -1) {
            isRestoringPage = true;
            mViewPager.setCurrentItem(lastPageSelected);
            isRestoringPage = false;
        }
        return view;
    }

    private void initView(final FragmentManager fragmentManager, final String typeOfEntree) {

        mInfoPagerAdapter =
                new MenuItemInfoPagerAdapter(context, fragmentManager, mItemNutritionModifiers, mSelectionNutritionModifiers, fromComboScreen, isFreeStyle, typeOfEntree);

        mViewPager.setAdapter(mInfoPagerAdapter);
        // An offscreen limit equal to the page count keeps every page attached, so switching tabs
        // never recreates one.
        mViewPager.setOffscreenPageLimit(mInfoPagerAdapter.getCount());
        mViewPager.setClipChildren(false);
        mViewPager.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mSlidingTabLayout.setCustomTabView(R.layout.view_nutrition_detail_tab, 0);
        mSlidingTabLayout.setCustomTabColorizer(this);
        mSlidingTabLayout.setViewPagerForNutrition(mViewPager);
        mViewPager.setCurrentItem(0);

        // The cast requires the pager's parent to be a LinearLayout. These params are captured
        // once and then changed in place by the listener on every selection.
        final LinearLayout.LayoutParams viewPagerLinearLayoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();

        //Resize the pager to the height of the selected page
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int i, final float v, final int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                //Free style is always treated as the first page
                if (isFreeStyle) {
                    position = 0;
                }

                //Set the pager height to the stored height of the selected page
                if (mViewPager.getViewPagerHeights().size() > position) {
                    // Heights are indexed by page, and the size check skips resizing when no
                    // height is stored yet, for example position 1 with a list of size 1.
                    viewPagerLinearLayoutParams.height = mViewPager.getViewPagerHeights().get(position);
                    mViewPager.setLayoutParams(viewPagerLinearLayoutParams);
                    mViewPager.invalidate();
                }
                //Nutrition event tracking
                if (position == 1 && !isRestoringPage) {
                    // In the combo flow, tracking fires only when the tab actually changes, so
                    // selecting page 1 again while lastPageSelected is 1 sends nothing. The
                    // non-combo flow tracks every selection of page 1. Freestyle forces position
                    // 0, so it never tracks.
                    if (fromComboScreen) {
                        if (lastPageSelected != position) {
                            trackNutritionEventClickForCombo();
                        }
                    } else {
                        trackNutritionEventClickForSPP();
                    }
                }
                // Updated after tracking, so the comparison above sees the previous page.
                lastPageSelected = position;

            }

            @Override
            public void onPageScrollStateChanged(final int i) {
            }
        });
    }

    @Override
    public int getIndicatorColor(final int position) {
        // Every tab gets the same indicator color, whatever its position.
        return ContextCompat.getColor(context, R.color.take_shot_red_circle_color);
    }

    @Override
    public int getDividerColor(final int position) {
        // A color int of 0 is fully transparent.
        return 0;
    }

    /**
     * This can be called before or after onCreateView: before, the value waits in the field for
     * initView; after, it is also pushed to the adapter.
     */
    public void setItemNutritionModifiers(final NutritionModifiers itemNutritionModifiers) {
        mItemNutritionModifiers = itemNutritionModifiers;
        if (mInfoPagerAdapter != null) {
            mInfoPagerAdapter.setItemNutritionModifiers(itemNutritionModifiers);
        }
    }

    public void setSelectionNutritionModifiers(final NutritionModifiers selectionNutritionModifiers) {
        mSelectionNutritionModifiers = selectionNutritionModifiers;
        if (mInfoPagerAdapter != null) {
            mInfoPagerAdapter.setSelectionNutritionModifiers(selectionNutritionModifiers);
        }
    }

    //Tracks the ingredients button click from the combo builder
    private void trackNutritionEventClickForCombo(){
        final ComboCoordinatorUtil comboCoordinator = ComboCoordinatorUtil.getInstance();
        if (context != null) {
            // Only a ComboSummaryActivity context reports the combo item name under "/combo
            // builder/". Other contexts fall back to SPP tracking, which names the selected sales
            // item instead. A null combo item sends nothing.
            if (context instanceof ComboSummaryActivity) {
                if (comboCoordinator.getComboMenuItem() != null) {
                    final String itemName = comboCoordinator.getComboMenuItem().getDisplayName();
                    final String exploreOrOrder = checkForExploreOrOrderFlow();
                    CoreConfig.buildAnalyticsCore().trackIngredientsButtonClickEvent(exploreOrOrder, "/combo builder/" + itemName);
                }
            } else {
                trackNutritionEventClickForSPP();
            }
        }
    }

    //Tracks the ingredients button click from SPP
    private void trackNutritionEventClickForSPP(){
        final ItemDetailCoordinator mItemDetailCoordinator = ItemDetailCoordinator.getInstance();
        if (mItemDetailCoordinator.getSelectedSalesItem() != null) {
            final String itemName = mItemDetailCoordinator.getSelectedSalesItem().getDisplayName();
            // The campaign flag replaces the explore or order prefix with "/campaign".
            final String exploreOrOrder = isFromCampaign ? "/campaign" : checkForExploreOrOrderFlow();
            if (context != null) {
                // The "/spp/" path is used only for an ItemDetailBaseActivity outside the combo
                // flow; every other context is labelled as combo builder, using the sales item
                // name.
                if ((context instanceof ItemDetailBaseActivity) && !fromComboScreen) {
                    CoreConfig.buildAnalyticsCore().trackIngredientsButtonClickEvent(exploreOrOrder, "/spp/" + itemName);
                } else {
                    CoreConfig.buildAnalyticsCore().trackIngredientsButtonClickEvent(exploreOrOrder, "/combo builder/" + itemName);
                }
            }
        }
    }
    //Returns if the path should be /explore /order
    private String checkForExploreOrOrderFlow(){
        // mMenuType keeps its ALL_MENU default until onCreateView reads it, so any call before
        // then yields "/explore"; any non-ALL_MENU type yields "/order".
        if (mMenuType == Menu.MenuType.ALL_MENU) {
            return "/explore";
        }
        return "/order";
    }
}
