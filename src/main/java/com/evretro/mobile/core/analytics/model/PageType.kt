/*
 * Lists page categories; each value is the lowercase text reported to analytics as the page type.
 */
package com.evretro.mobile.core.analytics.model

enum class PageType(val value: String) {
    HOME("home"),
    ONBOARDING("onboarding"),
    ORDER("order"),
    PLP("plp"),
    PDP("pdp"),
    CHECKOUT("checkout"),
    REWARDS("rewards"),
    ACCOUNT("account"),
    SEARCH("search"),
    OFFERS("offers")
}
