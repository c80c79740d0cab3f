/*
 * Loyalty points that expire soon and points that have expired, each with its date.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.util.Date

/**
 * Jackson fills both lists and skips unknown keys. Each entry is a RewardPointItem, and two items
 * count as equal when their date and their points are both equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpiringRewards : Serializable {
    var expiringSoon: List<RewardPointItem> = ArrayList()
    var expired: List<RewardPointItem> = ArrayList()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class RewardPointItem : Serializable {
        var date: Date? = null
        var points: Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RewardPointItem) return false
            return date == other.date && points == other.points
        }

        // Agrees with equals, so equal items hash alike. A null date counts as 0, so an item with
        // no date and 5 points hashes to 0 * 31 + 5 = 5.
        override fun hashCode(): Int = (date?.hashCode() ?: 0) * 31 + points
    }
}
