/*
 * Hosts one account section, chosen by the AccountSection passed under SECTION_TO_DISPLAY_EXTRA,
 * in a single container and titles the toolbar for it. On a fresh start the section is mapped to a
 * fragment. When no fragment applies, the user is sent to HomeActivity's Account item and this
 * activity finishes. It also returns order starts to its caller as a result, and turns a pick-up
 * location result into either an order start or MainActivity's menu.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.network.util.SupportLinks;
import com.evretro.mobile.presentation.fragment.AccountFavoritesFragment;
import com.evretro.mobile.presentation.fragment.ContactUsFragment;
import com.evretro.mobile.presentation.fragment.OffersLoyaltyFragment;
import com.evretro.mobile.presentation.fragment.SettingsFragment;
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment;
import com.evretro.mobile.presentation.fragment.TransactionHistoryFragment;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.fragment.account.AccountFragment;
import com.evretro.mobile.presentation.fragment.account.RewardOrderHistoryFragment;
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem;
import com.evretro.mobile.presentation.model.EvretroLocation;

/**
 * Hosts the fragment for a single account section.
 */

public class AccountSectionsActivity extends EvretroActivity {

    /**
     * Key for a Serializable AccountSection extra; a missing or unmapped value ends in
     * exitToAccount.
     */
    public static final String SECTION_TO_DISPLAY_EXTRA = "sectionToDisplayExtra";
    private CustomerCore mCustomerCore;

    private EvretroFragment mFragment;

    private AccountFragment.AccountOffersState mOffersState;

    /**
     * Only History, Favorites, Settings and HelpAndFeedback map to fragments below. Offers gets
     * one only outside the US region, and every other value falls through to exitToAccount.
     */
    public enum AccountSection {
        RewardsAndOffers,
        Offers,
        Favorites,
        MobilePay,
        History,
        Settings,
        HelpAndFeedback,
        RedeemCredit,
        Notifications
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustomerCore = CoreConfig.customerCoreInstance();
        setContentView(R.layout.activity_container);

        Intent intent = getIntent();
        AccountSection section = (AccountSection) intent.getSerializableExtra(SECTION_TO_DISPLAY_EXTRA);

        // Fragments are created only on a fresh start. After recreation the fragment manager
        // restores the existing one and mFragment stays null, so the exit branch is skipped.
        if (savedInstanceState == null) {
            // The region check comes first, so non-US Offers gets the loyalty fragment even though
            // getFragmentForSection has no Offers case.
            if (!LocaleUtil.isUSRegion() && section == AccountSection.Offers) {
                mFragment = OffersLoyaltyFragment.Companion.newInstance();
            } else if (section != null) {
                mFragment = getFragmentForSection(section);
            }

            if (mFragment != null) {
                // Only a TransactionHistoryFragment add goes on the back stack, so the first back
                // press pops that transaction instead of reaching the default back handling.
                if (mFragment instanceof TransactionHistoryFragment) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_title_container_layout, mFragment, mFragment.getFragmentTag()).addToBackStack(null)
                            .commit();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_title_container_layout, mFragment, mFragment.getFragmentTag())
                            .commit();
                }
            } else {
                // Example: section MobilePay, or no extra at all, leaves mFragment null and sends
                // the user to the Account item.
                exitToAccount();
            }
        }


        // This still runs after exitToAccount, because finish() does not end onCreate. Sections
        // without a case below get an empty title.
        if (section != null) {
            configureToolbar(section);
        }
    }

    private void exitToAccount() {
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("load_fragment", HomeMenuNavigationItem.Account);
        startActivity(intent);
        finish();
    }

    private void configureToolbar(AccountSection section) {
        String title;

        switch (section) {
            case History:
                title = getString(R.string.account_section_history);
                break;

            case Favorites:
                // Favorites uses a separate title string outside the US region.
                if (LocaleUtil.isUSRegion()) {
                    title = getString(R.string.account_section_favorites);
                } else {
                    title = getString(R.string.account_section_favorites_ca);
                }
                break;
            case Settings:
                title = getString(R.string.settings_title);
                break;
            case HelpAndFeedback:
                title = getString(R.string.contact_us_title);
                break;
            case RewardsAndOffers:
                title = getString(R.string.rewards_and_offers_title);
                break;
            default:
                title = "";
                break;
        }

        configureToolbar(title, R.drawable.ic_back_arrow_wbubble);
    }

    private EvretroFragment getFragmentForSection(AccountSection accountSection) {
        switch (accountSection) {
            case History:
                return RewardOrderHistoryFragment.newInstance(0);
            case Favorites:
                return new AccountFavoritesFragment();
            case Settings:
                return SettingsFragment.Companion.newInstance();
            case HelpAndFeedback:
                // HelpAndFeedback first gets the link argument from SupportLinks using the
                // customer core, then creates the fragment with it.
                String contactUsLink = SupportLinks.getDefaultCountryCodeForLink(mCustomerCore);
                return ContactUsFragment.Companion.newInstance(contactUsLink);
            default:
                return null;
        }
    }

    /**
     * Request code checked in onActivityResult; ChangeLocationActivity tests the same literal
     * value.
     */
    private static final int ENSURE_PICK_UP_LOCATION = 3367;

    /**
     * Returns RESULT_OK to the caller and finishes. When the inherited orderScreen(...) yields a
     * StartOrderCAFragment and moveMobileOrder is true, the result carries
     * move_to_menu_fragment=true. Otherwise it carries start_order_funnel equal to
     * moveMobileOrder, for example false when called from onActivityResult.
     */
    public void openOrderFragment(boolean moveMobileOrder) {
        Intent intent = new Intent();
        if (orderScreen(null, null, false, true) instanceof StartOrderCAFragment && moveMobileOrder) {
            intent.putExtra("move_to_menu_fragment", moveMobileOrder);
        } else {
            intent.putExtra("start_order_funnel", moveMobileOrder);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        switch (requestCode) {
            case ENSURE_PICK_UP_LOCATION:
                // Non-OK results are ignored. A returned location with mobile ordering goes
                // through openOrderFragment(false); a missing location, or one without mobile
                // ordering, opens MainActivity's menu.
                if (resultCode == RESULT_OK) {
                    if (returnIntent != null && returnIntent.hasExtra("selected_location")) {
                        EvretroLocation location = (EvretroLocation) returnIntent.getSerializableExtra("selected_location");
                        if (location != null && location.getHasMobileOrder()) {
                            openOrderFragment(false);
                            return;
                        }
                    }
                    Intent intent = new Intent(AccountSectionsActivity.this, MainActivity.class);
                    // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and removes the
                    // activities above it. The PendingNavigation extra asks it to show the menu.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("com.wendy.MainActivity.PendingNavigation", HomeMenuNavigationItem.MENU);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The toolbar is retitled with the history string before the default back handling runs,
        // whatever section is shown.
        configureToolbar(getString(R.string.account_section_history), R.drawable.ic_back_arrow_wbubble);
        super.onBackPressed();
    }
}
