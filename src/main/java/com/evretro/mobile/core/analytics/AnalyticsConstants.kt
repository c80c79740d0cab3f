/*
 * Groups fixed analytics labels into nested objects by screen or flow, so that call sites share
 * one spelling for list names, page paths, modal names and button labels. Every member is a
 * compile-time constant except the enum, whose value holds its label. Many strings appear in more
 * than one object with identical text, so changing one copy leaves the others as they were. Some
 * values use the typographic apostrophe (’) rather than the ASCII one, and any comparison against
 * them must use the same character.
 */
package com.evretro.mobile.core.analytics

class AnalyticsConstants {

    /**
     * These are list names for items added to the cart, keyed by where the add came from, and the
     * drawer entries prefix their source with "Drawer | ".
     */
    object AddToCartListName {
        const val FAVORITES = "Favorites"
        const val HOME_PROMOTION = "Home Promotion"
        const val MENU_PROMOTION = "Menu Promotion"
        const val REWARDS = "Rewards"
        const val TRANSACTION_HISTORY = "Transaction History"
        const val DRAWER_RECENT = "Drawer | Recent"
        const val DRAWER_FAVOURITE = "Drawer | Favorites"
    }

    /**
     * Every value here starts with "Suggestive Sell | " and is followed by the placement.
     */
    object SuggestiveSellName {
        const val UPSELL_PRODUCT_LIST_NAME = "Suggestive Sell | Hungry For More"
        const val COMBO_UPSELL = "Suggestive Sell | Combo Upsell"
        const val COMBO_CROSS_SELL = "Suggestive Sell | Combo Cross Sell"
        /**
         * Unlike its neighbours, the part after the prefix is upper case, and the label is emitted
         * exactly as written.
         */
        const val ALA_CARTE_CROSS_SELL = "Suggestive Sell | ALACARTE CROSS SELL"
        const val A_LA_CARTE_UPSELL = "Suggestive Sell | A la carte Upsell"
        const val PASSIVE_BAG_CROSS_SELL = "Suggestive Sell | Passive Bag Cross Sell"
        const val ACTIVE_BAG_CROSS_SELL = "Suggestive Sell | Active Bag Cross Sell"

    }

    /**
     * List names for product-detail views, keyed by the screen the user came from.
     */
    object ProductDetailViewListName {
        const val CART = "Cart"
        const val REWARDS = "Rewards"
        const val HOME_PROMOTION = "Home Promotion"
        const val MENU_PROMOTION = "Menu Promotion"
    }

    /**
     * Slot names that describe where a promotion was shown.
     */
    object PromotionPositionName {
        const val HOME_SLOT = "Home Slot"
        const val MENU_SLOT = "Menu Slot"
        /**
         * REWARD_STORE_SLOT and REWARDS_SLOT hold the same string, so events built from either one
         * are identical.
         */
        const val REWARD_STORE_SLOT = "Rewards Slot"
        const val REWARDS_SLOT = "Rewards Slot"
        const val ORDER_HERE = "Order Here"
        const val RESTAURANT_SLOT = "Restaurant Slot"
        const val OFFERS_SLOT = "Offers Slot"
        const val DRAWER_OFFERS_SLOT = "Drawer | Offers Slot"
    }

    /**
     * These prefixes name the kind of identifier a promotion carries: a product, a product group
     * or a deep link.
     */
    object PromotionIdPrefixes {
        const val PRODUCT_ID = "Product ID"
        const val PRODUCT_GROUP_ID = "Product Group ID"
        const val DEEP_LINK = "Deep Link"
    }

    /**
     * Page names, button labels and sign-in states for the home screen; HOME_SCREEN_SMALL_CASE and
     * HOME_SCREEN differ only in letter case.
     */
    object HomeScreenConstantsName {
        const val HOME_PAGE = "Home Page"
        const val VIEW_OFFERS = "View Offers"
        const val LEARN_MORE = "Learn More"
        const val START_ORDER = "Start Order"
        const val VIEW_ORDER = "View Order"
        const val VISIT_REWARDS_STORE = "Visit Rewards Store"
        const val HOME_SCREEN_SMALL_CASE = "home screen"
        const val HOME_SCREEN = "Home Screen"
        const val HOME_SCREEN_CAMPAIGN = "Home Screen Campaign"
        const val AUTHENTICATED = "Authenticated"
        const val UNAUTHENTICATED = "Unauthenticated"
        const val LEARN_MORE_REWARDS_MODAL = "Learn More Rewards Modal"
        const val LOCATION_ACCESS_REQUEST_MODAL = "Location Access Request Modal"
        const val REWARDS_POINTS_COUNTER = "Rewards Points Counter"
        const val SIGN_UP = "Sign Up"
        const val FLOATING_SIGN_UP = "Floating Sign Up"
        const val EXIT = "Exit"
        const val YES = "Yes"
    }

    object SignUpModalConstantsName {
        const val NEW_USER_SIGN_UP_MODAL = "New User Sign Up Modal"
        const val SIGN_ME_UP = "Sign Me Up"
        const val NOT_RIGHT_NOW = "Not Right Now"
        const val EXIT = "Exit"
    }

