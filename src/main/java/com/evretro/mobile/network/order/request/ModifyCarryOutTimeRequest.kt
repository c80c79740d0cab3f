/*
 * Builds the JSON body that changes an existing order's check-in time and sends it to the
 * aggregator's modify endpoint. The constructor builds the body once and stores it as a string.
 * getPostBody parses that string back into a new tree on each call.
 */
package com.evretro.mobile.network.order.request

import com.evretro.mobile.BuildConfig
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.order.ModifyOrderRequest
import com.evretro.mobile.network.util.Endpoints
import java.io.IOException

class ModifyCarryOutTimeRequest(modifyOrderRequest: ModifyOrderRequest) : OrderingRequest() {
    /**
     * Serialised body text. It is set once in init and never changes afterwards.
     */
    private val postBody: String
    override fun getDataClass(): Class<*>? = null

    override fun getURL(): String {
        return Endpoints.buildWebRequestString(
            BuildConfig.BACKEND_URL + "mobile-client-gateway/webmobileaggregator/modify",
            null
        )
    }

    override fun getPostBody(): JsonNode {
        var jsonNode: JsonNode? = null
        try {
            jsonNode =
                ObjectMapper().readValue(postBody, JsonNode::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return jsonNode!!
    }

    private fun generateRequestBody(modifyOrderRequest: ModifyOrderRequest): JsonNode {
        //create json node for POST body
        jwtTokenRequired = true
        val json: ObjectNode
        val nodeFactory = JsonNodeFactory.instance
        json = nodeFactory.objectNode()
        json.put("orderID", modifyOrderRequest.orderID)
        // An ASAP request still sends the checkInTime key, with an empty string. For example,
        // asapRequest=true gives {"orderID":…,"checkInTime":"","asapRequest":true}.
        if (modifyOrderRequest.asapRequest) {
            json.put("checkInTime", "")
        } else {
            json.put("checkInTime", modifyOrderRequest.scheduledTime)
        }
        json.put("asapRequest", modifyOrderRequest.asapRequest)
        // Logs the scheduled time even for ASAP requests, where the body carries an empty string.
        EvretroLog.Log("checkInTime - Server" + modifyOrderRequest.scheduledTime )
        return json
    }

    /**
     * Runs during construction, so postBody already holds the built body before getURL or
     * getPostBody can be called.
     */
    init {
        postBody = generateRequestBody(modifyOrderRequest).toString()
    }
}
