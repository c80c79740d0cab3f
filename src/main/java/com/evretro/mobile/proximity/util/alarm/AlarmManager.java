/*
 * Schedules one system alarm per distinct store closing time among a set of fulfillment orders
 * and, as a broadcast receiver, reports each order id carried by a fired alarm to a listener.
 * setAlarmsFor groups orders into AlarmLocations by equal closing time, then setAlarms hands each
 * group to the platform alarm service as a PendingIntent whose request code is the group's list
 * index. cancelAll rebuilds matching PendingIntents from the same index range to cancel them, so
 * it depends on mAlarmLocations still holding the groups from the last setAlarmsFor call.
 */
package com.evretro.mobile.proximity.util.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.FulfillmentOrder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>Implements alarm functionality.</p>
 * <p>Creates, sets and cancels the alarms</p>
 * <p>Trigger on set order's closing times.</p>
 */
public class AlarmManager extends BroadcastReceiver implements AlarmOperation {
    /**
     * Key under which each alarm intent carries its group's order ids, and under which onReceive
     * reads them back.
     */
    private static final String EXTRA_ORDER_IDS = "AlarmOrderIdsExtra";
    /**
     * Holds the instance returned by getInstance; the first Context passed in is the one every
     * later caller shares.
     */
    private static AlarmManager mInstance;

    private Context mContext;
    /**
     * Rebuilt on every setAlarmsFor call, so it only ever holds the groups from the latest call;
     * cancelAllAlarms derives its request codes from its size.
     */
    private List<AlarmLocations> mAlarmLocations;
    private AlarmEventListener mListener;

    /**
     * Public no-argument constructor, as the platform needs to create a broadcast receiver; an
     * instance made this way has no Context, groups or listener of its own.
     */
    public AlarmManager() {}

    private AlarmManager(Context c) {
        mContext = c;
    }

    /** Gets or creates singleton instance of AlarmManager */
    public static AlarmManager getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new AlarmManager(c);

