package com.evretro.mobile.presentation.contracts

/**
 * The digital account host: each child screen tells it which screen is showing, and the host
 * retitles its toolbar.
 */
interface DigitalAccountListener {
    fun onDigitalAccount()

    fun onAddFundsFromStoredCard()

    fun onAddGiftCard()
}
