/*
 * Makes RecyclerView.smoothScrollToPosition end with the target item aligned to the list's start
 * edge instead of LinearSmoothScroller's default nearest-edge snap. Each request gets a fresh
 * scroller aimed at the requested position.
 */
package com.cyvolix.cyretor.Spiral

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager whose smooth scroll stops with the target item at the start of the list.
 */
class SnappingLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Both preferences are overridden, so the start snap holds for either orientation
            // passed to the constructor.
            override fun getHorizontalSnapPreference() = SNAP_TO_START
            override fun getVerticalSnapPreference() = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
