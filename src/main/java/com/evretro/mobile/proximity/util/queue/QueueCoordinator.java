package com.evretro.mobile.proximity.util.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps items in two stages: the active queue, whose items are being worked on, and the pending
 * queue, whose items wait for the active group to be popped. Added items become active.
 */
public abstract class QueueCoordinator<T>
{
    private final Queue<T> mActiveQueue = new ActiveQueue<>();
    private final Queue<T> mPendingQueue = new ActiveQueue<>();

    protected Queue<T> getActiveQueue()
    {
        return mActiveQueue;
    }

    protected Queue<T> getPendingQueue()
    {
        return mPendingQueue;
    }

    public void add(T item)
    {
        mActiveQueue.add(item);
    }

    public void addAll(List<T> items)
    {
        for (T item : items)
        {
            add(item);
        }
    }

    /**
     * Removes the item from whichever stage holds it.
     */
    public void remove(T item)
    {
        mActiveQueue.remove(item);
        mPendingQueue.remove(item);
    }

    public void removeAll(List<T> items)
    {
        for (T item : items)
        {
            remove(item);
        }
    }

    /**
     * The active items, without removing them.
     */
    public List<T> peek()
    {
        List<T> items = new ArrayList<>();
        for (T item : mActiveQueue)
        {
            items.add(item);
        }
        return items;
    }

    /**
     * Takes the active items out and makes the pending items the new active group.
     */
    public List<T> pop()
    {
        List<T> items = peek();
        mActiveQueue.clear();
        for (T item : mPendingQueue)
        {
            mActiveQueue.add(item);
        }
        mPendingQueue.clear();
        return items;
    }

    public boolean containsPendingItems()
    {
        return !mPendingQueue.isEmpty();
    }

    public void clearQueues()
    {
        mActiveQueue.clear();
        mPendingQueue.clear();
    }

    @Override
    public String toString()
    {
        return "QueueCoordinator{active=" + mActiveQueue + ", pending=" + mPendingQueue + '}';
    }
}