    /**
     * CATEGORIES_PATH is CATEGORIES with a leading slash.
     */
    object OfferBannerCategoriesScreenConstantsName {
        const val CATEGORIES_PATH = "/categories"
        const val CATEGORIES = "categories"
        const val DONT_FORGET_OFFER = "Don’t Forget Your Offer Banner"
    }

    /**
     * OfferModalConstants and OfferErrorModalConstantsName both carry "don’t forget your offer
     * modal", written with the typographic apostrophe.
     */
    object OfferModalConstants {
        const val DO_NOT_FORGET_YOUR_OFFER = "don’t forget your offer modal"
        const val MISSING_OFFER_MODAL = "don’t forget your offer"
    }

    /**
     * DONT_FORGET_PATH is the "/modal/" prefix joined to the same phrase that MISSING_OFFER_MODAL
     * holds.
     */
    object OfferErrorModalConstantsName {
        const val DONT_FORGET_PATH = "/modal/don’t forget your offer"
        const val DONT_FORGET_ERROR_MODAL = "don’t forget your offer modal"
        const val ADD_OFFER_ITEM = "Add Offer Item"
        const val REMOVE_OFFER = "Remove Offer"
    }

    /**
     * The path for the "your offer" tile keeps a "/tile/" prefix.
     */
    object OfferModalConstantsName {
        const val YOUR_OFFER = "/tile/your offer"
        const val YOUR_OFFER_TILE = "your offer tile"
        const val EXIT = "Exit"
    }

    /**
     * In this group, screen and modal names are lower case while button labels are title case.
     */
    object QuickPickUpConstantsName {
        const val ORDER_CONFIRMATION_SCREEN = "order confirmation screen"
        const val CHOOSE_A_PICKUP_TIME = "Choose a Pickup Time"
        const val RESTAURANT_ADDRESS = "Restaurant Address"
        const val GET_DIRECTIONS = "Get Directions"
        const val CANCEL_ORDER_MODAL = "cancel order modal"
        const val EDIT_ORDER_MODAL = "edit order modal"
        const val EDIT_YOUR_ORDER_MODAL = "edit your order modal"
        const val EDIT_ORDER = "Edit Order"
        const val CANCEL_ORDER = "Cancel Order"
        const val KEEP_MY_ORDER = "Keep My Order"
        const val BAG = "bag"
        const val EXIT = "Exit"

    }

    /**
     * Labels for redeeming an offer or a reward, or for using it in a mobile order.
     */
    object OfferFlowConstantsName {
        const val USE_IN_MOBILE_ORDER = "Use in Mobile Order"
        const val REDEEM_REWARD = "Redeem Reward"
        const val REDEEM_OFFER = "Redeem Offer"
    }

    /**
     * The constant is named FAVOURITE, in British spelling, but its value is "Favorites".
     */
    object RecentFavouriteConstantsName {
        const val FAVOURITE = "Favorites"
        /**
         * The tile paths start with "/", while MENU_PAGE_URL has none.
         */
        const val HOME_SCREEN_FAVOURITE_PAGE = "/home screen favorites tile"
        const val HOME_SCREEN_RECENT_PAGE = "/home screen recents tile"
        const val HOME_SCREEN_FAVOURITE_TILE = "Home Screen Favorites Tile"
        const val HOME_SCREEN_RECENT_TILE = "Home Screen Recents Tile"
        const val MENU_PAGE = "Menu Page"
        const val MENU_PAGE_URL = "menu"
        const val OFFERS = "Offers"
        const val REWARDS = "Rewards"
        const val RECENT = "Recent"
        const val RECENTS = "Recents"
    }

    /**
     * The four tile strings repeat the values from RecentFavouriteConstantsName under BAG_ names;
     * they are separate constants, so changing one object does not change the other.
     */
    object BagRecentFavouriteConstantsName {
        const val BAG_HOME_SCREEN_FAVOURITE_PAGE = "/home screen favorites tile"
        const val BAG_HOME_SCREEN_RECENT_PAGE = "/home screen recents tile"
        const val BAG_HOME_SCREEN_FAVOURITE_TILE = "Home Screen Favorites Tile"
        const val BAG_HOME_SCREEN_RECENT_TILE = "Home Screen Recents Tile"
        const val ADD_TO_BAG = "Add to Bag"
    }

    /**
     * Back-navigation and add-button labels for the category, item, rewards and offer flows.
     */
    object MiscellaneousConstantsName {
        const val EXIT = "Exit"
        const val BACK_PICK_A_CATEGORY = "Back - Pick a Category"
        const val BACK_PICK_AN_ITEM = "Back - Pick an Item"
        const val BACK_SPP_REWARDS = "Back - SPP - Rewards"
        const val BACK_SPP_OFFERS = "Back - SPP - Offers"
        const val OFFER_SPP_ADD = "Offer SPP - Add"
        const val OFFER_SUMMARY_PAGE = "Offer Summary Page"
        const val OFFER_SUMMARY_ADD = "Offer Summary - Add"
        const val REWARD_MENU_PRODUCT_SELECTION = "Reward Menu Product Selection"
    }

