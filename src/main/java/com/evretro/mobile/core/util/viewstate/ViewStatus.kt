/*
 * The three states a ViewState can carry; handleIt branches on each.
 */
package com.evretro.mobile.core.util.viewstate

/**
 * Status of a resource that is provided to the UI.
 */
enum class ViewStatus {
    LOADING,
    SUCCESS,
    FAILURE
}
