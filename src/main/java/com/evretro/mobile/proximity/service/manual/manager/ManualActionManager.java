/*
 * A singleton that takes manual actions from the buttons and broadcasts and hands them to one
 * external listener. start() adds this manager to ManualActionNotifier's shared observer list and
 * builds a ManualActionReceiver, which registers itself with the application. Broadcasts then go
 * from the receiver to a notifier, to this manager, and on to mListener. checkIn and cancelOrder
 * are also called directly by the buttons. stop() clears the tracked orders, leaves the observer
 * list and unregisters the receiver, so start() can be called again later.
 */
package com.evretro.mobile.proximity.service.manual.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.service.manual.service.ManualActionNotifier;
import com.evretro.mobile.proximity.service.manual.service.ManualActionReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for all manual event handling. It is implemented as a singleton.
 */
public class ManualActionManager implements ManualActionOperations, ManualActionReceiver.ManualEventListener, Parcelable
{
	/**
	 * Intent extra keys that ManualActionReceiver.onReceive reads; the order id is read as an int
	 * extra.
	 */
	public static final String EXTRA_ORDER_ID = "ManualComponentExtraOrderId";
	public static final String EXTRA_ACTION_ID = "ManualComponentExtraActionId";

	public static final Parcelable.Creator<ManualActionManager> CREATOR = new Parcelable.Creator<ManualActionManager>()
	{
		@Override
		public ManualActionManager createFromParcel(Parcel in)
		{
			return new ManualActionManager(in);
		}

		@Override
		public ManualActionManager[] newArray(int size)
		{
			return new ManualActionManager[size];
		}
	};

	/**
	 * Created the first time getInstance() is called.
	 */
	private static ManualActionManager mInstance;

	/**
	 * Filled and emptied by the monitoring methods and cleared by stop(); it is not written to a
	 * Parcel.
	 */
	private transient List<FulfillmentOrder> mOrders = new ArrayList<>();

	/**
	 * ManualActionNotifier keeps its observers in a static list, so any instance of it reaches the
	 * same observers.
	 */
	private ManualActionNotifier mActionObservable = new ManualActionNotifier();

	protected ManualActionReceiver.ManualEventListener mListener;

	private transient ManualActionReceiver mActionReceiver;

	private ManualActionManager() {}

	/**
	 * Fields must be read in the order writeToParcel writes them: listener, receiver, notifier.
	 */
	private ManualActionManager(Parcel in)
	{
		if (mListener == null)
		{
			mListener = in.readParcelable(ManualActionReceiver.ManualEventListener.class.getClassLoader());
		}

		mActionReceiver = in.readParcelable(ManualActionReceiver.class.getClassLoader());
		mActionObservable = in.readParcelable(ManualActionNotifier.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(mListener, flags);
		dest.writeParcelable(mActionReceiver, flags);
		dest.writeParcelable(mActionObservable, flags);
	}

	/**
	 * Returns the singleton instance of the ManualActionManager class.
	 *
	 * @return The ManualActionManager instance.
	 */
	public static ManualActionManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ManualActionManager();
			EvretroLog.LogWarning("ManualHandler: Manual instance has been created");
		}

		return mInstance;
	}

	/**
	 * Sets the external listener interface. This should be done to receive callbacks with each individual manual action
	 * that occurs (I.E. cancellation, check-in, etc...)
	 *
	 * @param listener The external listener that will be notified of all manual actions.
	 */
	public void setManualListener(ManualActionReceiver.ManualEventListener listener)
	{
		this.mListener = listener;
	}

	/**
	 * Called to start the ManualActionManager.
	 */
	@Override
	public void start()
	{
		EvretroLog.Log("ManualActionManager: Starting ManualActionManager");
		// addObserver ignores an observer that is already listed, so calling start() twice does
		// not cause double delivery.
		mActionObservable.addObserver(this);

		// Built only once per start/stop cycle; build() registers the receiver with the
		// application, so building again would register a second receiver.
		if (mActionReceiver == null)
		{
			// These four actions form the IntentFilter that the receiver is registered with.
			mActionReceiver = new ManualActionReceiver.Builder()
					.checkInAction()
					.cancelAction()
					.changeLocationAction()
					.changeOrderModeAction()
					.build();
		}
	}

	/**
	 * Called to start monitoring a list of orders.
	 *
	 * @param order The orders to add to the manual service.
	 */
	@Override
	public void startMonitoringOrder(List<FulfillmentOrder> order)
	{
		EvretroLog.Log("ManualActionManager: Starting monitoring for " + order);
		// Duplicates are kept; adding the same order twice stores it twice.
		mOrders.addAll(order);
	}

	@Override
	public void stopMonitoringOrder(List<FulfillmentOrder> items)
	{
		EvretroLog.Log("ManualActionManager: Stopping monitoring for " + items);
		// removeAll removes every entry equal to any item in the list, duplicates included.
		mOrders.removeAll(items);
	}

	/**
	 * Stops the ManualActionManager and all of its services.
	 */
	@Override
	public void stop()
	{
		EvretroLog.Log("ManualActionManager: Stopping Manual Action Manager");
		mOrders.clear();
		mActionObservable.removeObserver(this);

		if (mActionReceiver != null)
		{
			// Unregisters from the same application context that Builder.build registered with;
			// setting it to null lets the next start() build a new receiver.
			mActionReceiver.stopReceiving(EvretroApplication.getInstance());
			mActionReceiver = null;
		}
	}

	@Override
	public void onCheckIn(long orderId)
	{
		// Broadcast check-ins take the same path as a button click, through checkIn.
		checkIn(orderId);
	}

	@Override
	public void onCancel(long orderId)
	{
		cancelOrder(orderId);
	}

	@Override
	public void onChangeOrderMode(int orderId)
	{
		// The remaining callbacks go straight to the external listener and are dropped if none is
		// set.
		if (mListener != null)
		{
			mListener.onChangeOrderMode(orderId);
		}
	}

	@Override
	public void onChangeLocation()
	{
		EvretroLog.Log("ManualActionManager: Change Location invoked");
		if (mListener != null)
		{
			mListener.onChangeLocation();
		}
	}

	@Override
	public void onWait()
	{
		if (mListener != null)
		{
			mListener.onWait();
		}
	}

	/**
	 * Triggers a check-in for a given order. The manual event listener, if set, is notified of the check-in.
	 *
	 * @param orderId The order ID to check-in to.
	 */
	public void checkIn(long orderId)
	{
		EvretroLog.Log("ManualActionManager: Manual Checkin invoked for " + orderId);
		// With no listener set, the action is only logged.
		if (mListener != null)
		{
			mListener.onCheckIn(orderId);
		}
	}

	/**
	 * Triggers a cancellation for a given order. The manual event listener, if set, is notified of the cancellation.
	 *
	 * @param orderId The order ID to cancel.
	 */
	public void cancelOrder(long orderId)
	{
		EvretroLog.Log("ManualActionManager: Manual Cancel invoked for " + orderId);
		if (mListener != null)
		{
			mListener.onCancel(orderId);
		}
	}
}
