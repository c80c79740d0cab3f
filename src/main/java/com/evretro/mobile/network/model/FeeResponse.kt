/*
 * Jackson builds one fee from JSON through the annotated constructor and drops unknown keys, and
 * Serializable lets a whole fee travel as one Java object.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class FeeResponse(
    @param:JsonProperty("id")
    val id: Long,
    @param:JsonProperty("quantity")
    val quantity: Int,
    @param:JsonProperty("name")
    val name: String,
    @param:JsonProperty("price")
    val price: Float
): Serializable
