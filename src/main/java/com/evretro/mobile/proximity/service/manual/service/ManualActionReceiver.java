/*
 * A BroadcastReceiver that turns the app's manual-action broadcasts into ManualEventListener
 * calls. Builder collects the wanted action strings into an IntentFilter, and build() registers
 * the receiver with the application context as not exported. onReceive chooses the callback from
 * the action-id extra, not from the intent's action, and passes it to a new ManualActionNotifier,
 * which fans it out to the shared observers. stopReceiving unregisters the receiver from the
 * context it is given.
 */
package com.evretro.mobile.proximity.service.manual.service;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.service.manual.manager.ManualActionManager;

/**
 * This class is responsible for actually receiving the manual events and forwarding them to the observers of
 * the ManualActionNotifier.
 */
public class ManualActionReceiver extends BroadcastReceiver implements Parcelable
{
	/**
	 * Used both as IntentFilter actions in the Builder and as values of the action-id extra that
	 * onReceive switches on.
	 */
	public static final String CHECK_IN_ACTION = "com.evretro.mobile.proximity.checkIn";

	public static final String CANCEL_ACTION = "com.evretro.mobile.proximity.cancel";

	public static final String CHANGE_MODE_ACTION = "com.evretro.mobile.proximity.changeOrderMode";

	public static final String CHANGE_LOCATION_ACTION = "com.evretro.mobile.proximity.changeLocation";

	public static final Parcelable.Creator<ManualActionReceiver> CREATOR = new Parcelable.Creator<ManualActionReceiver>()
	{
		@Override
		public ManualActionReceiver createFromParcel(Parcel in)
		{
			return new ManualActionReceiver(in);
		}

		@Override
		public ManualActionReceiver[] newArray(int size)
		{
			return new ManualActionReceiver[size];
		}
	};

	protected ManualEventListener mManualListener;

	public ManualActionReceiver() {}

	protected ManualActionReceiver(Parcel in)
	{
		mManualListener = in.readParcelable(ManualEventListener.class.getClassLoader());
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent != null)
		{
			// A new notifier is enough because its observer list is static.
			mManualListener = new ManualActionNotifier();
			String action = intent.getStringExtra(ManualActionManager.EXTRA_ACTION_ID);
			// Without an order-id extra the value is -1. For example, id 42 with CHECK_IN_ACTION
			// calls onCheckIn(42), and the int is widened to long. A missing id gives -1, which
			// goes to the else branch, where only change-location is handled.
			int orderId = intent.getIntExtra(ManualActionManager.EXTRA_ORDER_ID, -1);

			EvretroLog.Log("ManualActionReceiver: Received Manual Action Event for " + orderId);
			if (orderId >= 0 && action != null)
			{
				// The switch matches exact strings; any other action with a valid id is ignored.
				switch (action)
				{
					case CHECK_IN_ACTION:
                        mManualListener.onCheckIn(orderId);
						break;

					case CANCEL_ACTION:
                        mManualListener.onCancel(orderId);
						break;

					case CHANGE_MODE_ACTION:
                        mManualListener.onChangeOrderMode(orderId);
						break;
				}
			}
			else
			{
				if (action != null)
				{
					// Change location is handled only when the order id is missing or negative,
					// and it is matched ignoring case, unlike the switch above.
					if (action.equalsIgnoreCase(CHANGE_LOCATION_ACTION))
					{
                        mManualListener.onChangeLocation();
					}
				}
			}
		}
		else
		{
			// A null intent shows a dialog whose button only dismisses it; no listener is called.
			showCheckInDialog(context);
		}
	}

	private void showCheckInDialog(Context context)
	{
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.manual_checkin_layout);
		dialog.setTitle("Wendy's Check-In");
		dialog.setCancelable(false);

		View checkInButton = dialog.findViewById(R.id.checkInButton);
		checkInButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Stops the manual action receiver from receiving manual events.
	 *
	 * @param context The context used to unregister the receiver.
	 */
	public void stopReceiving(Context context)
	{
		if (context == null)
		{
			EvretroLog.LogError("ManualActionReceiver: Stop receiving invoke with no context");
			return;
		}

		EvretroLog.Log("ManualActionReceiver: Unregistering to receive manual action events");
		try
		{
			// Unregistering a receiver that is not registered, such as after a second stop, throws
			// IllegalArgumentException, which is caught here.
			context.unregisterReceiver(this);
		}
		catch (IllegalArgumentException e)
		{
			EvretroLog.LogError("ManualActionReceiver: Tried to unregister an invalid object");
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes the single field that the Parcel constructor reads back.
		dest.writeParcelable(mManualListener, flags);
	}

	public static class Builder
	{
		private LocalBroadcastManager manager;

		private ManualActionReceiver mReceiver;

		private IntentFilter mFilter;

		public Builder()
		{
			manager = LocalBroadcastManager.getInstance(EvretroApplication.getInstance());
			mReceiver = new ManualActionReceiver();
			mFilter = new IntentFilter();
		}

		public Builder checkInAction()
		{
			mFilter.addAction(CHECK_IN_ACTION);
			return this;
		}

		public Builder cancelAction()
		{
			mFilter.addAction(CANCEL_ACTION);
			return this;
		}

		public Builder changeOrderModeAction()
		{
			mFilter.addAction(CHANGE_MODE_ACTION);
			return this;
		}

		public Builder changeLocationAction()
		{
			mFilter.addAction(CHANGE_LOCATION_ACTION);
			return this;
		}

		public ManualActionReceiver build()
		{
			// RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver. It is
			// registered on the application context, so stopReceiving must be given that same
			// context, as ManualActionManager.stop does.
			ContextCompat.registerReceiver(EvretroApplication.getInstance(), mReceiver, mFilter,
					ContextCompat.RECEIVER_NOT_EXPORTED);

			return mReceiver;
		}
	}

	/**
	 * Extends Parcelable so listeners can be written with writeParcelable by the classes that hold
	 * them.
	 */
	public interface ManualEventListener extends Parcelable
	{
		void onCheckIn(long orderId);

		void onCancel(long orderId);

		void onChangeOrderMode(int newOrderMode);

		void onChangeLocation();

		void onWait();
	}
}
