/*
 * Provides one shared entry point that adds FulfillmentOrder lists to a
 * FulfillmentQueueCoordinator and runs a FulfillmentWorkflow over that queue. getInstance creates
 * the instance lazily, and it starts the workflow every time it finds it not running. The default
 * constructor sends the workflow's completion and failure callbacks back into this class. On
 * completion the order is moved to completed, and on failure it is cancelled; the event then goes
 * to the callback last given to startFulfillmentProcess. getFulfillmentState answers purely from
 * the queue's active, pending and completed sets.
 */
package com.evretro.mobile.proximity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentErrorEvent;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;
import com.evretro.mobile.proximity.workflow.FulfillmentState;
import com.evretro.mobile.proximity.workflow.FulfillmentWorkflow;
import com.evretro.mobile.proximity.workflow.monitor.FulfillmentQueueCoordinator;

import java.util.List;

public class OrderFulfillmentManager
{
    FulfillmentWorkflow mWorkflow;
    FulfillmentQueueCoordinator mFulfillmentQueue = new FulfillmentQueueCoordinator();
    static OrderFulfillmentManager sInstance;
    /**
     * Only the most recent caller's callback is kept, since each startFulfillmentProcess replaces
     * it; while it is null, events still update the queue but go nowhere else.
     */
    private FulfillmentWorkflow.FulfillmentEventCallback mFulfillmentEventCallback;

    OrderFulfillmentManager()
    {
        mWorkflow =
                FulfillmentWorkflow.FulfillmentFactory.createWorkflow(new FulfillmentWorkflow.FulfillmentEventCallback()
                {
                    @Override
                    public void onFulfillmentComplete(FulfillmentEvent fulfillmentEvent)
                    {
                        long orderId = fulfillmentEvent.getOrder().getOrderId();
                        // Queue bookkeeping runs before the outside callback, so the callback
                        // already sees the order as fulfilled.
                        completeOrderFulfillment(orderId);
                        if (mFulfillmentEventCallback != null)
                        {
                            mFulfillmentEventCallback.onFulfillmentComplete(fulfillmentEvent);
                        }
                    }

                    @Override
                    public void onFulfillmentFailure(FulfillmentErrorEvent error)
                    {
                        long orderId = error.getOrder().getOrderId();
                        completeOrderFulfillmentForError(orderId);
                        if (mFulfillmentEventCallback != null)
                        {
                            mFulfillmentEventCallback.onFulfillmentFailure(error);
                        }
                    }
                });
    }

    OrderFulfillmentManager(@NonNull FulfillmentWorkflow workflow)
    {
        // Unlike the default constructor, no callbacks are wired here, so nothing in this class
        // moves orders when they complete or fail.
        mWorkflow = workflow;
    }

    @NonNull
    public static OrderFulfillmentManager getInstance()
    {
        // Created on first use; every later call returns the same object.
        if (sInstance == null)
        {
            sInstance = new OrderFulfillmentManager();
        }

        // Restarts a stopped workflow on every access, for example after stopAll.
        if (!sInstance.mWorkflow.isRunning())
        {
            sInstance.mWorkflow.start();
        }
        return sInstance;
    }

    public static boolean isRunning()
    {
        // Unlike getInstance, this never creates the instance or starts the workflow.
        return sInstance != null && sInstance.mWorkflow.isRunning();
    }

    public void startFulfillmentProcess(@NonNull List<FulfillmentOrder> orders,
                                        FulfillmentWorkflow.FulfillmentEventCallback callback)
    {
        EvretroLog.Log("OrderFulfillmentManager: Starting fulfillment processing for " + orders);
        mFulfillmentEventCallback = callback;
        // Orders join the shared queue, and then the whole queue, including earlier orders, is
        // handed to the workflow.
        mFulfillmentQueue.addAll(orders);
        mWorkflow.startFulfillment(mFulfillmentQueue);
    }

    void stopFulfillmentProcess(@NonNull List<FulfillmentOrder> orders)
    {
        // The workflow is stopped for just these orders, through a coordinator holding only them,
        // and only afterwards are the given orders removed from the shared queue.
        FulfillmentQueueCoordinator coordinator = new FulfillmentQueueCoordinator();
        coordinator.addAll(orders);
        mWorkflow.stopFulfillment(coordinator);
        mFulfillmentQueue.removeAll(orders);
    }

    public void stopAll()
    {
        // The queue is left as it is, and the next getInstance call starts the workflow again.
        mWorkflow.forceStop();
    }

    @NonNull
    public FulfillmentState getFulfillmentState(@Nullable FulfillmentOrder order)
    {
        // Checked in order active, pending, completed, so an order found in several sets reports
        // the first match; one in none gets NOT_FOUND.
        if (mFulfillmentQueue.isOrderActive(order))
        {
            return FulfillmentState.MONITORING;
        }
        else if (mFulfillmentQueue.isOrderPending(order))
        {
            return FulfillmentState.PENDING;
        }
        else if (mFulfillmentQueue.isOrderCompleted(order))
        {
            return FulfillmentState.FULFILLED;
        }
        return FulfillmentState.NOT_FOUND;
    }


    /**
     * Stops monitoring the order and moves it to the completed orders of the fulfillment queue.
     * If the order is not in the active queue, it is cancelled instead.
     *
     * @param orderId The id of the order to complete fulfillment for
     */
    void completeOrderFulfillment(long orderId)
    {
        FulfillmentOrder order = mFulfillmentQueue.findOrderById(orderId);
        // A one-order coordinator makes stopFulfillment target just this order instead of the
        // shared queue.
        FulfillmentQueueCoordinator coordinator = new FulfillmentQueueCoordinator();
        if (order != null)
        {
            try
            {
                coordinator.add(order);
                mWorkflow.stopFulfillment(coordinator);
                // Only an order still present in the queue after the stop is moved to completed.
                if (mFulfillmentQueue.orderExists(order))
                {
                    mFulfillmentQueue.moveOrderToComplete(order);
                }
            }
            catch (IllegalStateException e)
            {
                // An IllegalStateException from adding, stopping or moving is taken to mean that
                // the order was not active, so it is cancelled instead of completed.
                EvretroLog.LogError("OrderFulfillmentManager: Order, " + orderId +
                        ", was found but was not in the active queue. Going to remove order from queues");
                mFulfillmentQueue.cancelOrder(order);
            }
        }
        else
        {
            EvretroLog.Log("OrderFulfillmentManager: Order Id " + orderId + " not found.");
        }
    }

    /**
     * Stops monitoring the order and cancels it in the fulfillment queue after a failure.
     *
     * @param orderId The id of the order that failed fulfillment
     */
    private void completeOrderFulfillmentForError(long orderId)
    {
        FulfillmentOrder order = mFulfillmentQueue.findOrderById(orderId);
        FulfillmentQueueCoordinator coordinator = new FulfillmentQueueCoordinator();
        if (order != null)
        {
            // Same one-order stop as on success, but no IllegalStateException is caught here, and
            // the order is always cancelled.
            coordinator.add(order);
            mWorkflow.stopFulfillment(coordinator);
            mFulfillmentQueue.cancelOrder(order);
        }
        else
        {
            EvretroLog.Log("OrderFulfillmentManager: Order Id " + orderId + " not found.");
        }
    }

}
