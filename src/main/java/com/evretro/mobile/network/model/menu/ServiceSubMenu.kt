/*
 * A sub menu (category) of the site menu: its id, name, image, the ids of its menu items and its
 * disclaimer code.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceSubMenu : Serializable {
    var subMenuId: Int = 0
    var name: String? = null
    var displayName: String? = null
    var baseImageName: String? = null
    var productGroupId: String? = null
    var menuItems: List<Int>? = ArrayList()
    var disclaimerCode: String? = null
}
