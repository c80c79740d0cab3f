/*
 * Selects a reward for the customer. The constructor serializes the token, device id and reward id
 * into a JSON string, and getPostBody parses that string back into a JsonNode on each call. The
 * reply is read whole as LoyaltySummaryData.
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.model.loyalty.LoyaltySummaryData
import com.evretro.mobile.network.util.Endpoints
import java.io.IOException

internal class SelectRewardRequest constructor(authToken: String, deviceId: String, rewardId: Int) :
    CustomerRequest() {

  /**
   * This is set during construction, so the string stays fixed for the object's life.
   */
  private val mRequestBody: String = generateRequestBody(authToken, deviceId, rewardId)

  override fun getURL(): String = Endpoints
      .buildWebRequestString(super.getURL() + "CustomerServices/rest/loyalty/selectReward", null)

  override fun getPostBody(): Any {
    var jsonOfferDetails: JsonNode? = null
    try {
      jsonOfferDetails = ObjectMapper().readValue(mRequestBody,
          JsonNode::class.java)
    } catch (e: IOException) {
      e.printStackTrace()
    }

    return jsonOfferDetails!!
  }

  private fun generateRequestBody(token: String, deviceId: String, rewardId: Int): String {
    val body = JsonNodeFactory.instance.objectNode()
    body.put("token", token)
    body.put("deviceId", deviceId)
    // put with an Int keeps rewardId a JSON number, as in {"rewardId":5}, whereas the map-based
    // requests send it as a string.
    body.put("rewardId", rewardId)

    return body.toString()
  }

  override fun getDataClass(): Class<*>? = LoyaltySummaryData::class.java

  override fun getDataKey(): String? = null
}
