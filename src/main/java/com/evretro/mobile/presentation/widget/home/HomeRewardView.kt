/*
 * Inflates the reward tile layout into itself once at construction and keeps a handle to its
 * points label; setRewardPoints then writes the balance both as the visible text and as the spoken
 * description.
 */
package com.evretro.mobile.presentation.widget.home

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.evretro.mobile.R

/**
 * Home-screen tile with the signed-in customer's reward point balance.
 */
class HomeRewardView(context: Context, attrs: AttributeSet?) : BaseHomeView(context, attrs) {

    private val rewardPointsText: TextView

    init {
        val root = inflate(context, R.layout.home_reward_layout, this)
        rewardPointsText = root.findViewById(R.id.home_reward_points)
    }

    fun setRewardPoints(rewardPoints: Int) {
        rewardPointsText.text = rewardPoints.toString()
        // The string resource is appended straight after the number, with no separator added here.
        rewardPointsText.contentDescription = rewardPoints.toString() + context.getString(R.string.reward_points)
    }
}
