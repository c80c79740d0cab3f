/*
 * Makes the shopping bag manager asynchronous by handing each overridden base-class call to a
 * CoreExecutor as a Runnable, so the caller returns once the task is queued. Callers' listeners
 * and observers are wrapped, and the wrappers route every result through UIThreadManager runners.
 * Each runner captures the callback's arguments and later replays the same callback on the real
 * listener, or drops it if that listener is null. Observers registered here are stored as
 * BagObserverWrapper instances in the inherited sBagObservers list, so removal has to search the
 * wrappers for the original observer.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.concurrent.CoreBaseResponseListenerWrapper
import com.evretro.mobile.core.concurrent.CoreExecutor
import com.evretro.mobile.core.concurrent.UIThreadManager
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.persistence.manager.customer.CustomerPersistence
import com.evretro.mobile.persistence.manager.delivery.DeliveryPersistence
import com.evretro.mobile.persistence.manager.menu.ShoppingBagPersistence
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import java9.util.stream.StreamSupport

/**
 * All constructor arguments go straight to ShoppingBagManager; the only state this subclass adds
 * is the executor.
 */
class AsyncShoppingBagManager(
    shoppingBagPersistence: ShoppingBagPersistence?, customerPersistence: CustomerPersistence?,
    deliveryPersistence: DeliveryPersistence?, menuCore: MenuCore?, orderCore: OrderCore?,
    analyticsCore: AnalyticsCore?
) : ShoppingBagManager(
    shoppingBagPersistence, customerPersistence, deliveryPersistence, menuCore,
    orderCore, analyticsCore
) {

    /**
     * Every asynchronous override below submits its work here, so the base-class logic runs inside
     * a Runnable rather than on the caller's stack.
     */
    private val threadExecutor: CoreExecutor = CoreExecutor.getInstance()

    /**
     * The listener is wrapped before the base restore sees it, and the base call itself only
     * starts when the executor runs the task.
     */
    override fun restore(listener: CoreBaseResponseListener<ShoppingBag>?) {
        threadExecutor.execute(Runnable { super@AsyncShoppingBagManager.restore(
            CoreBaseResponseListenerWrapper(listener)
        ) })
    }

    /**
     * The observer is wrapped in BagObserverWrapper, so each status the base restore reports is
     * replayed through a CompletionRunner.
     */
    override fun restore(observer: ShoppingBagCore.BagObserver) {
        threadExecutor.execute(Runnable { super@AsyncShoppingBagManager.restore(BagObserverWrapper(observer)) })
    }

    /**
     * The wrapper, not the caller's observer, is what goes into sBagObservers, which is why
     * removeBagObserver matches on mListener.
     */
    override fun addBagObserver(observer: ShoppingBagCore.BagObserver) {
        sBagObservers.add(BagObserverWrapper(observer))
    }

    override fun removeBagObserver(observer: ShoppingBagCore.BagObserver) {
        // Iterating a copy lets sBagObservers be modified inside forEach without disturbing the
        // stream. Entries that are not BagObserverWrapper are skipped. Matching uses identity on
        // mListener, so if the same observer was added twice, both wrappers are removed.
        StreamSupport.stream(java.util.ArrayList(sBagObservers))
            .filter { obs -> obs is BagObserverWrapper }
            .map { obs -> obs as BagObserverWrapper }
            .filter { bagObserverWrapper ->
                bagObserverWrapper?.mListener === observer
            }
            .forEach { bagObserverWrapper ->
                sBagObservers.remove(bagObserverWrapper)
            }
    }

    /**
     * Unlike the other overrides, the listener is passed as is, so it is called from whatever
     * thread the base method calls it on.
     */
    override fun checkDayPartItem(bagItems: java.util.ArrayList<BagItem>, listener: CoreBaseResponselessListener?) {
        threadExecutor.execute(Runnable { super@AsyncShoppingBagManager.checkDayPartItem(bagItems, listener) })
    }

    /**
     * The listener is wrapped so that the success or failure of the base changeLocation is
     * reported through a UIThreadManager runner.
     */
    override fun changeLocation(location: EvretroLocation, listener: ShoppingBagCore.ChangeLocationListener) {
        threadExecutor.execute(Runnable {
            super@AsyncShoppingBagManager.changeLocation(
                location,
                ChangeLocationListenerWrapper(listener)
            )
        })
    }

    /**
     * This overload forwards checkItemOnSameLocation unchanged, including null, and wraps the
     * listener the same way as the two-argument form.
     */
    override fun changeLocation(
        location: EvretroLocation, checkItemOnSameLocation: Boolean?,
        listener: ShoppingBagCore.ChangeLocationListener

    ) {
        threadExecutor.execute(Runnable {
            super@AsyncShoppingBagManager.changeLocation(
                location,
                checkItemOnSameLocation, ChangeLocationListenerWrapper(listener)
            )
        })
    }

    /**
     * Wrapper of ShoppingBagCore.ChangeLocationListener that executes in the UI thread
     */
    private inner class ChangeLocationListenerWrapper(private val mListener: ShoppingBagCore.ChangeLocationListener?) : ShoppingBagCore.ChangeLocationListener {

        /**
         * Each result becomes a new runner that holds the bag and lost items until its task runs.
         */
        override fun onCompletionSuccess(bag: ShoppingBag, lostItems: List<String>?) {
            CompletionSuccessRunner(bag, lostItems).execute()
        }

        override fun onCompletionFailure(failureMessage: String?) {
            CompletionFailureRunner(failureMessage).execute()
        }

        /**
         * mBag and mLostItems are vars that the Runnable reads when it runs, not when task() is
         * called.
         */
        protected inner class CompletionSuccessRunner(var mBag: ShoppingBag, var mLostItems: List<String>?) : UIThreadManager() {

            override fun task(): Runnable {
                // The outer wrapper and the runner are captured by name so the Runnable can reach
                // both mListener and the runner's fields.
                val self: ChangeLocationListenerWrapper = this@ChangeLocationListenerWrapper
                val runner: CompletionSuccessRunner = this@CompletionSuccessRunner
                return Runnable {
                    // With no listener, the result is discarded without error.
                    if (self.mListener != null) {
                        self.mListener.onCompletionSuccess(runner.mBag,
                            runner.mLostItems
                        )
                    }
                }
            }

        }

        /**
         * This mirrors CompletionSuccessRunner but carries only the failure message, which may be
         * null.
         */
        inner class CompletionFailureRunner(var mFailureMessage: String?) : UIThreadManager() {

            override fun task(): Runnable {
                val self: ChangeLocationListenerWrapper = this@ChangeLocationListenerWrapper
                val runner: CompletionFailureRunner = this@CompletionFailureRunner
                return Runnable {
                    if (self.mListener != null) {
                        self.mListener.onCompletionFailure(runner.mFailureMessage)
                    }
                }
            }

        }

    }

    /**
     * Wrapper of BagObserver that executes in the UI thread.
     * @see ShoppingBagCore.BagObserver
     */
    inner class BagObserverWrapper(val mListener: ShoppingBagCore.BagObserver?) : ShoppingBagCore.BagObserver {

        /**
         * Every observer callback is turned into a BagStatus plus an optional bag and message.
         * CompletionRunner later maps that status back to the matching callback. For example,
         * onOverLimit(bag, m) becomes OVER_LIMIT, which calls mListener.onOverLimit(bag, m).
         */
        override fun onEmpty() {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.EMPTY, null, null).execute()
        }

        override fun onUpdating() {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.UPDATING, null, null).execute()
        }

        override fun onRestored(bag: ShoppingBag) {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.RESTORED, bag, null).execute()
        }

        override fun onUpdated(bag: ShoppingBag) {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.UPDATED, bag, null).execute()
        }

        override fun onOfferError(bag: ShoppingBag, errorMessage: String?) {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.OFFER_ERROR, bag, errorMessage).execute()
        }

        override fun onOverLimit(bag: ShoppingBag, errorMessage: String?) {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.OVER_LIMIT, bag, errorMessage).execute()
        }

        override fun onUpdateFail(bag: ShoppingBag, errorMessage: String?) {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.UPDATE_FAIL, bag, errorMessage).execute()
        }

        override fun onInvalidItem(bag: ShoppingBag, errorMessage: String?) {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.INVALID_ITEM, bag, errorMessage).execute()
        }

        override fun onBreakfastAndLunchItemError(bag: ShoppingBag, errorMessage: String?) {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.BREAKFAST_AND_LUNCH_ERROR, bag,
                errorMessage).execute()
        }

        override fun onSwitchNonBreakfastLabError(bag: ShoppingBag, errorMessage: String?) {
            CompletionRunner(ShoppingBagCore.BagObserver.BagStatus.ERROR_SWITCH_NON_BREAKFAST_LAB, bag,
                errorMessage).execute()
        }

        /**
         * A runner is created per callback, so two quick updates yield two runners, each carrying
         * its own bag.
         */
        protected inner class CompletionRunner(var mStatus: ShoppingBagCore.BagObserver.BagStatus, var mBag: ShoppingBag?, var mMessage: String?) : UIThreadManager() {

            override fun task(): Runnable {
                val self: BagObserverWrapper = this@BagObserverWrapper
                val runner: CompletionRunner = this@CompletionRunner
                return Runnable {
                    // This check runs before onCompletion, and mListener is a val, so the !! calls
                    // below only ever see a non-null listener.
                    if (self.mListener != null) {
                        runner.onCompletion()
                    }
                }
            }

            /**
             * This runs inside the Runnable from task(). It reads mStatus, mBag and mMessage at
             * that moment.
             */
            private fun onCompletion() {
                // UPDATE_FAIL has no branch of its own: it falls to else, as would any status not
                // listed here.
                when (mStatus) {
                    ShoppingBagCore.BagObserver.BagStatus.EMPTY -> mListener!!.onEmpty()
                    ShoppingBagCore.BagObserver.BagStatus.RESTORED -> mListener!!.onRestored(mBag!!)
                    ShoppingBagCore.BagObserver.BagStatus.UPDATING -> mListener!!.onUpdating()
                    ShoppingBagCore.BagObserver.BagStatus.UPDATED -> mListener!!.onUpdated(mBag!!)
                    ShoppingBagCore.BagObserver.BagStatus.OFFER_ERROR -> mListener!!.onOfferError(mBag!!, mMessage)
                    ShoppingBagCore.BagObserver.BagStatus.OVER_LIMIT -> mListener!!.onOverLimit(mBag!!, mMessage)
                    ShoppingBagCore.BagObserver.BagStatus.INVALID_ITEM -> mListener!!.onInvalidItem(mBag!!, mMessage)
                    ShoppingBagCore.BagObserver.BagStatus.BREAKFAST_AND_LUNCH_ERROR -> mListener?.onBreakfastAndLunchItemError(mBag!!,
                        mMessage
                    )
                    // Every status except EMPTY and UPDATING passes both bag and message or bag
                    // alone. The bag is null only if the base class passed null.
                    ShoppingBagCore.BagObserver.BagStatus.ERROR_SWITCH_NON_BREAKFAST_LAB -> mListener?.onSwitchNonBreakfastLabError(
                        mBag!!, mMessage
                    )
                    else -> mListener!!.onUpdateFail(mBag!!, mMessage)
                }
            }

        }
    }
}
