/*
 * A ViewPager whose swipe paging can be switched off. When disabled, it neither intercepts nor
 * handles touches, so its children still receive them, while programmatic page changes are
 * unaffected.
 */
package com.velbedor.weather.prophet.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class BKScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var scrollEnabled = true

    fun setScroll(enabled: Boolean) {
        scrollEnabled = enabled
    }

    /**
     * The && short-circuits, so the pager's own touch handling is skipped entirely while scrolling
     * is disabled.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scrollEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollEnabled && super.onTouchEvent(ev)
}
