/*
 * Keeps orders. The saved order (the one being placed) and the recent order are Gson JSON in the
 * order preference file; every order saved or updated is also a row of the SQLite order table,
 * with its location in the location table.
 */
package com.evretro.mobile.persistence.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.persistence.repository.sql.DatabaseHelper;
import com.evretro.mobile.persistence.repository.sql.OrderTable;
import com.evretro.mobile.presentation.model.bag.Order;
import com.google.gson.Gson;

import java.util.List;

public class OrderDataRepository {

    private DatabaseHelper mDatabaseHelper;

    private synchronized DatabaseHelper helper() {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper();
        }
        return mDatabaseHelper;
    }

    private SharedPreferences preferences() {
        return EvretroApplication.getInstance().getSharedPreferences(Order.KEY_ORDER_PREF, Context.MODE_PRIVATE);
    }

    private Order readOrder(String key) {
        String json = preferences().getString(key, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Order.class);
    }

    private void writeOrder(String key, Order order) {
        preferences().edit().putString(key, new Gson().toJson(order)).apply();
    }

    public Order readSavedOrder() {
        return readOrder(Order.KEY_ORDER);
    }

    public void writeSavedOrder(Order order) {
        writeOrder(Order.KEY_ORDER, order);
    }

    public void deleteSavedOrder() {
        preferences().edit().remove(Order.KEY_ORDER).apply();
    }

    public Order readRecentOrder() {
        return readOrder(Order.KEY_RECENT_ORDER);
    }

    public void writeRecentOrder(Order order) {
        writeOrder(Order.KEY_RECENT_ORDER, order);
    }

    /**
     * Writes the order row, and its location row when the order has a location.
     */
    public boolean insertOrder(Order order) {
        if (order.getLocation() != null) {
            return helper().replaceOrder(order, order.getLocation());
        }
        helper().updateOrder(order);
        return true;
    }

    public void updateOrder(Order order) {
        helper().updateOrder(order);
    }

    public Order readOrderWithId(long orderId) {
        return helper().getOrderWithId(orderId);
    }

    public List<Order> readAllSubmittedOrders() {
        return helper().getAllSubmittedOrders();
    }

    public boolean deleteOrder(Order order) {
        return helper().deleteOrder(order);
    }

    public void deleteAllOrders() {
        helper().getWritableDatabase().delete(OrderTable.TABLE_NAME, null, null);
    }
}
