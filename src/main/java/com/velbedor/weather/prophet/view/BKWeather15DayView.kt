/*
 * Draws a sideways-scrolling forecast chart with one column per bean: label, date and weather text
 * on top, day and night temperature lines in the middle, and weather text and wind below. setList
 * swaps the data, resets the scroll and asks for a new measure, because the wanted width is the
 * column width times the list size. onTouchEvent keeps scrollX between zero and the content width
 * minus the view width. onDraw scales every temperature between the list's highest and lowest
 * value.
 */
package com.velbedor.weather.prophet.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.velbedor.weather.prophet.bean.BKWeather15DayBean
import com.velbedor.weather.prophet.util.BKDateUtil

class BKWeather15DayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    /**
     * Sizes are given in dp and multiplied by density, so 64 becomes 192 px at density 3.
     */
    private val columnWidth = 64 * density
    private val lineHeight = 20 * density
    private val chartHeight = 110 * density
    private var list: MutableList<BKWeather15DayBean> = mutableListOf()
    private var dayColor = Color.RED
    private var nightColor = Color.BLUE
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textSize = 12 * density
        textAlign = Paint.Align.CENTER
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The x of the previous touch event; each move scrolls by the distance from it.
     */
    private var lastX = 0f

    /**
     * A null list becomes empty. The scroll is reset so an old offset is not kept past the end of
     * a shorter list.
     */
    fun setList(data: MutableList<BKWeather15DayBean>?) {
        list = data ?: mutableListOf()
        scrollTo(0, 0)
        requestLayout()
        invalidate()
    }

    fun setDayAndNightLineColor(day: Int, night: Int) {
        dayColor = day
        nightColor = night
        invalidate()
    }

    /**
     * Example: 15 days at density 3 ask for 2880 px wide and 5 × 60 + 330 = 630 px high;
     * resolveSize lets an exact or at-most parent size win.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((columnWidth * list.size).toInt(), widthMeasureSpec),
            resolveSize((lineHeight * 5 + chartHeight).toInt(), heightMeasureSpec)
        )
    }

    /** Drags scroll the days sideways when they are wider than the view. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // A list narrower than the view gives max 0, so it cannot scroll at all.
                val max = maxOf(0, (columnWidth * list.size).toInt() - width)
                // A finger moving left lowers event.x, which raises scrollX and shows later days.
                scrollTo((scrollX + (lastX - event.x).toInt()).coerceIn(0, max), 0)
                lastX = event.x
            }
        }
        // True is returned for every event, DOWN included, so the later MOVE events keep arriving.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (list.isEmpty()) return
        // A view wider than all its 64 dp columns stretches the columns to fill the width.
        val col = maxOf(columnWidth, width.toFloat() / list.size)
        val max = list.maxOf { maxOf(it.tempDay, it.tempNight) }
        val min = list.minOf { minOf(it.tempDay, it.tempNight) }
        // The chart band starts below the three text rows, plus half a row that holds the day
        // temperature labels.
        val top = lineHeight * 3 + lineHeight / 2
        // Two rows are taken from the chart height to leave room for the labels above the day dots
        // and below the night dots.
        val span = chartHeight - lineHeight * 2
        // Max maps to top and min to top + span. Example: max 30, min 10, t 20 gives top + span /
        // 2. Equal max and min put every point mid-band instead of dividing by zero.
        fun y(t: Int) = top + if (max == min) span / 2 else (max - t) * span / (max - min)
        val dayPath = Path()
        val nightPath = Path()
        list.forEachIndexed { i, bean ->
            val x = col * (i + 0.5f)
            // With type 2, index 0 reads 昨天 (yesterday) and index 1 reads 今天 (today); otherwise
            // index 0 reads 今天. Every other column shows weekDay.
            val label = when {
                bean.type == 2 && i == 0 -> "昨天"
                (bean.type == 2 && i == 1) || (bean.type != 2 && i == 0) -> "今天"
                else -> bean.weekDay ?: ""
            }
            // The text rows have their baselines at 0.8, 1.8 and 2.8 row heights.
            canvas.drawText(label, x, lineHeight * 0.8f, textPaint)
            canvas.drawText(BKDateUtil.getWeatherDate(bean.time, "MM/dd"), x, lineHeight * 1.8f, textPaint)
            canvas.drawText(bean.weatherText1 ?: "", x, lineHeight * 2.8f, textPaint)
            val yDay = y(bean.tempDay)
            val yNight = y(bean.tempNight)
            // The first point starts each path and every later point extends it.
            if (i == 0) dayPath.moveTo(x, yDay) else dayPath.lineTo(x, yDay)
            if (i == 0) nightPath.moveTo(x, yNight) else nightPath.lineTo(x, yNight)
            // One dot paint serves both series, so its colour is set again before each circle.
            dotPaint.color = dayColor
            canvas.drawCircle(x, yDay, 3 * density, dotPaint)
            canvas.drawText("${bean.tempDay}°", x, yDay - lineHeight / 3, textPaint)
            dotPaint.color = nightColor
            canvas.drawCircle(x, yNight, 3 * density, dotPaint)
            canvas.drawText("${bean.tempNight}°", x, yNight + lineHeight * 0.8f, textPaint)
            // The lower text rows begin right under the chart band.
            val bottom = lineHeight * 3 + chartHeight
            canvas.drawText(bean.weatherText2 ?: "", x, bottom + lineHeight * 0.8f, textPaint)
            // Null wind parts become empty, so a bean with neither still shows 级.
            canvas.drawText("${bean.windDirection ?: ""}${bean.windLevel ?: ""}级", x, bottom + lineHeight * 1.8f, textPaint)
        }
        // The lines are stroked after the loop, so they are painted over the dots and labels.
        linePaint.color = dayColor
        canvas.drawPath(dayPath, linePaint)
        linePaint.color = nightColor
        canvas.drawPath(nightPath, linePaint)
    }
}
