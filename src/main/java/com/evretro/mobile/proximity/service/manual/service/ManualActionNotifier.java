/*
 * Passes each manual action on to every registered listener, so one broadcast can reach several
 * consumers. The observer list is static, so a notifier made anywhere, such as the new one each
 * broadcast creates, reaches the listeners added through any other instance. Parceling writes and
 * reads nothing, because the static list is not per-instance state.
 */
package com.evretro.mobile.proximity.service.manual.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.evretro.mobile.core.util.EvretroLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that forwards manual action events to all registered observers.
 */
public class ManualActionNotifier implements Parcelable, ManualActionReceiver.ManualEventListener
{
	/**
	 * Shared by all instances; changes made through one notifier are seen by all.
	 */
	private static List<ManualActionReceiver.ManualEventListener> observers = new ArrayList<>();

	public static final Parcelable.Creator<ManualActionNotifier> CREATOR = new Parcelable
			.Creator<ManualActionNotifier>()
	{
		@Override
		public ManualActionNotifier createFromParcel(Parcel in)
		{
			return new ManualActionNotifier(in);
		}

		@Override
		public ManualActionNotifier[] newArray(int size)
		{
			return new ManualActionNotifier[size];
		}
	};

	public ManualActionNotifier() {}

	/**
	 * Reads nothing, to match writeToParcel, which writes nothing.
	 */
	private ManualActionNotifier(Parcel in)
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

	/**
	 * Adds an observer to the list of listeners. The observer will then be notified of all manual action events.
	 *
	 * @param observer The observer to add to the list of listeners.
	 */
	public void addObserver(ManualActionReceiver.ManualEventListener observer)
	{
		EvretroLog.Log("ManualActionNotifier: Add Observer " + observer);
		// contains() relies on the observer's equals, so the same observer is added only once.
		if (!observers.contains(observer))
		{
			observers.add(observer);
		}
		else
		{
			EvretroLog.LogInfo("ManualActionNotifier: Listener already exists in the list of observables");
		}
	}

	/**
	 * Removes an observer from the list of listeners. The observer will no longer be notified of events.
	 *
	 * @param observer The observer to remove from the list.
	 */
	public void removeObserver(ManualActionReceiver.ManualEventListener observer)
	{
		EvretroLog.Log("ManualActionNotifier: Removing Observer " + observer);
		// Does nothing if the observer is not in the list.
		observers.remove(observer);
	}

	/**
	 * Clears out the list.
	 */
	public void clearObservers()
	{
		observers.clear();
	}

	@Override
	public void onCheckIn(long orderId)
	{
		// Observers are called in the order they were added; an observer that adds or removes
		// observers during this loop makes the ArrayList iterator throw
		// ConcurrentModificationException.
		for (ManualActionReceiver.ManualEventListener observer : observers)
		{
			observer.onCheckIn(orderId);
		}
	}

	@Override
	public void onCancel(long orderId)
	{
		for (ManualActionReceiver.ManualEventListener observer : observers)
		{
			observer.onCancel(orderId);
		}
	}

	@Override
	public void onChangeOrderMode(int newOrderMode)
	{
		for (ManualActionReceiver.ManualEventListener observer : observers)
		{
			observer.onChangeOrderMode(newOrderMode);
		}
	}

	@Override
	public void onChangeLocation()
	{
		for (ManualActionReceiver.ManualEventListener observer : observers)
		{
			observer.onChangeLocation();
		}
	}

	@Override
	public void onWait()
	{
		for (ManualActionReceiver.ManualEventListener observer : observers)
		{
			observer.onWait();
		}
	}
}
