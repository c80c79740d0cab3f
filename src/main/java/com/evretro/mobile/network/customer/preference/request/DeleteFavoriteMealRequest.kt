/*
 * Builds a request that deletes a saved meal by name for a customer session, in the same way as
 * the favorite-location delete. The JSON body is built once in the constructor and stored as a
 * string. It is parsed back into a JsonNode whenever getPostBody is called.
 */
package com.evretro.mobile.network.customer.preference.request

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.util.Endpoints

import java.io.IOException

class DeleteFavoriteMealRequest(
    favoriteName: String?, sessionToken: String?,
    deviceId: String?
) : CustomerRequest() {

    /**
     * The constructor takes the meal name first, but generateRequestBody takes it last, so the
     * arguments are reordered here.
     */
    private val postBody: String = generateRequestBody(sessionToken, deviceId, favoriteName).toString()

    override fun getURL(): String {
        val urlPart = "CustomerServices/rest/favoriteMeals/delete"
        return Endpoints.buildWebRequestString(super.getURL() + urlPart, null)
    }

    override fun getPostBody(): JsonNode? {
        var jsonNode: JsonNode? = null
        try {
            jsonNode = ObjectMapper().readValue(postBody, JsonNode::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return jsonNode!!
    }

    /**
     * All three values may be null. ObjectNode.put with a null String writes a JSON null for that
     * key instead of leaving the key out.
     */
    private fun generateRequestBody(token: String?, deviceId: String?, favoriteName: String?): JsonNode {
        val rootNode = JsonNodeFactory.instance.objectNode()
        rootNode.put("token", token)
        rootNode.put("deviceId", deviceId)
        rootNode.put("mealName", favoriteName)
        return rootNode
    }

    override fun getDataClass(): Class<*>? {
        return null
    }
}
