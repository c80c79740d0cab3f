/*
 * Shows the site menu's sub-menus for the order's menu type as swipeable tabs, opening on the one
 * whose display name matches the "sub_menu_title" extra. Every onResume fetches the menu again for
 * the customer's current location, rebuilds the pager and rebinds the bottom toolbar.
 * mSubMenuTitle follows page selection, so a reload returns to the last viewed tab. The activity
 * holds a single MenuFilter and pushes it to the adapter, and the filters-on bar and the action
 * bar icon show whether one is active. The bottom toolbar opens location selection under request
 * 3367, and a successful result finishes this screen.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.MenuFilterAppliedEvent;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.presentation.adapter.MenuCategoryPagerAdapter;
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment;
import com.evretro.mobile.presentation.model.MenuFilter;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.SubMenu;
import com.evretro.mobile.presentation.util.DeliveryCoordinatorUtil;
import com.evretro.mobile.presentation.widget.LocationBottomToolbarView;
import com.evretro.mobile.presentation.widget.slidingtab.SlidingTabLayout;

/**
 * Activity that displays menus organized by category in a sliding tab widget.
 */
public class MenuCategoryActivity extends EvretroActivity {

	public static final String INTENT_EXTRA_COMBO_CONFIGS = "combo_configs";
	public static final String INTENT_EXTRA_OFFER_ORDER_PAGE = "from_order_page";

	/**
	 * Menu from the latest successful fetch; it is null until the first callback and is read by
	 * the page listener.
	 */
	protected Menu menu;
	protected SlidingTabLayout mSlidingTabLayout;
	protected ViewPager mViewPager;
	/**
	 * Seeded from the intent extra and overwritten on each page selection, so initView reopens the
	 * last viewed sub-menu.
	 */
	protected String mSubMenuTitle;

	private MenuCategoryPagerAdapter mCategoryPagerAdapter;
	private ShoppingBagCore mShoppingBagCore;
	private CustomerCore mCustomerCore;
	private MenuCore mMenuCore;
	protected LocationBottomToolbarView mBottomToolbarLayout;
	private boolean mCreatedInFunnel;
	private Menu.MenuType mMenuType = Menu.MenuType.ALL_MENU;

	/**
	 * Null until onCreateOptionsMenu runs or when the inflated menu has no filter item, hence the
	 * null checks wherever its icon changes.
	 */
	private MenuItem mMenuFilterActionBarMenuItem;
	private RelativeLayout mFiltersOnLayout;
	/**
	 * Null means no filter is applied.
	 */
	private MenuFilter mMenuFilter;

	// =========================================
	// Interface
	// =========================================

	public interface UpdateableFragment {
		void update(MenuFilter filter);
	}

	private AnalyticsCore mAnalyticsCore;

	// ========================================
	  // Lifecycle
	  // ========================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_category);

		mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
		Menu.MenuType menuType = mShoppingBagCore.getOrderMenuType();
		// Falls back to ALL_MENU when the shopping bag has no order menu type.
		mMenuType = (menuType != null ? menuType : Menu.MenuType.ALL_MENU);

		// A missing extra gives null, which equalsIgnoreCase never matches, so initView finishes
		// the activity.
		mSubMenuTitle = (String) getIntent().getSerializableExtra("sub_menu_title");
		mCustomerCore = CoreConfig.customerCoreInstance();
		mMenuCore = CoreConfig.menuCoreInstance();
		mAnalyticsCore = CoreConfig.buildAnalyticsCore();
		mCreatedInFunnel = isInFunnel();

		// The indicator uses one color for every tab, and a divider color of 0 is fully
		// transparent.
		mSlidingTabColorizer = new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(final int position) {
				return ContextCompat.getColor(MenuCategoryActivity.this, R.color.sliding_tab_indicator_color);
			}

