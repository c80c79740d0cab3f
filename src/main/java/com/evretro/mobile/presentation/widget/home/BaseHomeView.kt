package com.evretro.mobile.presentation.widget.home

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base of the blocks stacked on the home screen (header, campaigns, rewards, offers, privacy).
 * Each block inflates its own layout into this container.
 */
abstract class BaseHomeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
