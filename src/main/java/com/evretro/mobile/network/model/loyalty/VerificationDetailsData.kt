/*
 * One verification detail of a loyalty enrollment.
 */
package com.evretro.mobile.network.model.loyalty

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Jackson reads one type and value pair per entry and skips unknown keys. The nested List lets a
 * JSON array of entries be read by class alone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VerificationDetailsData : Serializable {
    var type: String? = null
    var value: String? = null
    class List : ArrayList<VerificationDetailsData>()

    companion object {
        const val serialVersionUID = 1L
    }
}
