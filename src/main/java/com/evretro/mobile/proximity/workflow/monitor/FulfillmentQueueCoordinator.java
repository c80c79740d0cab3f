/*
 * Tracks fulfillment orders through three stages: the pending and active queues held by the base
 * coordinator, plus a completed queue kept here. Every lookup matches by order id with a linear
 * scan, so a caller only needs an order with the right id, and the instance stored in the queue is
 * the one that gets moved. Orders advance from pending to active to completed through the two move
 * methods. Each move throws IllegalStateException when the id is not in the source queue it
 * expects.
 */
package com.evretro.mobile.proximity.workflow.monitor;

import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.util.queue.ActiveQueue;
import com.evretro.mobile.proximity.util.queue.Queue;
import com.evretro.mobile.proximity.util.queue.QueueCoordinator;

public class FulfillmentQueueCoordinator extends QueueCoordinator<FulfillmentOrder> {
    /**
     * Third stage. It is filled only by moveOrderToComplete and emptied by cancelOrder or
     * clearQueues.
     */
    private Queue<FulfillmentOrder> completedOrders;

    public FulfillmentQueueCoordinator() {
        completedOrders = new ActiveQueue<>();
    }

    public boolean isOrderCompleted(FulfillmentOrder order){
        return getOrderFromQueue(order.getOrderId(), completedOrders) != null;
    }

    public boolean isOrderPending(FulfillmentOrder order){
        return getOrderFromQueue(order.getOrderId(), super.getPendingQueue()) != null;
    }

    public boolean isOrderActive(FulfillmentOrder order){
        return getOrderFromQueue(order.getOrderId(), super.getActiveQueue()) != null;
    }

    public boolean orderExists (FulfillmentOrder order){
        // Short-circuits at the first queue holding the id, checking completed first.
        return isOrderCompleted(order) || isOrderPending(order) || isOrderActive(order);
    }

    public void moveOrderToComplete(FulfillmentOrder order) throws IllegalStateException{
        FulfillmentOrder activeOrder = getOrderFromQueue(order.getOrderId(), super.getActiveQueue());

        if (activeOrder == null){
            throw new IllegalStateException("Requested order, " + order.getOrderId() + " was not found in active queue.");
        }

        // Adds the stored instance found by id rather than the argument, so the completed queue
        // holds the same object that was active.
        completedOrders.add(activeOrder);
        super.remove(activeOrder);
    }

    public void moveOrderToActive(FulfillmentOrder order) throws IllegalStateException{
        FulfillmentOrder pendingOrder = getOrderFromQueue(order.getOrderId(), super.getPendingQueue());

        if(pendingOrder == null){
            throw new IllegalStateException("Requested order, " + order.getOrderId() + " was not found in pending queue.");
        }

        super.getActiveQueue().add(pendingOrder);
        super.getPendingQueue().remove(pendingOrder);
    }

    public void cancelOrder(FulfillmentOrder order){
        completedOrders.remove(order);
        super.getPendingQueue().remove(order);
        super.getActiveQueue().remove(order);
    }

    /**
     * Searches pending, then active, then completed, and returns the first match, or null when no
     * queue holds the id. For example, an id present in both active and completed returns the
     * active entry.
     */
    public FulfillmentOrder findOrderById(long orderId){
        FulfillmentOrder order = getOrderFromQueue(orderId, super.getPendingQueue());
        if (order != null){
            return order;
        }

        order = getOrderFromQueue(orderId, super.getActiveQueue());
        if (order != null){
            return order;
        }

        order = getOrderFromQueue(orderId, completedOrders);
        if (order != null){
            return order;
        }

        return null;
    }

    @Override
    public void clearQueues() {
        completedOrders.clear();
        super.clearQueues();
    }

    private FulfillmentOrder getOrderFromQueue(long orderId, Queue<FulfillmentOrder> queue){
        // Returns the first order whose id is equal. An empty queue falls through to null.
        for (FulfillmentOrder orderInQueue : queue){
            if (orderInQueue.getOrderId() == orderId) {
                return orderInQueue;
            }
        }
        return null;
    }
}
