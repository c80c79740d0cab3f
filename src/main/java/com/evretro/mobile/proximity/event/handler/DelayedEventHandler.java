/*
 * Runs a fulfillment event's work after a delay that each subclass chooses, using one
 * java.util.Timer per event. execute() reads delay(), schedules a task on a new Timer, and files
 * that Timer under the event's order in a static map that all handlers share. When the task fires,
 * onTimerExecute drops the Timer from its order's list and then calls performWork() on the Timer's
 * own thread. cancelAllDelayedEvents can stop every pending Timer for an order at any time and
 * removes that order's entry.
 */
package com.evretro.mobile.proximity.event.handler;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for all event handlers that have a delay associated with them. Subclasses of this class are responsible
 * for implementing the work that will be performed when this event handler fires.
 */
public abstract class DelayedEventHandler extends FulfillmentEventHandler
{
    /**
     * Static, so timers scheduled by any handler instance are reachable from
     * cancelAllDelayedEvents; each order maps to the Timers still pending for it.
     */
    static Map<FulfillmentOrder, List<Timer>> sTasksMap = new HashMap<>();

    DelayedEventHandler(FulfillmentEvent event)
    {
        super(event);
    }

    /**
     * Cancels all pending delayed events for the passed in order.
     * @param order The order to cancel events for.
     */
    public static void cancelAllDelayedEvents(FulfillmentOrder order)
    {
        synchronized (sTasksMap)
        {
            List<Timer> timers = sTasksMap.get(order);
            EvretroLog.Log("DelayedEventHandler: Cancelling " + sTasksMap.size() + " timers for order " + order);

            if (timers != null)
            {
                for (Timer timer : timers)
                {
                    // Timer.cancel drops any task not yet run and lets the timer's thread end; a task
                    // already running still finishes.
                    timer.cancel();
                }

                // Removing the entry means the next execute() for this order starts a fresh list.
                sTasksMap.remove(order);
            }
        }
    }

    @Override
    protected final void execute()
    {
        final long delay = delay();

        EvretroLog.LogInfo("DelayedEventHandler: Delayed event occurred for " + delay + " milliseconds.");

        // Each event gets its own Timer, and so its own background thread, so one order can be
        // cancelled without touching another.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                EvretroLog.Log("DelayedEventHandler: Firing task: " + this);
                // The Timer is passed along so the fired one can be found and removed from its
                // order's list.
                onTimerExecute(timer);
            }
        }, delay);

        // The first delayed event for an order creates the list; later events for the same order
        // append to it.
        synchronized (sTasksMap)
        {
            if (sTasksMap.containsKey(mEvent.getOrder()))
            {
                List<Timer> osmTimerTasks = sTasksMap.get(mEvent.getOrder());
                if (osmTimerTasks != null)
                {
                    osmTimerTasks.add(timer);
                }
            }
            else
            {
                List<Timer> osmTimerTasks = new ArrayList<>();
                osmTimerTasks.add(timer);
                sTasksMap.put(mEvent.getOrder(), osmTimerTasks);
            }
        }
    }

    private void onTimerExecute(Timer timer)
    {
        synchronized (sTasksMap)
        {
            if (sTasksMap.containsKey(mEvent.getOrder()))
            {
                List<Timer> osmTimerTasks = sTasksMap.get(mEvent.getOrder());
                if (osmTimerTasks != null)
                {
                    // Only the fired Timer is removed; an order whose list becomes empty keeps its map
                    // entry until cancelAllDelayedEvents runs.
                    osmTimerTasks.remove(timer);
                }
            }
        }

        // The one-shot Timer has no further tasks; cancelling lets its thread end once this task returns.
        timer.cancel();

        // Runs on the Timer's background thread, not on the thread that called execute().
        performWork();
    }

    /**
     * @return Returns time delay (in milliseconds) associated with this delayed event handler.
     */
    protected abstract long delay();

    /**
     * Performs the necessary work for this event handler. This method will be called once the delay is reached.
     */
    protected abstract void performWork();

}
