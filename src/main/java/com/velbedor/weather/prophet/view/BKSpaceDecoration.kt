/*
 * Gives each RecyclerView item half of spacePx on all four sides, so neighbours sit spacePx apart;
 * an odd spacePx loses one pixel.
 */
package com.velbedor.weather.prophet.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BKSpaceDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = spacePx / 2
        outRect.set(half, half, half, half)
    }
}
