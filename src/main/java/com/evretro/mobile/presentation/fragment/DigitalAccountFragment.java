/*
 * Shows the prepaid digital account screen: balance, stored payment card and transaction history,
 * with actions to add funds by stored card, one-time card or gift card, and to open auto-reload
 * settings. On resume it draws cached user data, then starts a profile summary request and a saved
 * payment method request. Their results come back through setter methods that each redraw the
 * screen through updateViews. One progress dialog is shared by both requests and closes only after
 * both the auto-reload and payment flags are set. Every add-funds action first checks the balance
 * against the maximum from the auto-reload settings.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.AddFundsEvent;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.features.aci.domain.model.CheckoutId;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentActivity;
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType;
import com.evretro.mobile.model.customer.TransactionPrepaid;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.model.customer.UserProfileSummary;
import com.evretro.mobile.network.model.EvretroError;
import com.evretro.mobile.presentation.activity.DigitalAccountActivity;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.adapter.TransactionListAdapter;
import com.evretro.mobile.presentation.model.AutoReloadSettings;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.SavedCard;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.StaticListView;
import com.evretro.mobile.presentation.viewmodel.DigitalAccountViewModel;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

@AndroidEntryPoint
public class DigitalAccountFragment extends Hilt_DigitalAccountFragment {
    private static final String FRAGMENT_TAG = "DigitalAccountFragment";

    static final String ARG_CURRENT_USER = "currentUser";

    private User mCurrentUser;
    private CustomerCore mCustomerCore;
    private AnalyticsCore mAnalyticsCore;

    private TextView mCreditCardTextView;
    private TextView tvDigitalBalance;

    protected TransactionListAdapter mTransactionsAdapter;
    protected List<TransactionPrepaid> mTransactionPrepaids;
    /**
     * Negative means no balance is known yet; showDigitalAccountBalance draws nothing until a
     * value of 0 or more arrives.
     */
    protected float mDigitalAccountBalance = -1;
    private AutoReloadSettings mAutoReloadSettings;

    /**
     * Empty strings mean no stored card; both type and number must be non-empty for the card to be
     * shown or used for adding funds.
     */
    private String mStoredCreditCardType = "";
    private String mStoredCreditCardNumber = "";

    private DigitalAccountViewModel viewModel;
    /**
     * Completion flags for the two requests started by updateAccountInfo; dismissProgress closes
     * the dialog only when both are true.
     */
    private boolean isAutoReloadDone = true;
    private boolean isPaymentDone = true;

    /**
     * Puts the user in the argument bundle, which the fragment manager keeps across recreation;
     * populateArguments reads it back in onCreateView.
     */
    public static DigitalAccountFragment newInstance(User currentUser) {

        Bundle args = new Bundle();
        DigitalAccountFragment fragment = new DigitalAccountFragment();
        args.putParcelable(ARG_CURRENT_USER, currentUser);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are still null on a fresh instance, so the auto-reload flag starts false and
        // the dialog stays up until setAutoReload runs.
        if (mAutoReloadSettings == null) {
            isAutoReloadDone = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_digital_account, container, false);
        // Must exist before onViewCreated, where initObservers subscribes to this view model's
        // checkout-id state.
        viewModel = new ViewModelProvider(this).get(DigitalAccountViewModel.class);
        populateArguments();
        mCreditCardTextView = view.findViewById(R.id.digital_account_credit_card_text_view);
        tvDigitalBalance = view.findViewById(R.id.digital_account_title_value);

        mCustomerCore = CoreConfig.customerCoreInstance();

        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        // Needed so onCreateOptionsMenu is called and can clear the menu.
        setHasOptionsMenu(true);

        mCreditCardTextView.setOnClickListener(creditCardClick);
        view.findViewById(R.id.digital_account_one_time_card_text_view).setOnClickListener(oneTimeCardClick);
        view.findViewById(R.id.digital_account_gift_card_text_view).setOnClickListener(giftCardClick);
        view.findViewById(R.id.digital_account_auto_reload_settings_text_view).setOnClickListener(autoReloadSettingsClick);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only inside DigitalAccountActivity is the root forced to fill its FrameLayout parent
        // with zero margins.
        if (getActivity() instanceof DigitalAccountActivity) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(layoutParams);
        }
        initObservers();
    }

    private void initObservers(){
        // Bound to the view lifecycle so delivery stops when the view is destroyed; each state
        // goes to the success, error or loading handler.
        viewModel.getCheckoutIdPaymentTypeLiveData().observe(
                getViewLifecycleOwner(),
                state -> state.handleIt(
                        this::handleCheckoutIdSuccess,
                        this::handleError,
                        this::handleLoading
                )
        );
    }

    /**
     * Returns Unit because these handlers are passed to handleIt as Kotlin function references.
     */
    private Unit handleError(EvretroError throwable) {
        AlertUtil.errorDialog(getActivity(), throwable.getMessage()).show();
        return Unit.INSTANCE;
    }

    private Unit handleCheckoutIdSuccess(Pair<CheckoutId, ACIMobilePaymentType> data){
        if(getActivity()==null){
            return Unit.INSTANCE;
        }
        // Gives the payment screen the current balance and the configured maximum as one pair, for
        // example 40.0 and 100.
        Pair<Float, Integer> maxAndCurrentAmount = new Pair<>(mDigitalAccountBalance, mAutoReloadSettings.getMaxBalance());
        startActivity(ACIMobilePaymentActivity.newIntent(getActivity(), data.getSecond(), data.getFirst().getCheckoutId(), maxAndCurrentAmount));
        return Unit.INSTANCE;
    }

    private Unit handleLoading(boolean isLoading){
        if(isLoading){
            showProgressDialog(null);
        } else {
            dismissProgressDialog();
        }
        return Unit.INSTANCE;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so this screen shows no options menu entries.
        menu.clear();
    }

    private void populateArguments() {
        Bundle arguments = getArguments();
        if(arguments != null) {
            mCurrentUser = arguments.getParcelable(ARG_CURRENT_USER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, including a return from other screens; false means cached
        // values are drawn first.
        updateAccountInfo(false);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    private void updateViews() {
        // Setters can run from network callbacks after the fragment is detached; drawing is
        // skipped then because getString and the views need an attached fragment.
        if(isAdded()) {
            configureToolbar(getString(R.string.digital_account), R.drawable.ic_back_arrow_wbubble);

            showDigitalAccountBalance();
            showCreditCard();
            showTransactions();
        }
    }

    private View.OnClickListener creditCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FragmentActivity activity = getActivity();
            if(activity == null || mAutoReloadSettings == null) {
                return;
            }
            // Needs ten units of headroom below the maximum: with a max of 100, a balance of 91
            // shows the alert because 91 > 90, while 90 goes on to add funds.
            if(mDigitalAccountBalance >= mAutoReloadSettings.getMaxBalance() || mDigitalAccountBalance > mAutoReloadSettings.getMaxBalance() - 10) {
                showMaxAlert(activity);
            } else {
                AddFundsFromStoredCardFragment addFundsFragment = AddFundsFromStoredCardFragment.newInstance(
                        mCurrentUser, mDigitalAccountBalance, mStoredCreditCardType, mStoredCreditCardNumber, mAutoReloadSettings);
                addFundsFragment.setTargetFragment(DigitalAccountFragment.this, 0);
                // With no stored card the user goes to the in-app browser to add one; request code
                // 4111 makes onActivityResult reload the account when it succeeds.
                if (TextUtils.isEmpty(mStoredCreditCardNumber) || TextUtils.isEmpty(mStoredCreditCardType)) {
                    Intent intent = InnerWebBrowserActivity.buildIntentForAddCreditCard(activity, mCurrentUser, false);
                    startActivityForResult(intent, 4111);
                } else {
                    // Inside DigitalAccountActivity the fragment replaces the title container and
                    // is put on the back stack; otherwise the host is cast to EvretroActivity and
                    // the fragment is added to the home container.
                    if (activity instanceof DigitalAccountActivity) {
                        activity.getSupportFragmentManager().beginTransaction().replace(
                                R.id.container_title_container_layout, addFundsFragment).addToBackStack(null).commit();
                    } else {
                        ((EvretroActivity) getActivity()).addFragment(
                                R.id.home_container_layout, addFundsFragment);
                    }
                }
            }
        }
    };

    private View.OnClickListener oneTimeCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FragmentActivity activity = getActivity();
            if(activity == null || mAutoReloadSettings == null) {
                return;
            }
            // Here only a balance at or above the maximum is blocked, with no ten-unit margin.
            if(mDigitalAccountBalance >= mAutoReloadSettings.getMaxBalance()) {
                showMaxAlert(activity);

            } else {
                // With the flag on, the checkout id result arrives through the observer and opens
                // the payment activity; otherwise the browser flow reports back with request code
                // 5222.
                if (viewModel.isACISecureEcommerceFeatureFlagActive()){
                    viewModel.getCheckoutId(ACIMobilePaymentType.ADD_FUNDS_ONE_TIME_PAYMENT);
                } else {
                    Intent intent = InnerWebBrowserActivity.buildIntentForAddFunds(activity, mCurrentUser, mDigitalAccountBalance);
                    startActivityForResult(intent, 5222);
                }
            }
        }
    };

    private void showMaxAlert(FragmentActivity activity){
        new EvretroAlertBuilder(activity)
                .setTitle(R.string.digital_account_max_balance_title)
                .setMessage(getString(R.string.digital_account_max_balance_message, mAutoReloadSettings.getMaxBalance()))
                .setPositiveButton(R.string.digital_account_max_balance_dismiss, null)
                .show();
    }

    private View.OnClickListener giftCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FragmentActivity activity = getActivity();
            if(activity == null || mAutoReloadSettings == null) {
                return;
            }
            if(mDigitalAccountBalance >= mAutoReloadSettings.getMaxBalance()) {
                showMaxAlert(activity);
            } else {
                if (activity instanceof DigitalAccountActivity) {
                    activity.getSupportFragmentManager().beginTransaction().replace(
                            R.id.container_title_container_layout, AddGiftCardFragment
                                    .newInstance(mAutoReloadSettings.getMaxBalance())).addToBackStack(null).commit();
                } else {
                    ((EvretroActivity) getActivity()).addFragment(
                            R.id.home_container_layout, AddGiftCardFragment
                                    .newInstance(mAutoReloadSettings.getMaxBalance()));
                }
            }
        }
    };

    private View.OnClickListener autoReloadSettingsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the current settings, which are still null if the profile summary has not
            // arrived.
            AutoReloadSettingsFragment autoReloadSettingsFragment =
                    AutoReloadSettingsFragment.newInstance(mAutoReloadSettings);
            if(getActivity() != null) {
                // Added with a tag and a back stack entry, and with its max lifecycle capped at
                // STARTED, so the new fragment is started but never resumed.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_title_container_layout,
                                autoReloadSettingsFragment, AutoReloadSettingsFragment.FRAGMENT_TAG)
                        .setMaxLifecycle(autoReloadSettingsFragment, Lifecycle.State.STARTED)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };

    /**
     * Stores the value and redraws the whole screen through updateViews.
     */
    public void setDigitalAccountBalance(float balance) {
        mDigitalAccountBalance = balance;
        updateViews();
    }

    private NumberFormat getCurrencyNumberFormat() {
        return PresentationUtil.toLocaleCurrency(mCurrentUser);
    }

    private void showDigitalAccountBalance() {
        if(mDigitalAccountBalance >= 0) {
            // Formats with the user's locale currency, then wraps the result in the price_format
            // string.
            tvDigitalBalance.setText(getString(R.string.price_format, getCurrencyNumberFormat().format(mDigitalAccountBalance)));
        }
    }

    public void setCreditCard(String creditCardType, String creditCardDigits) {
        mStoredCreditCardType = creditCardType;
        mStoredCreditCardNumber = creditCardDigits;
        updateViews();
    }

    private void showCreditCard() {
        // Shows the card brand icon and the masked digits when both fields are set; otherwise
        // shows an add-card prompt with its icon.
        if(!TextUtils.isEmpty(mStoredCreditCardNumber) && !TextUtils.isEmpty(mStoredCreditCardType)) {
            Drawable cardDrawable = PresentationUtil.getDrawableForCard(getActivity(), mStoredCreditCardType);
            mCreditCardTextView.setCompoundDrawablesWithIntrinsicBounds(cardDrawable, null, null, null);
            mCreditCardTextView.setText(getString(R.string.masked_credit_card, mStoredCreditCardNumber));

        }else {
            mCreditCardTextView.setText(getString(R.string.settings_add_credit_card));
            mCreditCardTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_card), null, null, null);
        }
    }

    public void setAutoReload(AutoReloadSettings settings) {
        isAutoReloadDone = false;

        // Null settings become a default AutoReloadSettings, so later max-balance reads always
        // have an object.
        if (settings != null) {
            mAutoReloadSettings = settings;
        } else {
            mAutoReloadSettings = new AutoReloadSettings();
        }

        isAutoReloadDone = true;
        // Closes the dialog only if the payment method request has also finished.
        dismissProgress();
    }

    /**
     * Starts two independent requests: the profile summary here and the payment method through
     * updateAccountInfo(). With andSetResult true, cached values are not drawn, and a successful
     * summary only saves the balance and navigates back.
     */
    public void updateAccountInfo(final boolean andSetResult) {
        // Load the info which exists, then make the call which has the most up to date info.
        if(!andSetResult) {
            // The cached user fills in the card and balance right away, before the network answer
            // arrives.
            User user = mCustomerCore.retrieveCurrentUser();
            if(user != null) {
                setCreditCard(user.getStoredCreditCardType(), user.getStoredCreditCardNumber());
                if (user.getDigitalAccountBalance() >= 0) {
                    setDigitalAccountBalance(user.getDigitalAccountBalance());
                }
            }
        }

        // Closed by dismissProgress once both flags are true, or directly on failure or when
        // andSetResult is true.
        isAutoReloadDone = false;
        showProgressDialog(R.string.settings_loading_account, null);
        mCustomerCore.getProfileSummary(new CoreBaseDisposableResponseListener<UserProfileSummary>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to addDisposable so it can be disposed with the
                // fragment's other subscriptions.
                addDisposable(d);
            }

            @Override
            public void onCompletionSuccess(@NonNull UserProfileSummary response) {
                User user = mCustomerCore.retrieveCurrentUser();
                float balance = response.getPrepaidAmount();
                // Writes the fresh balance back into the stored user so later cached reads match
                // the server.
                user.setDigitalAccountBalance(balance);
                mCustomerCore.updateCurrentUser(user);
                if(andSetResult) {
                    dismissProgressDialog();
                    getActivity().onBackPressed();
                } else {
                    if (user.getDigitalAccountBalance() >= 0) {
                        setDigitalAccountBalance(balance);
                    }
                    updateTransactions(response.getTransactionList());
                    // Called last because it sets isAutoReloadDone and may close the progress
                    // dialog.
                    setAutoReload(response.getAutoReloadSettings());
                }
            }

            @Override
            public void onCompletionFailure(@NotNull String errorMessage) {
                // On failure the auto-reload flag is not set, so the dialog is dismissed directly
                // here.
                mAnalyticsCore.trackErrorModelEvent("error", errorMessage,  false, "", "", "");
                dismissProgressDialog();

                AlertUtil.errorDialog(getActivity(), errorMessage).show();
            }
        });

        // Runs right after the summary request starts, not after it completes, so the two requests
        // run side by side.
        updateAccountInfo();
    }

    public void updateTransactions(List<TransactionPrepaid> transactions) {
        mTransactionPrepaids = transactions;
        updateViews();
    }

    private void showTransactions() {
        // The adapter is created once and reused; the list view is looked up in the activity, not
        // in this fragment's root view.
        if(mTransactionsAdapter == null && getActivity() != null) {
            mTransactionsAdapter = new TransactionListAdapter(getActivity(), mCurrentUser);
        }

        mTransactionsAdapter.setTransactions(mTransactionPrepaids);
        if(getActivity() != null) {
            StaticListView listView = getActivity().findViewById(R.id.digital_account_transactions_list_view);
            listView.setAdapter(mTransactionsAdapter);
        }
    }

    public void updateAccountInfo() {
        // Reset so that dismissProgress keeps the dialog open until
        // PaymentMethodCompletionListener reports back.
        isPaymentDone = false;
        PaymentCore paymentCore = CoreConfig.paymentCoreInstance();
        paymentCore.getPaymentMethod(new PaymentMethodCompletionListener());
    }

    private void dismissProgress() {
        if (isPaymentDone && isAutoReloadDone) {
            dismissProgressDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card was added in the browser, so account data is reloaded.
        if ((requestCode == 4111)
                && (resultCode == Activity.RESULT_OK)) {
            updateAccountInfo(false);
        }

        if ((requestCode == 6333)
                && (resultCode == Activity.RESULT_OK)) {
            // Tracks an add-funds event with the stored card as source, swaps in an updating
            // dialog, reloads the account, then pops back.
            AddFundsEvent addFundsEvent = new AddFundsEvent();
            addFundsEvent.setSource(PaymentType.STORED_CC.toReadableString(getActivity()));
            mAnalyticsCore.trackEvent(addFundsEvent);

            dismissProgressDialog();
            showProgressDialog(R.string.settings_updating_account, null);
            updateAccountInfo(false);
            getActivity().onBackPressed();
        }

        // A one-time card payment finished in the browser; the payment is tracked and the account
        // reloaded.
        if ((requestCode == 5222)
                && (resultCode == Activity.RESULT_OK)) {
            AddFundsEvent addFundsEvent = new AddFundsEvent();
            addFundsEvent.setSource(PaymentType.ONETIME_CC.toReadableString(getActivity()));
            mAnalyticsCore.trackEvent(addFundsEvent);

            updateAccountInfo(false);
        }
    }

    /**
     * Each callback returns early if the activity is gone or finishing, which leaves isPaymentDone
     * false.
     */
    private class PaymentMethodCompletionListener implements PaymentCore.PaymentRetrievalResponseListener {

        @Override
        public void onCompletionSuccess(SavedCard savedCard) {
            if(getActivity() == null || getActivity().isFinishing()) {
                // Don't continue if the activity is gone or finishing
                return;
            }

            isPaymentDone = true;
            dismissProgress();

            // Stores the method name as the card type and the last four digits as the number,
            // which turns on the stored-card add-funds path.
            setCreditCard(savedCard.getMethodName(), savedCard.getLastFourDigits());
        }

        @Override
        public void onCompletionFailure(@NotNull String errorMessage) {
            if(getActivity() == null || getActivity().isFinishing()) {
                // Don't continue if the activity is gone or finishing
                return;
            }

            isPaymentDone = true;
            dismissProgress();
            AlertUtil.errorDialog(getActivity(), errorMessage).show();
            mAnalyticsCore.trackErrorModelEvent("error", errorMessage, false, "", "", "");
        }

        @Override
        public void onCreditCardNotFound() {
            if(getActivity() == null || getActivity().isFinishing()) {
                // Don't continue if the activity is gone or finishing
                return;
            }

            isPaymentDone = true;
            dismissProgress();

            // Clears the stored card fields and shows the add-card prompt.
            mStoredCreditCardType = "";
            mStoredCreditCardNumber = "";
            mCreditCardTextView.setText(getString(R.string.settings_add_credit_card));
            mCreditCardTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_card), null, null, null);
        }

        @Override
        public void onSubscribe(Disposable d) {
            addDisposable(d);
        }
    }
}