			@Override
			public int getDividerColor(final int position) {
				return 0;
			}
		};
		mViewPager = findViewById(R.id.menu_category_view_pager);
		mSlidingTabLayout = findViewById(R.id.menu_category_sliding_tabs_layout);
		mBottomToolbarLayout = findViewById(R.id.menu_category_location_bottom_toolbar);

		mFiltersOnLayout = findViewById(R.id.filter_toolbar_layout);
		// Hidden at start because no filter is set yet.
		mFiltersOnLayout.setVisibility(View.GONE);
		findViewById(R.id.cancel_filter_button).setOnClickListener(cancelFiltersClick);

		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				Callback.onPageSelected_enter(position);
				try {
					// The position indexes the same getSubMenus(mMenuType) list the adapter was
					// built from; the sub-menu's name is stored as the analytics list.
					mSubMenuTitle = menu.getSubMenus(mMenuType).get(position).getDisplayName();
					String localeTextID = menu.getSubMenus(mMenuType).get(position).getName();
					mAnalyticsCore.storeLastList(localeTextID);
				} finally {
					Callback.onPageSelected_exit();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		configureToolbar(getString(R.string.empty_string), R.drawable.ic_toolbar_back_arrow);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so after a location change the menu is reloaded for the new
		// location.
		initView();
	}

	private SlidingTabLayout.TabColorizer mSlidingTabColorizer;

	protected void initView() {
		// Dismissed when a matching category is found or when the fetch fails.
		showProgressDialog(null);
		final EvretroLocation currentLocation = mCustomerCore.loadCurrentLocation();
		mMenuCore.getSiteMenu(currentLocation, new MenuCore.MenuFetchCallback() {
			@Override
			public void onCompletionSuccess(Menu menu) {
				MenuCategoryActivity.this.menu = menu;

				mCategoryPagerAdapter = new MenuCategoryPagerAdapter(getSupportFragmentManager(), MenuCategoryActivity.this.menu.getSubMenus(mMenuType));
				// Treated as the national menu when the location has no mobile ordering.
				mCategoryPagerAdapter.setIsNationalMenu(!currentLocation.getHasMobileOrder());

				// There is no break, so the last case-insensitive match wins: a title of "salads"
				// matching "Salads" at index 2 opens page 2, and no match leaves -1.
				int menuCategoryIndex = -1;
				for (SubMenu subMenu : MenuCategoryActivity.this.menu.getSubMenus(mMenuType)) {
					if (subMenu.getDisplayName().equalsIgnoreCase(mSubMenuTitle)) {
						menuCategoryIndex = MenuCategoryActivity.this.menu.getSubMenus(mMenuType).indexOf(subMenu);
					}
				}

				if (menuCategoryIndex < 0) { // No category matches the requested title
					finish();
				} else {
					mViewPager.setAdapter(mCategoryPagerAdapter);
					// The adapter must be set before setViewPager so tabs are built from its
					// pages, and the current item is chosen after that.
					mSlidingTabLayout.setCustomTabView(R.layout.sliding_tab_category_layout, 0);
					mSlidingTabLayout.setCustomTabColorizer(mSlidingTabColorizer);
					mSlidingTabLayout.setViewPager(mViewPager);
					mViewPager.setCurrentItem(menuCategoryIndex);
					dismissProgressDialog();
				}
			}

			@Override
			public void onCompletionFailure(String failureMessage) {
				// Failure is reported to analytics and shown as a short toast.
				dismissProgressDialog();
				mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "");
				Toast.makeText(MenuCategoryActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
			}
		});

		// Runs synchronously, before the menu fetch calls back.
		bindBottomToolbarLayout(currentLocation);
	}

	private void bindBottomToolbarLayout(EvretroLocation currentLocation) {
		DeliveryAddress deliveryAddress = mShoppingBagCore.getDeliveryAddress();
		// A delivery address is shown only when it exists and the utility allows it, and then taps
		// do nothing; otherwise the pickup location is shown and a tap opens location change.
		if (deliveryAddress != null
				&& DeliveryCoordinatorUtil.shouldDisplayDeliveryAddressForBottomToolbar(mShoppingBagCore)) {
			mBottomToolbarLayout.bindDeliveryAddressData(deliveryAddress);
			mBottomToolbarLayout.setOnClickListener(null);
		} else {
			mBottomToolbarLayout.bindEvretroLocationData(currentLocation);
			mBottomToolbarLayout.setOnClickListener(bottomToolbarClick);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		OrderCore orderCore = CoreConfig.buildOrderCore();
		// In the funnel with no submitted orders the funnel menu is inflated; otherwise the menu
		// with only the filter item.
		if (isInFunnel() && orderCore.getSubmittedOrders().size() == 0) {
			// In the MO funnel with no submitted orders
			menuInflater.inflate(R.menu.filter_funnel_menu, menu);
		} else {
			menuInflater.inflate(R.menu.filter_only_menu, menu);
		}
		mMenuFilterActionBarMenuItem = menu.findItem(R.id.filter);
		if (mMenuFilterActionBarMenuItem != null) {
			// The icon mirrors the filter bar; with INVISIBLE neither branch runs and the inflated
			// icon stays.
			if (mFiltersOnLayout.getVisibility() == View.VISIBLE) {
				mMenuFilterActionBarMenuItem.setIcon(R.drawable.btn_menu_filter_active);
			} else if (mFiltersOnLayout.getVisibility() == View.GONE) {
				mMenuFilterActionBarMenuItem.setIcon(R.drawable.btn_menu_filter);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Click listener for the location layout that brings up change location page.
	 */
	View.OnClickListener bottomToolbarClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Callback.onClick_enter(view);
			try {
				Intent intent;
				// The type of fragment orderScreen returns decides the destination:
				// StartOrderCAFragment leads to NavOrderActivity in select-for-result mode,
				// anything else to ChangeLocationActivity. Both use request 3367, which
				// onActivityResult handles.
				if(orderScreen(null,null, false, true) instanceof StartOrderCAFragment) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("select_location_for_result", true);
					bundle.putBoolean("isMobileOrderingOnly", isInFunnel());
					intent = new Intent(MenuCategoryActivity.this, NavOrderActivity.class);
					// SINGLE_TOP reuses NavOrderActivity if it is already on top instead of
					// stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtras(bundle);
					startActivityForResult(intent, 3367);
				} else {
					intent = new Intent(MenuCategoryActivity.this, ChangeLocationActivity.class);
					intent.putExtra("filtering_locations_extra", isInFunnel());
					startActivityForResult(intent, 3367);
				}
			} finally {
				Callback.onClick_exit();
			}
		}
	};

	/**
	 * Click listener for the cancel filters button
	 */
	View.OnClickListener cancelFiltersClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Callback.onClick_enter(view);
			try {
				MenuFilterAppliedEvent event01 = new MenuFilterAppliedEvent();
				// The clear event is logged before the state is reset.
				event01.setFilter(MenuFilterAppliedEvent.CLEAR);
				mAnalyticsCore.trackEvent(event01);

				mMenuFilter = null;
				mFiltersOnLayout.setVisibility(View.GONE);
				if (mMenuFilterActionBarMenuItem != null) {
					mMenuFilterActionBarMenuItem.setIcon(R.drawable.btn_menu_filter);
				}
				if (mCategoryPagerAdapter != null) {
					// Passing the null filter makes the adapter drop filtering on its pages.
					mCategoryPagerAdapter.updateMenuFilter(mMenuFilter);
				}
			} finally {
				Callback.onClick_exit();
			}
		}
	};

	public MenuFilter getMenuFilter() {
		return mMenuFilter;
	}

	public void setMenuFilter(MenuFilter filter) {
		// A new non-null filter is tracked, shown and applied only once the adapter exists; the
		// check is by reference, so an equal but distinct filter counts as new. The field is
		// assigned in every case, so a null argument only clears the stored filter, without hiding
		// the bar or updating the adapter.
		if (filter != null && mMenuFilter != filter && mCategoryPagerAdapter != null) {

            MenuFilterAppliedEvent event = new MenuFilterAppliedEvent();
            event.setFilter(filter.getLabel(this));
            mAnalyticsCore.trackEvent(event);

			mFiltersOnLayout.setVisibility(View.VISIBLE);
			if (mMenuFilterActionBarMenuItem != null) {
				mMenuFilterActionBarMenuItem.setIcon(R.drawable.btn_menu_filter_active);
			}
			mCategoryPagerAdapter.updateMenuFilter(filter);
		}
		mMenuFilter = filter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 3367 &&
				resultCode == RESULT_OK) {
			// Outside the funnel, choosing a location with mobile ordering also starts an order.
			// Any OK result finishes this screen, while a cancelled one keeps it, and onResume
			// then reloads the menu.
			if (!isInFunnel() && data != null && data.hasExtra("selected_location")
					&& ((EvretroLocation)data.getSerializableExtra("selected_location")).getHasMobileOrder()) {
				startOrder();
			}
			finish();
		}
	}
}
