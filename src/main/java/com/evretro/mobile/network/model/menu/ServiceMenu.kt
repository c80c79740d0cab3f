/*
 * A menu of the site (for example breakfast or lunch) and the ids of its sub menus, with those
 * shown at breakfast and at lunch.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceMenu : Serializable {
    var menuId: Int = 0
    var name: String? = null
    var subMenus: List<Int>? = ArrayList()
    var breakfastSubMenuIds: List<Int>? = null
    var lunchSubMenuIds: List<Int>? = null
}
