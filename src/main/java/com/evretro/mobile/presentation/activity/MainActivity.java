/*
 * Hosts a bottom navigation bar and swaps one fragment at a time into the main container according
 * to a HomeMenuNavigationItem. Navigation requests come from the launch intent extra, from later
 * intents read in onResume, and from clicks, and all of them pass through autoNav. Home and
 * Rewards leave through goToHomeScreen. Other items reach replaceFragment only when they differ
 * from selectedMenuItem. Each replacement first resets and re-highlights the tabs in
 * selectCurrentFragment, then logs a button event naming the outgoing and incoming screens, and
 * only then records the new item and fragment.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsAble;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.ButtonClickedEvent;
import com.evretro.mobile.presentation.fragment.HomeFragment;
import com.evretro.mobile.presentation.fragment.ScanFragment;
import com.evretro.mobile.presentation.fragment.ScanRewardFragment;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.fragment.account.AccountFragment;
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem;
import com.evretro.mobile.presentation.widget.BottomMenuView;

/**
 * Main Home Activity.
 */
public class MainActivity extends EvretroActivity implements View.OnClickListener {

    /**
     * Key of a Serializable HomeMenuNavigationItem extra; onResume removes it after reading it, so
     * each request is acted on once.
     */
    public static final String NAVIGATION_EXTRA = "com.wendy.MainActivity.PendingNavigation";
    /**
     * Set only by replaceFragment, so it is null before the first replacement and never holds Home
     * or Rewards; click handlers compare against it to skip re-navigating.
     */
    private HomeMenuNavigationItem selectedMenuItem;
    /**
     * Its analytics name is reported as the current screen in button events and when leaving for
     * the home screen.
     */
    private EvretroFragment mCurrentFragment;

    /**
     * Tab widgets cleared by setAllMenuToFalse; Order has no BottomMenuView and is highlighted
     * through ivFab's icon and tvOrderTitle's color instead.
     */
    private BottomMenuView bmvRewards;
    private BottomMenuView bmvScan;
    private BottomMenuView bmvAccount;
    private ImageButton ivFab;
    private TextView tvOrderTitle;

    private AnalyticsCore mAnalyticsCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bmvRewards = findViewById(R.id.bmvRewards);
        bmvScan = findViewById(R.id.bmvScan);
        bmvAccount = findViewById(R.id.bmvAccount);

        ivFab = findViewById(R.id.fab);
        tvOrderTitle = findViewById(R.id.menu_tv_order_title);

        mAnalyticsCore = CoreConfig.buildAnalyticsCore();


        // Home is the default, and Home takes autoNav's home branch, so a launch without the extra
        // goes straight to goToHomeScreen.
        HomeMenuNavigationItem pendingNavigationItem = HomeMenuNavigationItem.Home;
        // Skipped when restoring from saved state, so recreation does not run navigation again;
        // the extra is left in place for onResume, whose autoNav skips an already selected
        // fragment tab.
        if (savedInstanceState == null) {
            autoNav(getIntent().hasExtra(NAVIGATION_EXTRA) ?
                    (HomeMenuNavigationItem)getIntent().getSerializableExtra(NAVIGATION_EXTRA) : pendingNavigationItem);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the onResume that follows reads its navigation extra rather
        // than the old one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(getIntent().hasExtra(NAVIGATION_EXTRA)) {
            HomeMenuNavigationItem pendingNavigationItem = (HomeMenuNavigationItem) getIntent().getSerializableExtra(NAVIGATION_EXTRA);
            // Removed before navigating so a later resume does not replay the same request.
            getIntent().removeExtra(NAVIGATION_EXTRA);
            if(pendingNavigationItem != null) {
                autoNav(pendingNavigationItem);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never pops fragments; it always hands the current fragment's analytics name to
        // goToHomeScreen, and the 0, 0 transition removes the animation.
        goToHomeScreen(analyticsScreenNameByFragment(mCurrentFragment));
        overridePendingTransition(0, 0);
    }

    private void replaceFragment(HomeMenuNavigationItem selectedMenuItem) {
        EvretroFragment fragmentToReplace = selectCurrentFragment(selectedMenuItem);

        // The event is built while mCurrentFragment still refers to the outgoing fragment; the
        // fields are updated only after the swap.
        buttonChangeEvent(mCurrentFragment, fragmentToReplace);
        replaceFragment(R.id.main_container_layout, fragmentToReplace);

        this.selectedMenuItem = selectedMenuItem;
        mCurrentFragment = fragmentToReplace;
    }

    private void buttonChangeEvent(EvretroFragment currentScreen, EvretroFragment nextScreen)
    {
        ButtonClickedEvent eventButton = new ButtonClickedEvent();
        // The button is the incoming screen's name; the current screen is left unset on the first
        // replacement, when there is no outgoing fragment.
        eventButton.setButton(analyticsScreenNameByFragment(nextScreen));

        if(currentScreen != null) {
            eventButton.setCurrentScreen(analyticsScreenNameByFragment(currentScreen));
        }

        mAnalyticsCore.trackEvent(eventButton);
    }

    public EvretroFragment selectCurrentFragment(HomeMenuNavigationItem selectedMenuItem) {
        // Clearing first leaves at most one tab highlighted; Home (the default branch) highlights
        // none. Every call builds a new fragment, and a null item throws NullPointerException at
        // the enum switch.
        setAllMenuToFalse();
        switch (selectedMenuItem) {
            case Rewards:
                bmvRewards.setmSelected(true);
                return new ScanRewardFragment();
            case Scan:
                bmvScan.setmSelected(true);
                return ScanFragment.Companion.newInstance(3);
            case Account:
                bmvAccount.setmSelected(true);
                return AccountFragment.newInstance();
            case Order:
                ivFab.setImageResource(R.drawable.ic_order_icon_blue);
                tvOrderTitle.setTextColor(ContextCompat.getColor(this, R.color.menu_text_selected_color));
                // Order and Scan share ScanFragment and differ only by the argument passed, 2 here
                // and 3 for Scan.
                return ScanFragment.Companion.newInstance(2);
            default:
                return HomeFragment.newInstance();
        }
    }


    @Override
    public void configureToolbar(String title) {
        // Default styling is dark text on a white bar.
        configureToolbar(title, ContextCompat.getColor(this, R.color.evretro_dark_text),
                ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Each lookup may fail; a missing layout, toolbar or title view skips only its own step, so on
     * a screen without this toolbar the call does nothing.
     */
    public void configureToolbar(String title, int textColor, int backgroundColor) {
        Toolbar toolbar = null;
        TextView actionBarTitle = null;

        ConstraintLayout root = (ConstraintLayout) findViewById(R.id.evretro_toolbar_title_layout);
        if (root != null) {
            toolbar = (Toolbar) root.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar);
            actionBarTitle = (TextView) root.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title);
        }

        if (toolbar != null) {
            // The toolbar must be installed before getSupportActionBar returns it; the built-in
            // title is hidden because the custom TextView shows it.
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
            toolbar.setBackgroundColor(backgroundColor);
        }
        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
            actionBarTitle.setTextColor(textColor);
        }
    }

