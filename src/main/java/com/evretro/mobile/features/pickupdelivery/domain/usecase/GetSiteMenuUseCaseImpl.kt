/*
 * Loads a location's menu through MenuRepository and turns the single completion response into a
 * NetworkCallbackState for the caller's lambda.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.features.pickupdelivery.domain.repository.MenuRepository
import com.evretro.mobile.network.model.NetworkCallbackState
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu

class GetSiteMenuUseCaseImpl(
    private val menuRepository: MenuRepository
): GetSiteMenuUseCase {

    /**
     * Only isSuccessResponse picks the case. On success, response.data is passed on as is.
     * Otherwise serviceMessage, or an empty string when it is null, becomes the EvretroError
     * message.
     */
    override fun invoke(location: EvretroLocation,
                        callbackState: (NetworkCallbackState<Menu>) -> Unit) =
        menuRepository.getSiteMenu(location) { response ->
            if (response.isSuccessResponse) callbackState(NetworkCallbackState.CompletionSuccess(response.data))
            else callbackState(NetworkCallbackState.CompletionFailure(
                error = EvretroError(message = response.serviceMessage.orEmpty())
            ))
        }
}
