/*
 * Supplies the concrete monitors for the fulfillment workflow: a manual fulfillment monitor and a
 * store-close monitor, which are always started, stopped and fed orders together. Both report
 * triggered events back to this class, which builds one handler per event and processes it.
 * Handlers report results through an inner callback that routes into the base class success and
 * failure paths, so the completion check and outer callback run the same way whichever monitor
 * fired. Completion is when the active group is empty and the coordinator has nothing pending.
 */
package com.evretro.mobile.proximity.workflow;

import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentErrorEvent;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;
import com.evretro.mobile.proximity.event.handler.DelayedEventHandler;
import com.evretro.mobile.proximity.event.handler.ErrorEventHandler;
import com.evretro.mobile.proximity.event.handler.FulfillmentEventHandler;
import com.evretro.mobile.proximity.event.handler.manual.ManualEventHandler;
import com.evretro.mobile.proximity.workflow.monitor.FulfillmentMonitor;
import com.evretro.mobile.proximity.workflow.monitor.manual.ManualFulfillmentMonitor;
import com.evretro.mobile.proximity.workflow.monitor.manual.StoreCloseMonitor;

import java.util.List;

/**
 * <p>Describes the order fulfillment flow. This Process starts up monitors when the application
 * is fulfillable. The monitor allows user to manually fulfil orders. Once the order is fulfilled
 * the monitors are stopped</p>
 */
public class EvretroOrderFulfillmentWorkflow extends FulfillmentWorkflow implements FulfillmentMonitor.FulfillmentTriggeredEventListener {

    /**
     * Bridges handler results into the base class, so every success passes through
     * triggerFulfillmentEvent and its completion check before reaching the callback given to the
     * constructor.
     */
    private FulfillmentEventCallback mEventCallbackHandler = new FulfillmentEventCallback() {

        @Override
        public void onFulfillmentComplete(FulfillmentEvent fulfillmentEvent) {
            triggerFulfillmentEvent(fulfillmentEvent);
        }

        @Override
        public void onFulfillmentFailure(FulfillmentErrorEvent event) {
            fulfillmentErrorOccurred(event);
        }
    };

    ManualFulfillmentMonitor mManualMonitor;
    StoreCloseMonitor mStoreCloseMonitor;

    EvretroOrderFulfillmentWorkflow(FulfillmentEventCallback callback) {
        super(callback);
        EvretroLog.Log("EvretroOrderFulfillmentWorkflow: Creating monitors");

        // Both monitors get this object as their listener, so their triggers arrive at
        // onFulfillmentTriggeredEvent.
        mManualMonitor = new ManualFulfillmentMonitor(this);
        mStoreCloseMonitor = new StoreCloseMonitor(EvretroApplication.getInstance(), this);
    }

    @Override
    protected void startMonitor() {
        EvretroLog.Log("EvretroOrderFulfillmentWorkflow: Starting up monitors");
        mManualMonitor.startMonitor();
        mStoreCloseMonitor.startMonitor();
    }

    @Override
    protected void startMonitoringOrders(List<FulfillmentOrder> pOrders) {
        // A null or empty group is logged and ignored, so neither monitor is started with nothing
        // to watch.
        if (pOrders == null || pOrders.isEmpty()) {
            EvretroLog.LogInfo("EvretroOrderFulfillmentWorkflow: Start monitoring orders was " +
                    "called but no orders were passed in");
            return;
        }

        EvretroLog.Log("EvretroOrderFulfillmentWorkflow: Starting monitoring for orders " + pOrders);
        mManualMonitor.startMonitoring(pOrders);
        mStoreCloseMonitor.startMonitoring(pOrders);
    }

    @Override
    protected void stopMonitoringOrders(List<FulfillmentOrder> pOrders) {
        if (pOrders == null || pOrders.isEmpty()) {
            EvretroLog.LogInfo("EvretroOrderFulfillmentWorkflow: Stop monitoring orders was " +
                    "called but no orders were passed in");
            return;
        }

        EvretroLog.Log("EvretroOrderFulfillmentWorkflow: Stopping monitoring for orders" + pOrders);
        mManualMonitor.stopMonitoring(pOrders);
        mStoreCloseMonitor.stopMonitoring(pOrders);

        // Besides detaching orders from both monitors, any delayed events already queued for each
        // order are cancelled so they cannot fire after monitoring stops.
        for (FulfillmentOrder order : pOrders) {
            DelayedEventHandler.cancelAllDelayedEvents(order);
        }
    }

    @Override
    protected void shutDownMonitor() {
        EvretroLog.Log("EvretroOrderFulfillmentWorkflow: Stopping monitoring");
        mManualMonitor.stopMonitor();
        mStoreCloseMonitor.stopMonitor();
    }


    @Override
    protected boolean isMonitoringComplete() {
        // Nothing is queued while startFulfillment has not set mFulfillmentCoordinator; an empty
        // active group alone is not enough while pending items remain.
        return mFulfillmentCoordinator == null
                || (mFulfillmentCoordinator.peek().isEmpty() && !mFulfillmentCoordinator.containsPendingItems());
    }

    @Override
    public void onFulfillmentTriggeredEvent(FulfillmentEvent event) {
        EvretroLog.LogInfo("EvretroOrderFulfillmentWorkflow: Fulfillment event triggered by " + event);

        // A fresh factory and handler are created for each event; the handler reports back through
        // mEventCallbackHandler.
        FulfillmentEventHandler eventHandler = new EventHandlerFactory().createEventHandler(event);

        eventHandler.process();
    }

    class EventHandlerFactory {
        FulfillmentEventHandler createEventHandler(FulfillmentEvent event) {
            // Any type id other than 3 goes to the error handler, so a new fulfillment type needs
            // its own branch here to avoid being treated as an error.
            FulfillmentEventHandler pending;
            // type id 3 is handled as manual fulfillment, everything else as an error
            if (event.getFulfillmentType().typeId == 3) {
                pending = getManualFulfillmentHandler(event);
            } else {
                pending = getErrorHandler(event);
            }

            return pending;
        }

        FulfillmentEventHandler getManualFulfillmentHandler(FulfillmentEvent event) {
            ManualEventHandler.Builder handlerBuilder = new ManualEventHandler.Builder(event);
            handlerBuilder.fulfillmentEventCallback(mEventCallbackHandler);

            return handlerBuilder.build();
        }

        FulfillmentEventHandler getErrorHandler(FulfillmentEvent event) {
            ErrorEventHandler.Builder builder = new ErrorEventHandler.Builder(event);
            builder.fulfillmentEventCallback(mEventCallbackHandler);

            return builder.build();
      }
    }
}
