/*
 * Hosts the mobile payment flow in a single activity whose screens come from a navigation graph.
 * Callers build the launch intent with newIntent, and its extras decide the start screen and the
 * title. The same extras are handed to the graph as start arguments. In onCreate the graph must be
 * set before the toolbar is wired, because the app bar configuration reads navController.graph. A
 * destination listener then keeps the title and the toolbar's back action in step with the current
 * screen.
 */
package com.evretro.mobile.features.aci.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.evretro.mobile.R
import com.evretro.mobile.databinding.ActivityAciMobilePaymentBinding
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ACIMobilePaymentActivity : Hilt_ACIMobilePaymentActivity() {

    private lateinit var binding: ActivityAciMobilePaymentBinding

    companion object {

        const val PAYMENT_TYPE = "PaymentType"
        const val CHECKOUT_ID = "CheckoutId"

        const val TRANSACTION = "Transaction"

        const val DIGITAL_ACCOUNT_BALANCE = "DigitalAccountBalance"
        const val MAX_BALANCE = "MaxBalance"

        /**
         * The balance and the max balance are written only when the pair is non-null, so receivers
         * must treat both keys as optional.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            paymentType: ACIMobilePaymentType,
            checkoutId: String,
            accountBalanceMaxBalancePair: Pair<Float, Int>? = null
        ) = Intent(context, ACIMobilePaymentActivity::class.java).apply {
            putExtra(PAYMENT_TYPE, paymentType)
            putExtra(CHECKOUT_ID, checkoutId)

            accountBalanceMaxBalancePair?.let {
                putExtra(DIGITAL_ACCOUNT_BALANCE, it.first)
                putExtra(MAX_BALANCE, it.second)
            }
        }
    }

    /**
     * This is lazy because the NavHostFragment exists only after setContentView, so it must not be
     * touched before onCreate inflates the layout.
     */
    private val navController by lazy {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        navHostFragment.navController
    }

    /**
     * The graph's start destination becomes the top-level screen, and the fallback returns false,
     * so navigate-up never falls back to anything else.
     */
    private val appBarConfiguration by lazy {
        AppBarConfiguration
            .Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAciMobilePaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupNavGraph()
        setupToolBar()
        setupDestinationChangedListener()
    }

    private fun setupNavGraph() {
        // Both add-funds types start on the add-funds screen. Any other type, including a missing
        // one, starts on the credit card screen.
        val navGraph =
            navController.navInflater.inflate(R.navigation.nav_graph_mobile_payment).apply {
                setStartDestination(
                    when (getPaymentTypeFromArgs()) {
                        ACIMobilePaymentType.ADD_FUNDS_SAVED_CARD, ACIMobilePaymentType.ADD_FUNDS_ONE_TIME_PAYMENT -> R.id.mobilePaymentAddFundsFragment
                        else -> R.id.mobilePaymentCreditCardFragment
                    }
                )
            }

        // The activity's extras become the start destination's arguments, so fragments read the
        // same keys that newIntent wrote.
        navController.setGraph(navGraph, intent.extras)
    }

    private fun setupToolBar() {
        setSupportActionBar(binding.mobilePaymentToolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
        }
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    /**
     * The safe cast yields null when the extra is absent or of another type.
     */
    private fun getPaymentTypeFromArgs() =
        intent?.extras?.getSerializable(PAYMENT_TYPE) as? ACIMobilePaymentType

    /**
     * A null type falls to the else branch and gets the add-credit-card title.
     */
    private fun getTitleFromPaymentType(paymentType: ACIMobilePaymentType?): String {
        return when (paymentType) {
            ACIMobilePaymentType.ADD_FUNDS_SAVED_CARD, ACIMobilePaymentType.ADD_FUNDS_ONE_TIME_PAYMENT -> {
                getString(R.string.add_funds)
            }
            ACIMobilePaymentType.ONE_TIME_PAYMENT -> {
                getString(R.string.mobile_payment_one_time)
            }
            else -> {
                getString(R.string.mobile_payment_add_credit_card)
            }
        }
    }

    private fun setupDestinationChangedListener() {
        // The title is refreshed on every destination change.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val paymentType = getPaymentTypeFromArgs()
            binding.mobilePaymentTitleTextView.text = getTitleFromPaymentType(paymentType)
            // Only the two start screens get a back arrow that finishes the activity. Other
            // destinations return early, leaving the icon and click listener unchanged.
            val listener: () -> Unit = when (destination.id) {
                R.id.mobilePaymentCreditCardFragment -> {
                    this::finish
                }

                R.id.mobilePaymentAddFundsFragment -> {
                    this::finish
                }

                else -> {
                    return@addOnDestinationChangedListener
                }
            }

            binding.mobilePaymentToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_arrow)
            setupToolbarClickListener(listener)
        }
    }

    private fun setupToolbarClickListener(listener: () -> Unit) {
        binding.mobilePaymentToolbar.setNavigationOnClickListener {
            listener.invoke()
        }
    }

    /**
     * Back finishes on either start screen and pops the navigation back stack on any other
     * destination.
     */
    override fun onBackPressed() {
        val currentDestinationID = navController.currentDestination?.id

        when (currentDestinationID) {
            R.id.mobilePaymentCreditCardFragment, R.id.mobilePaymentAddFundsFragment -> {
                finish()
            }
            else -> {
                if (!navController.popBackStack()) {
                    super.onBackPressed()
                }
            }
        }
    }
}
