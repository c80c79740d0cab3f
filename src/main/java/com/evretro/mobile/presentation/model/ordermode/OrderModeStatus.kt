package com.evretro.mobile.presentation.model.ordermode

import java.io.Serializable

/**
 * The status text of one order mode as the screens show it (open, closed, opening soon, closing
 * soon) and the hint line under it; OrderMode.getOrderModeStatus fills both.
 */
class OrderModeStatus : Serializable {
    var status: String? = null
    var statusHint: String? = null
}