            EvretroLog.Log("AlarmManager: Alarm instance has been created");
        }

        return mInstance;
    }

    /**
     * <p>Set an alarm for each of the given orders and set them to the closing time for the store they are
     * being fulfilled at. Get Order's closing time and order id and call set alarm for each order.</p>
     *
     * @param fulfillmentOrders list of orders needed to be fulfilled
     */
    @Override
    public void setAlarmsFor(List<FulfillmentOrder> fulfillmentOrders) {
        // The previous call's alarms are cancelled and its groups forgotten here, before any new
        // alarms are set.
        if (mContext != null) {
            cancelAllAlarms();
        }
        mAlarmLocations = new ArrayList<>();

        EvretroLog.Log("AlarmManager: Setting alarms for " + fulfillmentOrders);

        for (FulfillmentOrder order : fulfillmentOrders) {
            // Example: orders 1 and 2 closing at 22:00 and order 3 at 23:00 give two groups, [1,
            // 2] at index 0 and [3] at index 1.
            addAlarmOrder(order.getFulfillmentLocation().getCloseDateTime(), order.getOrderId());
        }

        // Skipping setAlarms when nothing was grouped covers both an empty order list and orders
        // that all have a null closing time.
        if (!mAlarmLocations.isEmpty()) {
            setAlarms();
        }
    }

    @Override
    public void cancelAlarmsFor(List<FulfillmentOrder> fulfillmentOrders) {
    }

    @Override
    public void setListener(AlarmEventListener eventListener) {
        mListener = eventListener;
    }

    @Override
    public void cancelAll() {
        cancelAllAlarms();
    }

    /**
     * <p>Add a order to an object with an equal time or create an object and add the order</p>
     * <p>Check each AlarmLocation object if we do not have an instance with an equal closing time</p>
     *
     * @param closingTime the store's closing time for the order
     * @param orderId     the id of the order
     */
    private void addAlarmOrder(Calendar closingTime, long orderId) {
        // Orders with no closing time get no alarm and are silently dropped.
        if (closingTime == null) {
            return;
        }

        // Linear search over the groups, matched with Calendar.equals; the first equal closing
        // time takes the id, so each closing time appears in at most one group.
        for (AlarmLocations alarmLocation : mAlarmLocations) {
            if (alarmLocation.getClosingTime().equals(closingTime)) {
                alarmLocation.addOrderId(orderId);
                return;
            }
        }

        AlarmLocations alarmLocations = new AlarmLocations(closingTime);
        alarmLocations.addOrderId(orderId);
        mAlarmLocations.add(alarmLocations);
    }

    /**
     * <p>Sets an alarm for all the AlarmLocations objects mAlarmLocations at
     * their closing time.</p>
     * <p>Uses the system alarm service to schedule the pending intents</p>
     */
    private void setAlarms() {
        // Without a Context (for example, an instance made by the no-argument constructor) no
        // alarms are scheduled.
        if (mContext != null) {
            android.app.AlarmManager am = (android.app.AlarmManager) mContext
                    .getSystemService(Context.ALARM_SERVICE);

            for (int i = 0; i < mAlarmLocations.size(); i++) {

                Intent notificationIntent = new Intent(mContext, AlarmManager.class);
                // The cast holds because AlarmLocations always creates its id list as an
                // ArrayList; an ArrayList satisfies the Serializable overload of putExtra.
                notificationIntent.putExtra(EXTRA_ORDER_IDS, (ArrayList<Long>) mAlarmLocations.get(i).getOrderIds());

                // The list index i is the request code; the platform tells PendingIntents apart by
                // request code and intent, not by extras, so distinct indexes keep the groups'
                // alarms separate.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                        i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (am != null) {
                    // RTC_WAKEUP takes the group's closing time as wall-clock milliseconds and can
                    // wake the device when it fires.
                    am.set(android.app.AlarmManager.RTC_WAKEUP, mAlarmLocations.get(i).getClosingTimeInMilliseconds(),
                            pendingIntent);
                }
            }
        }
    }

    private void cancelAllAlarms() {
        if (mAlarmLocations == null) {
            return;
        }

        // Rebuilds the same component intent with request codes 0 to size-1, which match the
        // PendingIntents created in setAlarms and so cancel them.
        for (int i = 0; i < mAlarmLocations.size(); i++) {

            Intent notificationIntent = new Intent(mContext, AlarmManager.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    i, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            android.app.AlarmManager am = (android.app.AlarmManager) mContext
                    .getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                am.cancel(pendingIntent);
            }
        }
    }

    /**
     * <p>Handler for incoming broadcast.</p>
     * <p>If we have get orderIds we call our interface.</p>
     * <p>
     * <p>This method will be called when an alarm goes off.</p>
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        EvretroLog.Log("AlarmManager: Receiving alarm alert");

        //Get the order ids from the intent
        @SuppressWarnings("unchecked")
        List<Long> orderIds = (List<Long>) intent.getSerializableExtra(EXTRA_ORDER_IDS);
        AlarmEventListener listener = (mListener != null) ? mListener
                : ((mInstance != null) ? mInstance.mListener : null);

        if ((orderIds != null) && (orderIds.size() > 0) && (listener != null)) {
            // Each id in the received list is passed to the listener separately; no callback fires
            // without a listener or with a missing or empty list.
            for (long id : orderIds) {
                listener.onAlarmTriggerEvent((int) id);
            }
        }
    }

    public interface AlarmEventListener {
        /**
         * Returns when an alarm is triggered
         *
         * @param orderId The unique id of the order that was associated with an alarm
         */
        void onAlarmTriggerEvent(int orderId);
    }

    /**
     * Groups the ids of all orders that share one closing time, so a single alarm serves them all.
     */
    public class AlarmLocations {
        private Calendar mClosingTime;
        private List<Long> mOrderIds;

        public AlarmLocations(Calendar ct) {
            mClosingTime = ct;
            mOrderIds = new ArrayList<>();
        }

        /**
         * The id is the Calendar's string form, so two groups with equal closing times produce the
         * same id.
         */
        public String getId() {
            return mClosingTime.toString();
        }

        public void addOrderId(Long orderId) {
            mOrderIds.add(orderId);
        }

        public List<Long> getOrderIds() {
            return mOrderIds;
        }

        public Calendar getClosingTime() {
            return mClosingTime;
        }

        public long getClosingTimeInMilliseconds() {
            return mClosingTime.getTimeInMillis();
        }
    }
}
