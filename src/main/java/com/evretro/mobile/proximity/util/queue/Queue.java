package com.evretro.mobile.proximity.util.queue;

/**
 * An ordered collection of items that a QueueCoordinator moves between its stages.
 */
public abstract class Queue<T> implements Iterable<T>
{
    public abstract void add(T item);

    public abstract void remove(T item);

    public abstract void clear();

    public abstract boolean isEmpty();

    public abstract int size();
}
