/*
 * A menu disclaimer: its code, its text and an optional image.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceDisclaimer : Serializable {
    var disclaimerCode: String? = null
    var disclaimerText: String? = null
    var baseImageName: String? = null
}