    object DeleteAccountConstantsName {
        const val MODAL_ACCOUNT_DELETION = "modal | account deletion"
        const val ERROR_MODAL_ACCOUNT_DELETION = "error modal | account deletion"
        /**
         * Unlike the offer and tile paths, these URLs have no leading slash.
         */
        const val MODAL_ACCOUNT_DELETION_URL = "modal/accountdeletion"
        const val ERROR_MODAL_ACCOUNT_DELETION_URL = "modal/error/accountdeletion"
        const val EXIT = "Exit"
        const val SETTINGS = "Settings"
        const val DELETE_ACCOUNT = "Delete Account"
        const val CONTACT_US = "Contact Us"
        const val CUSTOMER_CARE_PHONE_NUMBER = "Customer Care Phone Number"
        const val DELETE_MY_ACCOUNT = "Delete My Account"
    }

    /**
     * The page URL, name and two button labels for the amenities filter modal.
     */
    object FilterByAmenitiesConstantsName {
        const val AMENITIES_FILTER_PAGE = "modal/amenitiesfilter"
        const val AMENITIES_FILTER_MODAL = "amenities filter modal"
        const val APPLY = "Apply"
        const val EXIT = "Exit"
    }

    object NewRestaurantSelectionConstantsName {
        const val NEARBY_TAB_URL = "tab/nearby"
        const val NEARBY_TAB = "Nearby Restaurants Tab"
        /**
         * The URL uses "favourites", while FAVORITE_RESTAURANT uses "Favorite"; each string is
         * emitted exactly as written.
         */
        const val FAVOURITE_RESTAURANT_TAB_URL = "tab/favourites"
        const val FAVOURITE_RESTAURANT_TAB = "Favourite Restaurants Tab"
        const val FAVORITE_RESTAURANT = "Favorite Restaurant"
        const val ORDER_HERE = "Order Here"
    }

    /**
     * There are separate labels for turning email on and off.
     */
    object AccountNotificationScreenConstantsName {
        const val UPDATE_PUSH_NOTIFICATION = "Update Push Notification"
        const val EMAIL_TOGGLE_ON = "Email Toggle On"
        const val EMAIL_TOGGLE_OFF = "Email Toggle Off"
    }

    /**
     * NOTIFICATION and NOTIFICATION_TITLE hold the same text under two names.
     */
    object NotificationConstantsName {
        const val NOTIFICATION = "Notification"
        const val ACCOUNT_URL = "account"
        const val NOTIFICATION_TITLE = "Notification"
    }

    /**
     * The name, buttons and page URL for the breakfast splash modal.
     */
    object BreakfastSplashConstantsName {
        const val SPLASH_SCREEN = "Splash Screen"
        const val ORDER_BREAKFAST = "Order Breakfast"
        const val EXIT = "Exit"
        const val SPLASH_SCREEN_PAGE = "modal/splashscreen"
    }

    /**
     * The page name, URL and two order choices for the order type modal.
     */
    object OrderTypeConstantsName {
        const val ORDER_TYPE_PAGE = "Order Type Page"
        const val ORDER_TYPE_URL = "modal/ordertype"
        const val BREAKFAST_ORDER = "Breakfast Order"
        const val PRE_ORDER_LUNCH = "Pre-Order Lunch"
    }

    object GenericClickEventWithPageTypeConstantsName {
        const val LABEL_REWARDS = "Rewards"
        const val LABEL_OFFERS = "Offers"
        const val LABEL_SCAN = "Scan"
        /**
         * The constant is named PAGE_TYPE_SCAN, yet its value is "Navigation".
         */
        const val PAGE_TYPE_SCAN = "Navigation"
        const val VIRTUAL_PAGE_TITLE = "UINavigation"
        const val EVENT_LABEL_POINT_COUNTER = "Rewards Point Counter"
        const val EVENT_LABEL_REWARD_STORE = "Reward store"
        const val EVENT_LABEL_VIEW_HISTORY = "View History"
        const val EVENT_LABEL_REWARDS_OFFER_SCAN_NEED_HELP = "Need Help"
        const val EVENT_LABEL_REWARDS_HOME_LEARN_MORE = "Learn More"
        const val HOME_SCREEN = "Home"
        const val REWARDS_SCREEN = "RewardsHome"
        const val ACCOUNT_SCREEN = "Account"
    }

    /**
     * Each entry's label text is read through value, not through the enum name.
     */
    enum class BirthdayButtonType(val value: String) {
        SUBMIT_BIRTHDAY("Submit"),
        REFUSE_ADD_BIRTHDAY("Nah, free isn’t my thing")
    }

    /**
     * These fulfillment-flow labels sit on the companion, so they are read as
     * AnalyticsConstants.START_ORDER with no nested object name.
     */
    companion object {
        const val START_DELIVERY = "Start Delivery"
        const val START_NON_DELIVERY = "Start Non Delivery"
        const val START_ORDER = "Start Order"
        const val START_FULFILLMENT_FLOW = "Start Fulfillment Flow"
        const val CHANGE_FULFILLMENT = "Change Fulfillment"
    }
}
