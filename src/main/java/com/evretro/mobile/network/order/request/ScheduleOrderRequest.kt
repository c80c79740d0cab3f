/*
 * Builds the check-in request that schedules a bag's order at a site, either ASAP or for a chosen
 * carry-out time. The constructor reads the token, the device id and the bag's fields into a JSON
 * body and keeps it as a string. getPostBody re-parses that string on each call, and getURL
 * appends the check-in path to the inherited gateway base.
 */
package com.evretro.mobile.network.order.request

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import java.io.IOException

class ScheduleOrderRequest(val authToken: String, val deviceId: String, shoppingBag: ShoppingBag) :
    DigitalServicesRequest() {

    private val postBody: String

    override fun getURL(): String {
        // Concatenation adds "webmobileaggregator/checkIn" directly after the base address, which
        // already ends in a slash.
        return Endpoints.buildWebRequestString(super.getURL() + "webmobileaggregator/checkIn", null)
    }

    override fun getPostBody(): JsonNode {

        var jsonNode: JsonNode? = null
        try {
            jsonNode = ObjectMapper().readValue(postBody, JsonNode::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return jsonNode!!
    }

    override fun getDataClass(): Class<*>? = null

    private fun generateRequestBody(shoppingBag: ShoppingBag): JsonNode {
        //create json node for POST body
        jwtTokenRequired = true
        val json: ObjectNode
        val nodeFactory = JsonNodeFactory.instance
        json = nodeFactory.objectNode()
        json.put("token", authToken)
        json.put("deviceId", deviceId)
        // Unlike the modify request, an ASAP order leaves the checkInTime key out entirely instead
        // of sending an empty string.
        if (!shoppingBag.isAsapOrder) {
            json.put("checkInTime", shoppingBag.carryOutTime)
        }
        json.put("asapRequest", shoppingBag.isAsapOrder)
        json.put("orderModeId", shoppingBag.orderMode.id)
        json.put("siteNum", shoppingBag.location.id)

        // The order id goes in a nested object, for example "order":{"orderId":…}, and is not a
        // top-level field.
        val orderNode = nodeFactory.objectNode()
        orderNode.put("orderId", shoppingBag.orderId)
        json.set<JsonNode>("order", orderNode)
        // Logs carryOutTime even when the order is ASAP and the body leaves that time out.
        EvretroLog.Log("checkInTime - Server" + shoppingBag.carryOutTime )
        return json
    }

    /**
     * Runs after the constructor properties are assigned, so authToken and deviceId are already
     * set when generateRequestBody reads them.
     */
    init {
        postBody = generateRequestBody(shoppingBag).toString()
    }

}
