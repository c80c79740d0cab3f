/*
 * Holds one reward, with its required progress both as a number and as preformatted text;
 * Serializable lets it go into a Bundle.
 */
package com.evretro.mobile.presentation.model

import java.io.Serializable

data class RewardItem(
    val id: Int,
    val name: String,
    val description: String,
    val details: String,
    val required_progress_amount: Int,
    val formatted_required_progress: String,
    val image_url: String,
    val purchasable_until: String
) : Serializable
