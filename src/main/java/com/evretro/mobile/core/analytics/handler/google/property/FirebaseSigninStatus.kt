/*
 * Gives the text reported to analytics for guest versus signed-in users.
 */
package com.evretro.mobile.core.analytics.handler.google.property

enum class FirebaseSigninStatus(val property: String) {
    GUEST("Guest"),
    SIGNED_IN("Signed In");
}
