/*
 * Orders go to the order repository: saveOrder keeps the order as the saved order and as a row of
 * the order table, so getOrderById and getAllOrders find it. Reward and transaction history go to
 * their own store. Failures are logged; a failed read gives null or an empty list.
 */
package com.evretro.mobile.persistence.manager.order;

import android.util.Log;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.customer.TransactionHistory;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.persistence.repository.HistoryRewardOrdersRepository;
import com.evretro.mobile.persistence.repository.OrderDataRepository;
import com.evretro.mobile.presentation.model.bag.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Most calls catch the exception and log it. Reads then give null or an empty list, and writes
 * just stop, with no rollback of a partial write.
 */
public class OrderPersistenceHandler implements OrderPersistence {
    private static final String LOG_TAG = "OrderPersistenceHandler";

    private final OrderDataRepository mOrderRepo;
    private final HistoryRewardOrdersRepository mHistoryRepo;

    public OrderPersistenceHandler(OrderDataRepository orderDataRepository,
                                   HistoryRewardOrdersRepository historyRewardOrdersRepository) {
        mOrderRepo = orderDataRepository;
        mHistoryRepo = historyRewardOrdersRepository;
    }

    /**
     * The log line has the tag, a colon and the full stack trace.
     */
    private static void logError(Exception e) {
        EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
    }

    @Override
    public void saveOrder(Order order) {
        // A null order is ignored, so neither the saved order nor the order table is touched.
        if (order == null) {
            return;
        }
        try {
            // The saved order is written first. If that throws, insertOrder does not run. If
            // insertOrder throws, the saved order stays written.
            mOrderRepo.writeSavedOrder(order);
            mOrderRepo.insertOrder(order);
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public Order getSavedOrder() {
        try {
            return mOrderRepo.readSavedOrder();
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    @Override
    public void clearSavedOrder() {
        // This call is not wrapped, so a repository exception reaches the caller. It also leaves
        // the order's row in the order table.
        mOrderRepo.deleteSavedOrder();
    }

    @Override
    public void saveRecentOrder(Order order) {
        // There is no null check here, unlike saveOrder, so a null order is passed on to the
        // repository.
        try {
            mOrderRepo.writeRecentOrder(order);
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public Order getRecentOrder() {
        try {
            return mOrderRepo.readRecentOrder();
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    @Override
    public Order getOrderById(long orderId) {
        try {
            // The lookup uses a long id, and a failure gives null just as a missing order would.
            return mOrderRepo.readOrderWithId(orderId);
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    @Override
    public List<Order> getAllOrders() {
        try {
            // The list comes from readAllSubmittedOrders, and a failed read gives a new empty
            // list.
            return mOrderRepo.readAllSubmittedOrders();
        } catch (Exception e) {
            logError(e);
        }
        return new ArrayList<>();
    }

    @Override
    public void updateOrder(Order order) {
        try {
            mOrderRepo.updateOrder(order);
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void deleteOrder(Order order) {
        try {
            mOrderRepo.deleteOrder(order);
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void deleteAll() {
        try {
            // Only deleteAllOrders is called; the saved and recent orders are not touched here.
            mOrderRepo.deleteAllOrders();
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public RewardHistoryResponse retrieveRewardHistory() {
        try {
            // A failed read gives null. Callers cannot tell that apart from having no cached
            // history.
            return mHistoryRepo.retrieveRewardHistory();
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    @Override
    public void saveRewardHistory(RewardHistoryResponse rewardHistoryResponse) {
        try {
            mHistoryRepo.saveRewardHistory(rewardHistoryResponse);
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public List<TransactionHistory> retrieveTransactionHistory() {
        try {
            return mHistoryRepo.retrieveTransactionHistory();
        } catch (Exception e) {
            logError(e);
        }
        // A failure gives null here, not the empty list getAllOrders gives, so callers must check
        // for null.
        return null;
    }

    @Override
    public void saveTransactionHistory(List<TransactionHistory> transactionHistoryList) {
        try {
            mHistoryRepo.saveTransactionHistory(transactionHistoryList);
        } catch (Exception e) {
            logError(e);
        }
    }
}