    public void autoNav(HomeMenuNavigationItem menuItem) {
        // Home and Rewards bypass fragments entirely, so selectedMenuItem is not updated for them.
        // Other items are replaced only on change: tapping Scan twice gives one replacement.
        if (menuItem == HomeMenuNavigationItem.Home || menuItem == HomeMenuNavigationItem.Rewards) {
            // go home
            setAllMenuToFalse();
            goToHomeScreen(analyticsScreenNameByFragment(mCurrentFragment));
            overridePendingTransition(0, 0);
        } else {
            if (selectedMenuItem != menuItem) {
                replaceFragment(menuItem);
            }
        }
    }

    @Override
    public EvretroFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Prefers the AnalyticsAble tab label and falls back to the class's simple name; it returns
     * null for a null fragment, which buttonChangeEvent uses to omit the current screen.
     */
    public String analyticsScreenNameByFragment(EvretroFragment fragment)
    {
        if(fragment != null) {
            if (fragment instanceof AnalyticsAble) {
                return ((AnalyticsAble)fragment).getFragmentTabButton();
            }
            else {
                return fragment.getClass().getSimpleName();
            }
        }
        else
        {
            return null;
        }
    }

    private void setAllMenuToFalse() {
        bmvRewards.setmSelected(false);
        bmvScan.setmSelected(false);
        bmvAccount.setmSelected(false);
        ivFab.setImageResource(R.drawable.ic_order_icon_grey);
        tvOrderTitle.setTextColor(ContextCompat.getColor(this, R.color.menu_text_non_selected_color));
    }

    @Override
    public void onClick(View v) {
        Callback.onClick_enter(v);
        // The finally block makes onClick_exit run even if navigation throws.
        try {
            // Any tapped BottomMenuView lights up at once; for fragment tabs,
            // selectCurrentFragment then resets and re-highlights it.
            if (v instanceof BottomMenuView) {
                ((BottomMenuView) v).setmSelected(true);
            }

            // Since selectedMenuItem never holds Home or Rewards, those two guards always pass and
            // every tap on them navigates home.
            switch (v.getId()) {
                case R.id.bmvHome:
                    if (selectedMenuItem != HomeMenuNavigationItem.Home) {
                        autoNav(HomeMenuNavigationItem.Home);
                    }
                    break;
                case R.id.bmvRewards:
                    if (selectedMenuItem != HomeMenuNavigationItem.Rewards) {
                        autoNav(HomeMenuNavigationItem.Rewards);
                    }
                    break;
                case R.id.bmvScan:
                    if (selectedMenuItem != HomeMenuNavigationItem.Scan) {
                        autoNav(HomeMenuNavigationItem.Scan);
                    }
                    break;
                // The fab and llOrder are both treated as the Order tab.
                case R.id.fab:
                case R.id.llOrder:
                    if (selectedMenuItem != HomeMenuNavigationItem.Order)
                        autoNav(HomeMenuNavigationItem.Order);
                    break;

                case R.id.bmvAccount:
                    if (selectedMenuItem != HomeMenuNavigationItem.Account)
                        autoNav(HomeMenuNavigationItem.Account);
                    break;

            }
        } finally {
            Callback.onClick_exit();
        }
    }
}
