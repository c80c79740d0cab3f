package com.evretro.mobile.proximity.util.queue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A first-in first-out queue that holds each item once; adding an item already held does nothing.
 * Iteration runs over a copy, so callers may remove items while iterating.
 */
public class ActiveQueue<T> extends Queue<T>
{
    private final LinkedList<T> mItems = new LinkedList<>();

    @Override
    public synchronized void add(T item)
    {
        if (!mItems.contains(item))
        {
            mItems.add(item);
        }
    }

    @Override
    public synchronized void remove(T item)
    {
        mItems.remove(item);
    }

    @Override
    public synchronized void clear()
    {
        mItems.clear();
    }

    @Override
    public synchronized boolean isEmpty()
    {
        return mItems.isEmpty();
    }

    @Override
    public synchronized int size()
    {
        return mItems.size();
    }

    @Override
    public synchronized Iterator<T> iterator()
    {
        return new ArrayList<>(mItems).iterator();
    }

    @Override
    public synchronized String toString()
    {
        return mItems.toString();
    }
}
