/*
 * The screen shown after a redeemed code: its data is the TakeYourShotScore (the reward's title
 * and subtitle); its one action takes the user back to the account.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.presentation.model.TakeYourShotScore;

public interface TakeYourShotScoreContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<TakeYourShotScore> {
    }

    interface EventHandler {
        void goBackToAccountClick();
    }
}
