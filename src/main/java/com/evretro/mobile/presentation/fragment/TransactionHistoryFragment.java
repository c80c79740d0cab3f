/*
 * Shows the signed-in user's past transactions in a paged list and turns taps on rows into
 * actions: opening a receipt, following a pending order, or re-adding a past order's items to the
 * shopping bag. A view model scoped to this fragment holds the transaction list and a content
 * state; the fragment observes both and pushes them into the recycler adapter, which also acts as
 * the state handler. Scrolling near the end asks the view model for more rows unless a load is
 * already running. Re-adding items is a chain of asynchronous core calls: restore the bag, fetch
 * the receipt, convert it to bag items, merge duplicates, trim to bag limits, check the day part,
 * then add and navigate. Every step that opens the progress dialog closes it on both success and
 * failure.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.ReceiptViewedEvent;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.TransactionHistory;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.activity.ChangeLocationActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.OrderCheckInErrorActivity;
import com.evretro.mobile.presentation.activity.OrderStatusActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.adapter.TransactionHistoryRecyclerAdaptor;
import com.evretro.mobile.presentation.handlers.TransactionHistoryViewHandler;
import com.evretro.mobile.presentation.handlers.TransactionRewardHistoryHandler;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryFragment extends EvretroFragment implements TransactionHistoryRecyclerAdaptor.TransactionActionListener, CustomerCore.ChangeLocationCallback
{
    /**
     * The hosting activity, captured in onCreate; it is used as the context for the adapter,
     * layout manager, intents and alerts.
     */
    private Context mContext;
    private CustomerCore mCustomerCore;
    private ShoppingBagCore mShoppingBagCore;
    private LinearLayoutManager mLinearLayoutManager;
    private MenuCore mMenuCore;
    private OrderCore mOrderCore;
    private AnalyticsCore mAnalyticsCore;
    /**
     * Fragment-scoped view model that owns the transaction list, paging and the loading state read
     * by isLoadingData.
     */
    private TransactionRewardHistoryHandler viewModel;
    /**
     * Points at the same object as mRecyclerAdapter, which is set in onCreateView, so state
     * changes reach the adapter through this interface.
     */
    private TransactionContentStateHandler mStateHandler;
    private TransactionHistoryRecyclerAdaptor mRecyclerAdapter;

    public TransactionHistoryFragment()
    {
        // Required empty public constructor.
    }


    public static TransactionHistoryFragment newInstance()
    {
        return new TransactionHistoryFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Each core is obtained once here and reused by every click handler; the order and
        // analytics cores come from build methods, the others from instance methods.
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        this.mCustomerCore = CoreConfig.customerCoreInstance();
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        mOrderCore = CoreConfig.buildOrderCore();
        mMenuCore = CoreConfig.menuCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        // Fetch view model.
        this.viewModel = (new ViewModelProvider(this)).get(TransactionRewardHistoryHandler.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_transaction_history, container, false);

        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.transaction_history_recycler);

        // The current user is handed to the adapter once at view creation; the list starts empty
        // and is filled by the transaction-history observer.
        User user = mCustomerCore.retrieveCurrentUser();
        mRecyclerAdapter = new TransactionHistoryRecyclerAdaptor(this.mContext, user, new ArrayList<>(), this);
        mLinearLayoutManager = new LinearLayoutManager(this.mContext);
        rv.setLayoutManager(mLinearLayoutManager);
        rv.setAdapter(mRecyclerAdapter);
        mStateHandler = mRecyclerAdapter;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Triggers paging when the last visible row is within four of the end: with 20
                // rows and row 16 visible, 20 <= 16 + 4 holds and loadMore runs.
                int itemCount = mRecyclerAdapter.getItemCount();
                int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
                boolean itemAbleToFitOnScreen = (itemCount <= (lastItem + 4));
                // Skipping the call while the state is Loading keeps repeated scroll events from
                // stacking up duplicate page requests.
                if (!isLoadingData() && itemAbleToFitOnScreen)
                {
                    viewModel.loadMore();
                }
            }
        });

        // Outside the US region, and only when the loyalty remote-config flag is off, the list's
        // margins are reset to zero.
        if (!LocaleUtil.isUSRegion() && !RemoteConfigValues.getLoyaltyMobileFlag())
        {
            ((ViewGroup.MarginLayoutParams) rv.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Observe transaction history editions.
        viewModel.getTransactionHistory().observe(getViewLifecycleOwner(), snapshot ->
        {
            // Each emission replaces the adapter's whole list and triggers a full refresh rather
            // than item-level updates.
            mRecyclerAdapter.setTransactions(snapshot);
            mRecyclerAdapter.notifyDataSetChanged();
        });
        viewModel.getCurrentState().observe(getViewLifecycleOwner(), (TransactionContentStateHandler.State state) ->
        {
            if (mStateHandler != null)
            {
                mStateHandler.onContentStateChanged(state);
            }
        });
        // Load transaction stream.
        viewModel.loadTransaction();
    }


    private boolean isLoadingData()
    {
        // Compares with the live value only; a state that has never been set is not Loading, so
        // paging is allowed.
        return (viewModel.getCurrentState().getValue() == TransactionContentStateHandler.State.Loading);
    }


    @Override
    public void onViewPendingClicked(final TransactionHistory item)
    {
        // Looks up a locally known order for this row. If one exists and has SUBMIT status, the
        // status screen opens directly; otherwise the app syncs with the services.
        Order serviceOrder = CoreConfig.buildOrderCore().getOrderById(item.getId());

        if (serviceOrder != null && serviceOrder.getStatus() == OrderStatus.SUBMIT)
        {
            Intent intent = new Intent(mContext, OrderStatusActivity.class);
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, serviceOrder);
            mContext.startActivity(intent);
        }
        else if (mShoppingBagCore.isEmpty())
        {
            syncWithServices();
        }
        else
        {
            EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(this.getActivity());
            alertBuilder.setTitle(this.getString(R.string.sync_pending_order_title)).setMessage(R.string.sync_pending_order_text);
            alertBuilder.setPositiveButton(R.string.okay, (dialog, which) -> syncWithServices());
            alertBuilder.setCancelable(false);
            alertBuilder.show();
        }
    }


    @Override
    public void onViewReceiptClicked(final TransactionHistory item)
    {
        // The receipt-viewed event is tracked before navigation, with the row id as the receipt
        // and a fixed source label.
        final ReceiptViewedEvent event = new ReceiptViewedEvent();
        event.setReceipt(item.getId());
        event.setSource("Transaction History");
        mAnalyticsCore.trackEvent(event);

        ReceiptFragment receiptFragment = ReceiptFragment.newInstance(item.getId(), false, true);
        // Under the account-sections activity the receipt is added over the title container and
        // put on the back stack; in other hosts the activity's addFragment places it in the home
        // container.
        if (getActivity() instanceof AccountSectionsActivity)
        {
            ((EvretroActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_title_container_layout, receiptFragment)
                    .addToBackStack(null)
                    .commit();
        }
        else
        {
            ((EvretroActivity) this.requireActivity()).addFragment(R.id.home_container_layout, receiptFragment);
        }
    }


    @Override
    public void onAddToBagClicked(View view, final TransactionHistory item)
    {
        // Stores without mobile ordering get an alert that offers to pick a location; nothing is
        // added to the bag.
        if (!mCustomerCore.loadCurrentLocation().getHasMobileOrder())
        {
            noMobileOrderingAlert().show();
        }
        else
        {
            showProgressDialog(null);
            // Restores the bag without refreshing its content so the current order id can be
            // checked before anything is added.
            mShoppingBagCore.restoreWithoutUpdatingContent(new CoreBaseResponseListener<ShoppingBag>()
            {
                @Override
                public void onCompletionSuccess(ShoppingBag shoppingBag)
                {
                    Order order = null;
                    if (shoppingBag != null)
                    {
                        order = mOrderCore.getOrderById(shoppingBag.getOrderId());
                    }
                    // If the bag's order has already been submitted, adding is stopped and the
                    // user is offered the order status screen instead.
                    if (order != null && order.getStatus() == OrderStatus.SUBMIT)
                    {
                        dismissProgressDialog();
                        submittedOrderAlert(order).show();
                    }
                    else
                    {
                        // Otherwise the receipt for the tapped transaction is fetched; the
                        // restored bag travels with the listener because addMealToBag needs it to
                        // check item limits.
                        mOrderCore.getOrderReceipt(item.getId(), new AddTransactionToBagCoreListener(shoppingBag));
                    }
                }


                @Override
                public void onCompletionFailure(String failureMessage)
                {
                    dismissProgressDialog();
                }
            });
        }
    }


    /**
     * Second stage of the add-to-bag chain: turns a fetched receipt into bag items through the
     * menu core, then hands them to addMealToBag. Every failure path only closes the progress
     * dialog, with no message to the user.
     */
    private class AddTransactionToBagCoreListener implements CoreBaseResponseListener<RecentOrder>
    {
        final ShoppingBag mBag;


        AddTransactionToBagCoreListener(ShoppingBag bag)
        {
            this.mBag = bag;
        }


        @Override
        public void onCompletionSuccess(RecentOrder recentOrder)
        {
            recentOrder.getItemsAsBagItems(CoreConfig.menuCoreInstance(), new CoreBaseResponseListener<List<BagItem>>()
            {
                @Override
                public void onCompletionSuccess(List<BagItem> bagItems)
                {
                    addMealToBag(mBag, bagItems);
                    // The dialog is dismissed here after addMealToBag returns; addMealToBag also
                    // dismisses it when its day-part check completes.
                    dismissProgressDialog();
                }


                @Override
                public void onCompletionFailure(String failureMessage)
                {
                    dismissProgressDialog();
                }
            });
        }


        @Override
        public void onCompletionFailure(String failureMessage)
        {
            dismissProgressDialog();
        }
    }


    public void addMealToBag(final ShoppingBag bag, final List<BagItem> bagItems)
    {
        // Receipt lines arrive as separate entries; this loop merges entries that are equal under
        // BagItem.equals into one entry with a raised quantity.
        final ArrayList<BagItem> quantities = new ArrayList<>();
        boolean finalMealFitsInBag = true;
        //Normalize list
        for (BagItem item : bagItems)
        {
            // The first occurrence adds a new BagItem built from the entry; each later equal entry
            // adds one to its quantity. For example [A, A, B], each with quantity 1, becomes A×2
            // and B×1.
            if (!quantities.contains(item))
            {
                quantities.add(new BagItem(item));
            }
            else
            {
                int itemIndex = quantities.indexOf(item);
                BagItem bagItem = quantities.get(itemIndex);
                bagItem.setQuantity(bagItem.getQuantity() + 1);
                quantities.set(itemIndex, bagItem);
            }
        }

        ArrayList<BagItem> quantitiesToRemove = new ArrayList<>();
        for (BagItem item : quantities)
        {
            // An item the bag refuses is cut down to 10 minus what the bag already holds: with 7
            // in the bag its quantity becomes 3. Any cut marks the meal as not fitting.
            if (!bag.canAddItem(item))
            {
                item.setQuantity(10 - bag.getQuantityForItem(item));
                finalMealFitsInBag = false;
                // Items cut to exactly zero are gathered and removed after the loop, so the list
                // is not changed while it is being iterated.
                if (item.getQuantity() == 0)
                {
                    quantitiesToRemove.add(item);
                }
            }
        }
        quantities.removeAll(quantitiesToRemove);

        // Copied into a final local so the anonymous listener below can read it.
        final boolean finalMealFitsInBag1 = finalMealFitsInBag;
        mShoppingBagCore.checkDayPartItem(quantities, new CoreBaseResponselessListener()
        {
            @Override
            public void onCompletionSuccess()
            {
                TransactionHistoryFragment.super.dismissProgressDialog();
                if (finalMealFitsInBag1)
                {
                    // Emptiness is read before adding so the receiver knows whether this add
                    // started a new bag; the flag goes out as move_to_menu_fragment.
                    boolean isEmpty = mShoppingBagCore.isEmpty();
                    addItemsToBag(quantities);
                    // With a target fragment the result is delivered to it directly as RESULT_OK;
                    // otherwise NavOrderActivity is started single-top with the same flag.
                    if (getTargetFragment() != null)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("move_to_menu_fragment", isEmpty);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), NavOrderActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, isEmpty);
                        startActivity(intent);
                    }
                }
                else
                {
                    // When any item was cut, nothing is added yet; the alert lets the user accept
                    // the reduced list or cancel.
                    mealWontFitAlert(quantities).show();
                }
            }


            @Override
            public void onCompletionFailure(final String failureMessage)
            {
                // The error dialog is shown only while the activity is alive and not finishing,
                // and it is posted to the UI thread because the callback thread is not guaranteed.
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    TransactionHistoryFragment.super.dismissProgressDialog();
                    getActivity().runOnUiThread(() ->
                    {
                        AlertUtil.errorDialog(getActivity(), getString(R.string.daypart_item_error_message)).show();
                    });
                }
            }
        });
    }


    /**
     * Navigates only under the account-sections activity; in any other host adding items from the
     * won't-fit alert does not navigate.
     */
    private void startOrder(boolean isEmpty)
    {
        if (this.getActivity() instanceof AccountSectionsActivity)
        {
            ((AccountSectionsActivity) getActivity()).openOrderFragment(isEmpty);
        }
    }


    @Override
    public void onExpandingOrder(View view, TransactionHistory item, final TransactionHistoryRecyclerAdaptor.LoadingDetailsListener listener)
    {
        // Loads a receipt for an expanding row and tells the adapter whether to offer add-to-bag
        // for it.
        showProgressDialog(R.string.retrieving_order_details, null);

        mOrderCore.getOrderReceipt(item.getId(), new CoreBaseResponseListener<RecentOrder>()
        {
            @Override
            public void onCompletionSuccess(final RecentOrder response)
            {
                // Without a current location the row still expands but the add-to-bag option is
                // reported as false, since menu validity cannot be checked.
                if (mCustomerCore.loadCurrentLocation() == null)
                {
                    listener.onLoadingFinished(response, false);
                    dismissProgressDialog();
                }
                else
                {
                    TransactionHistoryViewHandler handler = new TransactionHistoryViewHandler();
                    handler.addToBagVisibility(response, mMenuCore, mCustomerCore.loadCurrentLocation(), new CoreBaseResponseListener<Boolean>()
                    {
                        @Override
                        public void onCompletionSuccess(Boolean isMenuValid)
                        {
                            dismissProgressDialog();
                            listener.onLoadingFinished(response, isMenuValid);
                        }


                        // On either failure the dialog closes but the listener is never called, so
                        // the row receives no details.
                        @Override
                        public void onCompletionFailure(String failureMessage)
                        {
                            dismissProgressDialog();
                        }
                    });
                }
            }


            @Override
            public void onCompletionFailure(String failureMessage)
            {
                dismissProgressDialog();
            }
        });
    }


    private EvretroAlertBuilder noMobileOrderingAlert()
    {
        final EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(this.getActivity());
        alertBuilder.setTitle(R.string.alert_cant_add_to_bag_title);
        alertBuilder.setMessage(R.string.alert_cant_add_to_bag_body);
        alertBuilder.setNegativeButton(R.string.dialog_cancel, null);
        alertBuilder.setPositiveButton(R.string.select_a_location, (dialog, which) ->
        {
            // Asks the activity which order screen applies; the type of fragment it returns
            // decides which location picker opens.
            Fragment fragment = ((EvretroActivity) requireActivity()).orderScreen(null, null, false, true);

            if (fragment instanceof StartOrderCAFragment)
            {
                Bundle bundle = new Bundle();
                // Flags the order activity to select a location and return a result, not limited
                // to mobile-ordering stores; both pickers use request code 3367.
                bundle.putBoolean("select_location_for_result", true);
                bundle.putBoolean("isMobileOrderingOnly", false);
                Intent intent = new Intent(getActivity(), NavOrderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3367);
            }
            else
            {
                Intent intent = new Intent(getActivity(), ChangeLocationActivity.class);
                Fragment parent = getParentFragment();
                // The location-change activity is started through the parent fragment; with no
                // parent, tapping the button does nothing.
                if (parent != null)
                {
                    parent.startActivityForResult(intent, 3367);
                }
            }
        });

        return alertBuilder;
    }


    public EvretroAlertBuilder mealWontFitAlert(final ArrayList<BagItem> quantities)
    {
        EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(getActivity());
        alertBuilder.setNegativeButton(getString(R.string.cancel), null);
        // A non-empty trimmed list offers to add what fits and then start ordering; an empty list
        // means nothing fits, so only an OK button is shown.
        if (quantities.size() > 0)
        {
            alertBuilder.setTitle(getString(R.string.bag_quantity_alert_title));
            alertBuilder.setMessage(getString(R.string.bag_meal_wont_fit_body));
            alertBuilder.setPositiveButton(getString(R.string.bag_meal_wont_fit_positive_button), (dialog, which) ->
            {
                boolean isEmpty = mShoppingBagCore.isEmpty();
                addItemsToBag(quantities);
                startOrder(isEmpty);
            });
        }
        else
        {
            alertBuilder.setTitle(getString(R.string.bag_quantity_alert_title));
            alertBuilder.setMessage(getString(R.string.bag_quantity_alert_body));
            alertBuilder.setPositiveButton(getString(R.string.ok), null);
        }

        return alertBuilder;
    }


    public EvretroAlertBuilder submittedOrderAlert(final Order order)
    {
        EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(this.getActivity());
        // Non-cancelable; the positive button opens the status screen for the submitted order, and
        // no other button is added here.
        alertBuilder.setTitle(this.getString(R.string.still_hungry)).setMessage(R.string.you_have_a_placed_order);
        alertBuilder.setPositiveButton(R.string.lets_do_it, (dialogInterface, i) ->
        {
            Intent intent = new Intent(getActivity(), OrderStatusActivity.class);
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order);
            startActivity(intent);
        });
        alertBuilder.setCancelable(false);
        return alertBuilder;
    }


    private void syncWithServices()
    {

        // Fetches the latest order from the services and sends the user to a status screen, an
        // error screen or a refreshed list depending on its status.
        showProgressDialog(R.string.sync_with_ellipsis, null);

        mOrderCore.getLatestOrder(new CoreBaseResponseListener<RecentOrder>()
        {
            @Override
            public void onCompletionSuccess(RecentOrder response)
            {
                dismissProgressDialog();
                if (response != null)
                {
                    // A submitted order starts the fulfillment service, then copies the order into
                    // the bag; the status screen opens only if that update succeeds, and a failed
                    // update shows nothing.
                    if (response.getOrderStatus() == OrderStatus.SUBMIT)
                    {

                        final Order serviceOrder = Order.fromRecentOrder(response);

                        // start order fulfillment service
                        Intent startFulfillmentService = new Intent(getActivity(), OrderFulfillmentManagerService.class);
                        if (getActivity() != null)
                        {
                            getActivity().startService(startFulfillmentService);
                        }

                        mShoppingBagCore.updateBagFromOrder(response, new CoreBaseResponselessListener()
                        {
                            @Override
                            public void onCompletionSuccess()
                            {
                                Intent intent = new Intent(getActivity(), OrderStatusActivity.class);
                                intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, serviceOrder);
                                startActivity(intent);
                            }


                            @Override
                            public void onCompletionFailure(String failureMessage)
                            {
                            }
                        });
                    }
                    else if (response.getOrderStatus() == OrderStatus.FAILED)
                    {

                        final Order serviceOrder = Order.fromRecentOrder(response);

                        // start order fulfillment service
                        Intent startFulfillmentService = new Intent(getActivity(), OrderFulfillmentManagerService.class);
                        if (getActivity() != null)
                        {
                            getActivity().startService(startFulfillmentService);
                        }

                        Intent intent = new Intent(getActivity(), OrderCheckInErrorActivity.class);
                        intent.putExtra("serviceOrder", serviceOrder);
                        startActivity(intent);
                    }
                    else
                    {
                        // Any other status, a missing order or a failed request reloads the
                        // transaction list instead of navigating.
                        viewModel.loadTransaction();
                    }
                }
                else
                {
                    viewModel.loadTransaction();
                }
            }


            @Override
            public void onCompletionFailure(String failureMessage)
            {
                dismissProgressDialog();
                viewModel.loadTransaction();
            }
        });
    }

    @Override
    public void onLocationChanged()
    {
        // A location change clears the view model's data instead of reloading it.
        viewModel.clearData();
    }

    private void addItemsToBag(List<BagItem> bagItems)
    {
        // Every add from this screen goes through here, so the bag update and the add-to-cart
        // analytics event always happen together.
        mShoppingBagCore.addItemsWithoutUpdatingContent(bagItems);
        trackAddMealToBag(bagItems);
    }

    private void trackAddMealToBag(List<BagItem> bagItems)
    {
        mAnalyticsCore.trackAddToCart("Transaction History", bagItems);
    }
}
