/*
 * Drives order fulfillment monitoring through a fixed sequence: start turns the monitors on,
 * startFulfillment hands them the active group at the head of a queue coordinator, and
 * stopFulfillment or forceStop takes orders back off. Subclasses supply the monitor operations and
 * the completion test; this class keeps the started flag, keeps the coordinator shared with
 * subclasses, and checks whether the monitors can be shut down. Fulfillment results reach the
 * outer callback through triggerFulfillmentEvent and fulfillmentErrorOccurred, and each success
 * also triggers the completion check. FulfillmentFactory keeps one workflow for the whole process.
 */
package com.evretro.mobile.proximity.workflow;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentErrorEvent;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;
import com.evretro.mobile.proximity.workflow.monitor.FulfillmentQueueCoordinator;

import java.util.List;

/**
 * <p>Describes the order fulfillment flow. This Process starts up monitors when the application
 * is fulfillable. Once the order is fulfilled the monitors are stopped</p>
 *
 */
public abstract class FulfillmentWorkflow {

    /**
     * Set only by startFulfillment, and null before it; the subclass completion test reads it.
     */
    FulfillmentQueueCoordinator mFulfillmentCoordinator;

    /**
     * Gates every public operation except start; only forceStop clears it.
     */
    private boolean mStarted = false;
    private FulfillmentEventCallback mEventListener;

    protected FulfillmentWorkflow(FulfillmentEventCallback callback) {
        mEventListener = callback;
    }

    /**
     * Starts the workflow in the monitoring state.
     */
    public void start() {
        // A repeated start is only logged; the flag is set and startMonitor runs again either way.
        if (mStarted) {
            EvretroLog.Log("FulfillmentWorkflow: Workflow has already been started");
        }
        mStarted = true;

        startMonitor();
    }

    /**
     * Starts the workflow for fulfillment for the next order in the queue.
     * Monitors begin to listen for fulfillment triggers and enabling fulfillment.
     * Prerequisite: Workflow must have been started by calling the {@code start} function
     *
     * @param pFulfillmentQueue Queue of orders that have been made the active queue
     */
    public void startFulfillment(FulfillmentQueueCoordinator pFulfillmentQueue) {
        if (!mStarted) {
            EvretroLog.LogInfo("FulfillmentWorkflow: Order Fulfillment Workflow has not " +
                    "been started");
            return;
        }

        mFulfillmentCoordinator = pFulfillmentQueue;
        // Only the group at the head of the queue (peek) is monitored; later groups wait in the
        // coordinator.
        startMonitoringOrders(pFulfillmentQueue.peek());
    }


    /**
     * Stops the monitors from monitoring.
     *
     * @param pCoordinator The coorindator container that has been queued up for fulfillment but has yet
     *                     to be fulfilled.
     */
    public void stopFulfillment(FulfillmentQueueCoordinator pCoordinator) {
        if (!mStarted) {
            EvretroLog.LogInfo("FulfillmentWorkflow: Order Fulfillment Workflow has not " +
                    "been started");
            return;
        }

        // Monitoring stops for the head group of the coordinator passed in, and the cancel loop
        // below walks that same head group.
        stopMonitoringOrders(pCoordinator.peek());

        // cancel all orders of the active queue
        for (FulfillmentOrder fulfillmentOrder : pCoordinator.peek()) {
            pCoordinator.cancelOrder(fulfillmentOrder);
        }

        // When nothing is left to fulfill, checkWorkflowCompletion also shuts down the monitors as
        // a side effect.
        if (checkWorkflowCompletion()) {
            EvretroLog.LogInfo("FulfillmentWorkflow: Stopped order fulfillment for " + pCoordinator +
                    " and no remaining in work flow");
        } else {
            EvretroLog.Log("FulfillmentWorkflow: Order fulfillment not completed. Orders still exist");
        }
    }

