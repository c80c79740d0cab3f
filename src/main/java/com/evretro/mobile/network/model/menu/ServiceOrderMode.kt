/*
 * Pairs an order-mode id with a name. Ordering uses only the id, while equality and hashing use
 * both fields, so two modes with the same id but different names compare as 0 yet are unequal.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceOrderMode() : Serializable, Comparable<ServiceOrderMode> {

    var id: String? = null
    var name: String? = null

    constructor(id: String?, name: String?) : this() {
        this.id = id
        this.name = name
    }

    override fun compareTo(other: ServiceOrderMode): Int {
        val otherId = other.id
        // A null id on either side yields 0: the other's null id is handled by this branch, and
        // this object's null id by the elvis. For example, "a" against "b" gives a negative value.
        return if (otherId !== null) {
            id?.compareTo(otherId)
        } else {
            0
        } ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as ServiceOrderMode
        if (if (id != null) id != that.id else that.id != null) {
            return false
        }
        return if (name != null) name == that.name else that.name == null
    }

    override fun hashCode(): Int {
        var result = if (id != null) id.hashCode() else 0
        // Combines the same two fields as equals, so equal objects hash alike; a null field adds
        // 0.
        result = 31 * result + if (name != null) name.hashCode() else 0
        return result
    }

    companion object {
        const val serialVersionUID = 1L
    }
}
