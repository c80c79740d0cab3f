/*
 * Adds a rewards card to the account: the customer types the 16-digit card number; Save, enabled
 * once the number is complete, sends it to the loyalty service and closes the screen with
 * RESULT_OK when the account holds the card. A refusal is shown and the screen stays.
 */
package com.evretro.mobile.presentation.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.presentation.model.loyalty.LoyaltySummary
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroRewardsCardEditText

class AddRewardCardActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_reward_card)
        configureToolbar(getString(R.string.add_reward_card_title), R.drawable.ic_back_arrow_wbubble)

        val cardNumberText = findViewById<EvretroRewardsCardEditText>(R.id.add_reward_card_number)
        val saveButton = findViewById<Button>(R.id.add_reward_card_save_button)
        saveButton.isEnabled = false
        cardNumberText.setCardNumberEnteredListener { isValid -> saveButton.isEnabled = isValid }
        saveButton.setOnClickListener {
            val cardNumber = cardNumberText.cardNumber ?: return@setOnClickListener
            showProgressDialog(null)
            CoreConfig.buildLoyaltyCore().updateRewardsCard(cardNumber, object : CoreBaseResponseListener<LoyaltySummary> {
                override fun onCompletionSuccess(response: LoyaltySummary?) {
                    dismissProgressDialog()
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    dismissProgressDialog()
                    AlertUtil.errorDialog(this@AddRewardCardActivity, failureMessage).show()
                }
            })
        }
    }
}
