/*
 * Draws one round dot per ViewPager page, white for the current page and half-transparent white
 * for the rest. setViewPager builds the dots and follows page selection. dataSetObserver rebuilds
 * them from the adapter's current count when it is notified of a change.
 */
package com.velbedor.weather.prophet.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class BKCircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null
    /**
     * Six density-independent pixels converted to pixels and truncated.
     */
    private val dotSize = (6 * resources.displayMetrics.density).toInt()

    val dataSetObserver: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() = createDots()
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        createDots()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    private fun createDots() {
        // Old dots are removed first so a rebuild replaces them; without a pager or adapter the
        // row stays empty.
        removeAllViews()
        val pager = viewPager ?: return
        for (i in 0 until (pager.adapter?.count ?: 0)) {
            addView(View(context).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            }, LayoutParams(dotSize, dotSize).apply { setMargins(dotSize / 2, 0, dotSize / 2, 0) })
        }
        // Colours the new dots at once, since no page change fires during a rebuild.
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i).background as GradientDrawable).setColor(if (i == position) Color.WHITE else 0x80FFFFFF.toInt())
        }
    }
}
