/*
 * Groups the two interfaces of the level-up offer flow. EventHandler performs offer actions and
 * runs the day-part check, which reports through a DayPartCheckCallback. ViewModelHandler declares
 * the dialogs and navigation the view can be asked to show: the breakfast-missing dialog, the
 * offer item screen, the SPP page for a menu item, and the completion-failure dialog.
 */
package com.evretro.mobile.presentation.contracts

import com.evretro.mobile.model.responses.RewardOfferResponse
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.menu.MenuItem

class LevelUpOfferContract {

    interface EventHandler {

        fun performOfferOperation(offer: Offer)

        fun offerDayPartCheck(rewardOfferWrapper: RewardOfferResponse?, dayPartCheckCallback: DayPartCheckCallback)
    }

    interface ViewModelHandler {

        fun showBreakfastMissingDialog()

        fun openOfferItemActivity()

        fun showSPPPage(menuItem: MenuItem)

        fun showCompletionFailureDialog()
    }
}
