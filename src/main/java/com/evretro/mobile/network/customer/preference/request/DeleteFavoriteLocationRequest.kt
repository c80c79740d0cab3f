/*
 * Builds a POST request that removes one favorite location for a customer session and sends it to
 * the customer-services base address inherited from CustomerRequest. The constructor turns the
 * token, device id and location id into a JSON object once and keeps it as a string. getPostBody
 * parses that string back into a new JsonNode on every call, and getURL appends the delete path to
 * the inherited base.
 */
package com.evretro.mobile.network.customer.preference.request

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.util.Endpoints

import java.io.IOException

class DeleteFavoriteLocationRequest(
    sessionToken: String,
    deviceId: String,
    locationID: String
) : CustomerRequest() {

    private val postBody: String =
        generateRequestBody(
            sessionToken,
            deviceId,
            locationID
        ).toString()

    override fun getURL(): String {
        val urlPart = "CustomerServices/rest/favoriteLocations/delete"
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

    private fun generateRequestBody(
        token: String,
        deviceId: String,
        locationID: String
    ): JsonNode {
        val rootNode = JsonNodeFactory.instance.objectNode()
        rootNode.put("token", token)
        rootNode.put("deviceId", deviceId)
        // The location id is sent under the plain key "id", not a location-specific key.
        rootNode.put("id", locationID)
        return rootNode
    }

    override fun getDataClass(): Class<*>? {
        return null
    }
}
