/*
 * The view model of the transaction history and reward history screens. The transaction history
 * is loaded from CustomerCore page by page (a short page ends the paging); the reward history
 * (recent orders, points and expiring rewards) comes from OrderCore. Both report their progress
 * as TransactionContentStateHandler states.
 */
package com.evretro.mobile.presentation.handlers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.model.customer.TransactionHistory
import com.evretro.mobile.network.model.RewardHistoryResponse
import com.evretro.mobile.presentation.fragment.TransactionContentStateHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The transactions list is the one store of loaded pages; canLoadMore and loadingMore guard the
 * paging, and disposables holds the subscriptions of the transaction requests only.
 */
class TransactionRewardHistoryHandler : ViewModel() {

    companion object {
        /**
         * Serves as the page size of each request, as the threshold that decides whether another
         * page may exist, and as the page size passed for the reward history.
         */
        private const val PAGE_SIZE = 20
    }

    private val disposables = CompositeDisposable()
    /**
     * Pages are appended here, and its size is the offset of the next page: with 40 loaded, the
     * next request starts at 40.
     */
    private val transactions = ArrayList<TransactionHistory>()
    /**
     * True only when the last page came back full; a short or null page ends the paging.
     */
    private var canLoadMore = false
    /**
     * Stops a second loadMore from sending a request while one is under way.
     */
    private var loadingMore = false

    private val transactionHistoryLiveData = MutableLiveData<List<TransactionHistory>>()
    private val currentStateLiveData = MutableLiveData<TransactionContentStateHandler.State>()
    private val recentItemsLiveData = MutableLiveData<RewardHistoryResponse>()
    private val recentCurrentStateLiveData = MutableLiveData<TransactionContentStateHandler.State>()

    val transactionHistory: LiveData<List<TransactionHistory>> get() = transactionHistoryLiveData

    val currentState: LiveData<TransactionContentStateHandler.State> get() = currentStateLiveData

    val recentItems: LiveData<RewardHistoryResponse> get() = recentItemsLiveData

    val recentCurrentState: LiveData<TransactionContentStateHandler.State> get() = recentCurrentStateLiveData

    /**
     * Loads the first page; it replaces whatever was loaded before.
     */
    fun loadTransaction() {
        currentStateLiveData.postValue(TransactionContentStateHandler.State.Loading)
        CoreConfig.customerCoreInstance().getTransactionHistory(0, PAGE_SIZE, object : CoreBaseDisposableResponseListener<List<TransactionHistory>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onCompletionSuccess(response: List<TransactionHistory>?) {
                // Cleared inside the callback rather than before the request, so the old list
                // stays visible until the first page arrives.
                transactions.clear()
                response?.let { transactions.addAll(it) }
                // Twenty items give true and 7 give false; a null response counts as 0. With
                // exactly 40 items, a third request returns 0 and paging stops.
                canLoadMore = (response?.size ?: 0) >= PAGE_SIZE
                publishTransactions()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                currentStateLiveData.postValue(TransactionContentStateHandler.State.Failed)
            }
        })
    }

    /**
     * Appends the next page; without a first page it loads that one instead.
     */
    fun loadMore() {
        // An empty list also covers a first page that came back empty, so each loadMore then asks
        // for the first page again.
        if (transactions.isEmpty()) {
            loadTransaction()
            return
        }
        if (!canLoadMore || loadingMore) {
            return
        }
        loadingMore = true
        currentStateLiveData.postValue(TransactionContentStateHandler.State.Loading)
        // The offset is the count loaded so far, e.g. 20 after the first page.
        CoreConfig.customerCoreInstance().getTransactionHistory(transactions.size, PAGE_SIZE, object : CoreBaseDisposableResponseListener<List<TransactionHistory>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onCompletionSuccess(response: List<TransactionHistory>?) {
                // Reset in both callbacks, so another loadMore can follow whether the page arrived
                // or failed.
                loadingMore = false
                response?.let { transactions.addAll(it) }
                canLoadMore = (response?.size ?: 0) >= PAGE_SIZE
                publishTransactions()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                loadingMore = false
                // Loaded items stay and canLoadMore is unchanged, so the next loadMore retries the
                // same offset.
                currentStateLiveData.postValue(TransactionContentStateHandler.State.Failed)
            }
        })
    }

    /**
     * Drops the loaded history (the location changed) and stops the requests under way.
     */
    fun clearData() {
        // Disposing the requests under way keeps their late responses from refilling the list;
        // clear, unlike dispose, leaves the composite usable for later requests.
        disposables.clear()
        transactions.clear()
        canLoadMore = false
        loadingMore = false
        transactionHistoryLiveData.postValue(ArrayList())
        currentStateLiveData.postValue(TransactionContentStateHandler.State.Empty)
    }

    /**
     * Loads the reward history: the cached one at once, then the service's when it differs.
     */
    fun loadRecentTransaction() {
        recentCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Loading)
        CoreConfig.buildOrderCore().getLatestOrderMobile(object : CoreBaseResponseListener<RewardHistoryResponse> {
            override fun onCompletionSuccess(response: RewardHistoryResponse?) {
                // An empty orders list gives the Empty state, yet the response is still posted
                // below, so the other reward data reaches the screen.
                if (response == null || response.orders.isEmpty()) {
                    recentCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Empty)
                } else {
                    recentCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Loaded)
                }
                // A null response posts no data and leaves the last posted history in place.
                response?.let { recentItemsLiveData.postValue(it) }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                recentCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Failed)
            }
        }, true, PAGE_SIZE, 0)
    }

    private fun publishTransactions() {
        // A copy is posted because postValue delivers later on the main thread, and later pages
        // append to transactions meanwhile.
        transactionHistoryLiveData.postValue(ArrayList(transactions))
        currentStateLiveData.postValue(
            if (transactions.isEmpty()) TransactionContentStateHandler.State.Empty
            else TransactionContentStateHandler.State.Loaded
        )
    }

    /**
     * Only the transaction requests are disposed; the reward history request was never added to
     * disposables.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
