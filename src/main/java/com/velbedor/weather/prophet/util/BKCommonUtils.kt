/*
 * Keeps a scrolling parent from taking touches from the view. While a finger is down or moving,
 * the parent may not intercept, and returning false leaves the event to the view.
 */
package com.velbedor.weather.prophet.util

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object BKCommonUtils {
    fun solveScrollConflict(view: View, rv: RecyclerView) {
        rv.isNestedScrollingEnabled = false
        view.setOnTouchListener { v, event ->
            val dragging = event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE
            v.parent?.requestDisallowInterceptTouchEvent(dragging)
            false
        }
    }
}
