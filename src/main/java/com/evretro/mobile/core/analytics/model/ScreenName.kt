/*
 * Holds the fixed screen names reported to analytics. Most are literal text, while the account
 * creation names are built from a shared private prefix. getItemNameTracking appends the same
 * brand suffix used by the screen titles to a dynamic item name.
 */
package com.evretro.mobile.core.analytics.model

import kotlin.jvm.JvmStatic

object ScreenName {
    const val SIGN_IN_SIGN_UP = "Sign In/Sign Up"
    const val LOG_IN_SIGN_UP = "Log In/Sign Up"
    const val SIGN_UP_DETAIL = "Sign Up Detail"
    const val HOME = "Home – Wendy’s"
    const val REWARDS = "Rewards – Wendy’s"
    const val START_YOUR_ORDER = "Start Your Order – Wendy’s"
    const val FAVORITES = "Favorites – Wendy’s"
    const val YOUR_BAG = "Your Bag – Wendy’s"
    const val CATEGORIES = "Categories – Wendy’s"
    const val FIND_A_EVRETRO = "Find a Wendy’s"
    const val MOBILE_PAY = "Mobile Pay – Wendy’s"
    const val SETTINGS = "Settings | Wendy’s"
    const val ACCOUNT = "Account – Wendy’s"
    const val SCAN = "Scan"
    const val PRIVACY_POLICY = "Privacy Policy | Wendy’s"
    const val CONTACT_US = "Contact Us | Wendy’s"
    const val HISTORY = "History | Wendy’s"
    const val REWARDS_OFFERS = "Rewards & Offers"
    const val CONFIRMATION = "Confirmation – Wendy’s"
    const val UPLOAD_OFFER = "Upload Offer"
    const val TERMS_AND_CONDITIONS_UPDATE = "Terms & Conditions Update"

    //Account Creation
    private const val ACCOUNT_CREATION = "Account Creation -"
    /**
     * Interpolation adds a space after the prefix, giving "Account Creation - Name".
     */
    const val ACCOUNT_CREATION_NAME = "$ACCOUNT_CREATION Name"
    const val ACCOUNT_CREATION_BIRTHDAY = "$ACCOUNT_CREATION Birthday"
    const val ACCOUNT_CREATION_ZIP_CODE = "$ACCOUNT_CREATION Zip Code"

    //Switcher Modal
    const val SWITCHER_MODAL_LOCATION = "SwitcherModal/Location"
    const val SWITCHER_MODAL_PICKUP = "SwitcherModal/Pickup"
    const val SWITCHER_MODAL_PICKUP_METHOD = "SwitcherModal/PickupMethod"
    const val SWITCHER_MODAL_DELIVERY = "SwitcherModal/Delivery"

    /**
     * Lets Java code call this as a static method on ScreenName.
     */
    @JvmStatic
    fun getItemNameTracking(itemName: String) = "$itemName – $EVRETRO_PLACEHOLDER"

    private const val EVRETRO_PLACEHOLDER = "Wendy\u2019s"
    const val BIRTHDAY = "Onboarding - Birthday"
}
