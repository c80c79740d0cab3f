/*
 * Shows the receipt for one order by hosting a receipt fragment built from the order id in the
 * launching intent, or -1 when no id was passed. The fragment is added only on first creation,
 * because the fragment manager restores it after recreation. The survey flag and the toolbar are
 * reset on every creation.
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import com.evretro.mobile.R
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.presentation.fragment.ReceiptFragment

/**
 * This activity is responsible for displaying receipt screen.
 *
 */
class ReceiptActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipt)
        if (savedInstanceState == null) {
            val intent = intent
            val receiptFragment = ReceiptFragment.newInstance(
                intent.getLongExtra(ORDER_ID_EXTRA, -1),
                false,
                true
            )
            if (intent.hasExtra("title")) {
                val bundle = receiptFragment.arguments
                // Copies an optional title into the fragment's arguments; if the fragment has no
                // arguments bundle, bundle is null and the title is dropped.
                bundle?.putString("title", intent.getStringExtra("title"))
                receiptFragment.arguments = bundle
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.receipt_container_layout, receiptFragment)
                .commit()
        }
        SurveyManager.inOrderFlow = false
        configureToolbar("", R.drawable.ic_back_arrow_wbubble)
    }

    companion object {
        const val ORDER_ID_EXTRA = "OrderIdExtra"
    }
}
