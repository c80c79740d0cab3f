/*
 * Builds an authenticated POST that saves one favorite meal to the digital-services menu endpoint.
 * The constructor builds the JSON body from the token, device id, optional location and meal, and
 * stores it as a string. The init block then marks the request as needing a JWT. getPostBody
 * parses the stored string again on each call.
 */
package com.evretro.mobile.network.customer.preference.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.evretro.mobile.network.NetworkRequest
import com.evretro.mobile.network.model.ServiceFavoriteMeal
import com.evretro.mobile.network.order.request.DigitalServicesRequest
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.model.EvretroLocation

import java.io.IOException

import java9.util.Lists

class SaveFavoriteMealRequest(
    location: EvretroLocation?,
    favoriteItem: ServiceFavoriteMeal,
    authToken: String,
    deviceId: String
) : DigitalServicesRequest() {

    private val postBody: String =
        generateRequestBody(authToken, deviceId, location, favoriteItem).toString()

    override fun getDataClass(): Class<*>? {
        return ServiceFavoriteMeal::class.java
    }

    /**
     * Runs after postBody is initialised, because Kotlin runs property initialisers and init
     * blocks in declaration order; building the body does not read this flag.
     */
    init {
        this.jwtTokenRequired = true
    }

    override fun getURL(): String {
        val urlPart = "menu/saveMenuFavorites"
        return Endpoints.buildWebRequestString(super.getURL() + urlPart, null)
    }

    override fun getMethod(): NetworkRequest.Method {
        return NetworkRequest.Method.POST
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
        location: EvretroLocation?,
        favoriteItem: ServiceFavoriteMeal
    ): JsonNode {
        val rootNode = JsonNodeFactory.instance.objectNode()
        rootNode.put("token", token)
        rootNode.put("deviceId", deviceId)

        // With no location, neither country nor siteNum is sent. With a location, country is
        // always sent, and siteNum only when the location has mobile ordering.
        if (location != null) {
            rootNode.put("country", location.country)
            if (location.hasMobileOrder) {
                rootNode.put("siteNum", location.id)
            }
        }

        val objectMapper = ObjectMapper()
        objectMapper.setDefaultPropertyInclusion(
            JsonInclude.Value.construct(
                JsonInclude.Include.ALWAYS,
                JsonInclude.Include.NON_NULL
            )
        )
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
        // The meal is wrapped in a one-element list so that "favorites" is a JSON array. It is
        // converted with the mapper configured just above, so those inclusion settings decide
        // which meal properties appear.
        rootNode.set<JsonNode>(
            "favorites",
            objectMapper.convertValue(
                Lists.of(favoriteItem),
                JsonNode::class.java
            )
        )
        return rootNode
    }
}