    /**
     * Forces the workflow to stop fulfillment. Will get last group of orders and stop them from fulfillment
     * and then shut down the workflow.
     */
    public void forceStop() {
        if (!mStarted) {
            EvretroLog.LogInfo("FulfillmentWorkflow: Order Fulfillment Workflow has not " +
                    "been started");
            return;
        }

        // Popping removes the active group from the queue before its monitoring stops, and
        // clearQueues then drops every remaining group.
        if (mFulfillmentCoordinator != null) {
            //Remove the active queue that is processing from the monitor and then destroy all queues.
            stopMonitoringOrders(mFulfillmentCoordinator.pop());
            mFulfillmentCoordinator.clearQueues();
        }

        // The monitors are shut down and the flag cleared even when no coordinator was ever set,
        // so start must be called again before further fulfillment.
        shutDownMonitor();
        mStarted = false;
    }

    /**
     * Called to determine if fulfillment workflow is running or has been started.
     * Set by {@link FulfillmentWorkflow#start}
     *
     * @return true if started. false otherwise
     */
    public boolean isRunning() {
        return mStarted;
    }

    /**
     * Starts the monitor. Concrete implementation of the monitor as opposed
     * to {@link #start()}
     */
    protected abstract void startMonitor();

    /**
     * Stops the monitor completely. Implemented by sub classes
     */
    protected abstract void shutDownMonitor();

    /**
     * Starts monitoring orders.
     *
     * @param pOrders The orders to be monitored.
     */
    protected abstract void startMonitoringOrders(List<FulfillmentOrder> pOrders);

    /**
     * Stops monitoring for parameter orders
     *
     * @param pOrders Orders that are no longer to be monitored
     */
    protected abstract void stopMonitoringOrders(List<FulfillmentOrder> pOrders);

    /**
     * Called to determine whether all orders have been completed fulfilling and there is nothing left to fulfil. If there
     * is nothing left to fulfill then stop monitoring altogether.
     *
     * @return True is there are no more orders to fulfill monitoring. False otherwise.
     */
    protected abstract boolean isMonitoringComplete();

    /**
     * Callback for FulfillmentWorkflow to return to the Context that started
     * the workflow process
     */
    public interface FulfillmentEventCallback {
        void onFulfillmentComplete(FulfillmentEvent fulfillmentEvent);
        void onFulfillmentFailure(FulfillmentErrorEvent errorEvent);
    }


    /**
     * Called when a handler reports success: the outer callback is told first, and the completion
     * check may then shut down the monitors.
     */
    final void triggerFulfillmentEvent(FulfillmentEvent event) {
        if (mEventListener != null) {
            mEventListener.onFulfillmentComplete(event);
        } else {
            EvretroLog.Log("FulfillmentWorkflow: Fulfillment trigger event occurred but no one was listening");
        }

        if (checkWorkflowCompletion()) {
            EvretroLog.LogInfo("FulfillmentWorkflow: Order Fulfillment Complete");
        } else {
            EvretroLog.Log("FulfillmentWorkflow: Order fulfillment not completed continue monitoring");
        }
    }

    /**
     * Returns true only after shutDownMonitor has already run, so callers treat true as "monitors
     * are off".
     */
    boolean checkWorkflowCompletion() {
        if (isMonitoringComplete()) {
            shutDownMonitor();
            return true;
        }

        return false;
    }

    /**
     * Unlike the success path, a failure never runs the completion check, so the monitors stay up.
     */
    final void fulfillmentErrorOccurred(FulfillmentErrorEvent event) {
        if (mEventListener != null) {
            mEventListener.onFulfillmentFailure(event);
        } else {
            EvretroLog.Log("FulfillmentWorkflow: Fulfillment trigger event occurred but no one was listening");
        }
    }

    public static class FulfillmentFactory {

        /**
         * The single workflow instance; the callback given on the first createWorkflow call is
         * kept, and callbacks on later calls are ignored.
         */
        private static FulfillmentWorkflow workflow;

        private FulfillmentFactory() {}

        public static FulfillmentWorkflow createWorkflow(FulfillmentEventCallback callback) {
            if (workflow == null) {
                workflow = new EvretroOrderFulfillmentWorkflow(callback);
            }
            return workflow;
        }

    }
}
