/*
 * The collapsing app bar of the location picker: it holds the map and, under it, the filters row
 * that lists the active amenity filters and their count.
 */
package com.evretro.mobile.widgets.appbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evretro.mobile.R
import com.google.android.gms.maps.MapView
import com.google.android.material.appbar.AppBarLayout

class LocationMapAppBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppBarLayout(context, attrs) {

    private val frameLayoutMap: FrameLayout
    private val filtersRow: View
    private val filtersText: TextView
    private val filtersQuantity: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.location_map_app_bar, this, true)
        frameLayoutMap = findViewById(R.id.frame_layout_map)
        filtersRow = findViewById(R.id.relative_layout_filters)
        filtersText = findViewById(R.id.intro_regular_text_view_filters)
        filtersQuantity = findViewById(R.id.intro_semi_bold_text_view_filter_quantity)
        filtersRow.visibility = View.GONE
    }

    /**
     * Shows the labels of the active filters and how many there are; with none the row hides.
     */
    fun updateFilter(labels: List<String>) {
        filtersRow.visibility = if (labels.isEmpty()) View.GONE else View.VISIBLE
        filtersText.text = labels.joinToString(", ")
        filtersQuantity.text = labels.size.toString()
    }

    fun setOnFilterClickListener(listener: View.OnClickListener) {
        filtersRow.setOnClickListener(listener)
    }

    fun updateMap(mapView: MapView?) {
        if (mapView != null && mapView.parent == null) {
            frameLayoutMap.addView(mapView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    fun removeMapView() {
        frameLayoutMap.removeAllViews()
    }

    fun refreshLayout() {
        frameLayoutMap.requestLayout()
        requestLayout()
    }
}
