package com.evretro.mobile.presentation.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evretro.mobile.R
import com.evretro.mobile.presentation.model.bag.Order

/**
 * Tells the customer that an order could not be checked in: the check-in error title and message
 * and, when the caller hands the order under "serviceOrder", its number. OK closes the screen.
 */
class OrderCheckInErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_check_in_error)

        val order = intent.getSerializableExtra(SERVICE_ORDER_EXTRA) as? Order
        val orderNumber = findViewById<TextView>(R.id.order_check_in_error_order_number)
        if (order != null) {
            orderNumber.text = getString(R.string.order_no, order.orderId.toString())
        }
        findViewById<Button>(R.id.order_check_in_error_ok_button).setOnClickListener { finish() }
    }

    private companion object {
        /** The extra under which the order status screens hand the failed order. */
        const val SERVICE_ORDER_EXTRA = "serviceOrder"
    }
}
