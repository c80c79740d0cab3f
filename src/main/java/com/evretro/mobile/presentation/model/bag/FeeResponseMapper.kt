/*
 * Turns network fee responses into presentation Fee objects one for one, in input order, copying
 * id, quantity, name and price.
 */
package com.evretro.mobile.presentation.model.bag

import com.evretro.mobile.network.model.FeeResponse

object FeeResponseMapper {

    fun toPresentation(feeResponseList: List<FeeResponse>) =
        feeResponseList.map { feeResponse ->
            Fee(
                id = feeResponse.id,
                quantity = feeResponse.quantity,
                name = feeResponse.name,
                price = feeResponse.price
            )
        }
}
