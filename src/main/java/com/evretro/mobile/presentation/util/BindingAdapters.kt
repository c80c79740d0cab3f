/*
 * Data-binding adapters that format item counts and titles for text views and load the image for a
 * quick-order tile. The binding framework calls each one when the value of its named bind:
 * attribute changes. The count adapters also set whether accessibility services read the view.
 */
package com.evretro.mobile.presentation.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.evretro.mobile.R
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.model.FavoriteMeal

@BindingAdapter("bind:toTitleCase")
fun toTitleCase(
    view: TextView,
    text: String
) {
    view.text = EvretroActivity.toTitleCase(text)
}

/**
 * Shows "(n <more> <item>)" and appends "s" inside the parenthesis when n is above 1; for example,
 * 3 gives "(3 " + more + " " + item + "s)". Zero shows a single space that accessibility services
 * skip. A negative count leaves the text and the accessibility setting as they were.
 */
@BindingAdapter("bind:moreItems")
fun moreText(
    view: TextView,
    moreItems: Int
) {
    if (moreItems == 0) {
        view.text = " "
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    } else if (moreItems == 1) {
        view.text = "(" + moreItems + " " + view.context.getString(R.string.more) + " " + view.context.getString(R.string.item_small) + ")"
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    } else if (moreItems >1) {
        view.text = "(" + moreItems + " " + view.context.getString(R.string.more) + " " + view.context.getString(R.string.item_small) + "s)"
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }
}

/**
 * Follows the same counting rules as moreText but has no parentheses or "more" word and
 * title-cases the item word; for example, 2 gives "2 " + the title-cased item word + "s".
 */
@BindingAdapter("bind:itemsText")
fun itemsText(
    view: TextView,
    moreItems: Int
) {
    if (moreItems == 0) {
        view.text = " "
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    } else if (moreItems == 1) {
        view.text = moreItems.toString() + " " + EvretroActivity.toTitleCase(view.context.getString(R.string.item_small))
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    } else if (moreItems >1) {
        view.text = moreItems.toString() + " " + EvretroActivity.toTitleCase(view.context.getString(R.string.item_small)) + "s"
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }
}

/**
 * The tile's image comes from its most expensive line item, and maxByOrNull yields null for an
 * empty list. For a tile that is neither OrderData nor FavoriteMeal, the url stays empty.
 */
@BindingAdapter("bind:loadImageQuickOrder")
fun loadImageQuickOrder(
    view: ImageView,
    tile: Any
) {
    var url = ""
    when (tile) {
        is OrderData -> {
            val item = tile.lineItems.maxByOrNull { it.unitPrice }
            url = Endpoints.buildUrlForSppHeaderImage(view.context, item?.productId.toString())
        }
        is FavoriteMeal -> {
            val item = tile.items.maxByOrNull { it.unitPrice }
            // A freestyle favourite item uses the image url of its selected modifier group instead
            // of the product header image.
            if(item != null && item.isFreeStyle) {
                url = item.selectedModifierGroup?.imageUrl.toString()
            }
            else {
                url = Endpoints.buildUrlForSppHeaderImage(view.context, item?.productId)
            }
        }
    }

    // The same placeholder covers loading, a null model and a failed load.
    GlideApp.with(view.context)
        .load(url)
        .centerCrop()
        .placeholder(R.drawable.img_quick_order_placeholder)
        .fallback(R.drawable.img_quick_order_placeholder)
        .error(R.drawable.img_quick_order_placeholder)
        .into(view)
    // Clears the view's background once the load has been requested.
    view.background = null
}
