/*
 * Keeps the order being placed, the most recent order, the stored orders and the cached reward
 * and transaction history.
 */
package com.evretro.mobile.persistence.manager.order;

import com.evretro.mobile.model.customer.TransactionHistory;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.presentation.model.bag.Order;

import java.util.List;

public interface OrderPersistence {
    void saveOrder(Order order);

    Order getSavedOrder();

    void clearSavedOrder();

    void saveRecentOrder(Order order);

    Order getRecentOrder();

    Order getOrderById(long orderId);

    List<Order> getAllOrders();

    void updateOrder(Order order);

    void deleteOrder(Order order);

    void deleteAll();

    RewardHistoryResponse retrieveRewardHistory();

    void saveRewardHistory(RewardHistoryResponse rewardHistoryResponse);

    List<TransactionHistory> retrieveTransactionHistory();

    void saveTransactionHistory(List<TransactionHistory> transactionHistoryList);
}
