/*
 * The recent orders panel: the handler loads the order history page by page and adds a past
 * order to the bag; the panel shows the pages, the progress bar and where the order goes next.
 */
package com.evretro.mobile.presentation.contracts

import android.content.DialogInterface
import com.evretro.mobile.network.model.OrderData
import io.reactivex.disposables.Disposable

interface RecentSlideUpFragmentContract {

    interface ViewModelHandler {
        fun startOrder(startNew: Boolean)

        fun startOrderMenu(startNew: Boolean)

        fun dismissProgressBar()

        fun showProgressBar(listner: DialogInterface.OnCancelListener?)

        fun dismissProgressDialog()

        fun pageLoadCompletionListner(transactions: ArrayList<OrderData>?, addMore: Boolean)

        fun pageLoadFaliureListner(failureMessage: String)

        fun disposeObject(d: Disposable)
    }
}
