/*
 * Keeps one date as a Solar and redraws all three NumberPickers from it. init sets the date, and
 * toGregorianMode and toLunarMode switch how it is shown. Every picker change goes through
 * onPicked, which builds a new Solar, calls show to refill the pickers, then passes calendarData
 * to the listener. In lunar mode the month picker's value is an index into that year's month list,
 * not a month number.
 */
package com.velbedor.weather.prophet.calendarcore.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarYear
import com.nlf.calendar.Solar
import com.nlf.calendar.util.LunarUtil
import com.nlf.calendar.util.SolarUtil
import java.util.Calendar

/** Year / month / day pickers for one date, shown in gregorian or in lunar terms (leap months included). */
class BKGregorianLunarCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** The chosen date as a gregorian [calendar]. */
    class CalendarData(val calendar: Calendar)

    fun interface OnDateChangedListener {
        fun onDateChanged(calendarData: CalendarData)
    }

    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)
    /**
     * Only onPicked reads the picker values; everything on screen is redrawn from this field.
     */
    private var solar = Solar()
    private var isGregorian = true
    private var listener: OnDateChangedListener? = null

    /**
     * A new Calendar is built on each read. clear() drops the time fields, and Solar months count
     * from 1 while Calendar months count from 0, so 5 March gives set(y, 2, 5).
     */
    val calendarData: CalendarData
        get() = CalendarData(Calendar.getInstance().apply { clear(); set(solar.year, solar.month - 1, solar.day) })

    init {
        orientation = HORIZONTAL
        for (p in arrayOf(yearPicker, monthPicker, dayPicker)) {
            // Blocking descendant focus keeps the pickers' text fields from taking focus and
            // opening the keyboard.
            p.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            p.setOnValueChangedListener { picker, _, _ -> onPicked(picker) }
            addView(p, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * The pickers stay unfilled until this, toGregorianMode or toLunarMode calls show, because the
     * init block never calls it.
     */
    fun init(calendar: Calendar) {
        solar = Solar.fromCalendar(calendar)
        show()
    }

    fun setOnDateChangedListener(listener: OnDateChangedListener) {
        this.listener = listener
    }

    fun toGregorianMode() {
        isGregorian = true
        show()
    }

    fun toLunarMode() {
        isGregorian = false
        show()
    }

    private fun onPicked(picker: NumberPicker) {
        if (isGregorian) {
            val y = yearPicker.value
            val m = monthPicker.value
            // The day is clamped to the new month's length: choosing February 2023 while on day 31
            // gives day 28.
            solar = Solar.fromYmd(y, m, minOf(dayPicker.value, SolarUtil.getDaysOfMonth(y, m)))
        } else {
            val old = solar.lunar
            val y = yearPicker.value
            // The year's months come in order with any leap month included, and the code treats a
            // negative month number as leap, hence Math.abs below.
            val months = LunarYear.fromYear(y).monthsInYear
            // A new year keeps the month (a leap month falls back to the plain one); the month picker picks by index.
            val month = if (picker === yearPicker) {
                months.firstOrNull { it.month == old.month } ?: months.first { it.month == Math.abs(old.month) }
            } else months[monthPicker.value]
            // The signed month number is passed, so a leap month stays leap. The day is clamped to
            // that month's dayCount.
            solar = Lunar.fromYmd(y, month.month, minOf(dayPicker.value, month.dayCount)).solar
        }
        // show runs before the listener, so the pickers already show any clamped day when it is
        // notified.
        show()
        listener?.onDateChanged(calendarData)
    }

    private fun show() {
        if (isGregorian) {
            yearPicker.fill(MIN_YEAR, MAX_YEAR, solar.year, null)
            monthPicker.fill(1, 12, solar.month, Array(12) { "${it + 1}月" })
            val days = SolarUtil.getDaysOfMonth(solar.year, solar.month)
            dayPicker.fill(1, days, solar.day, Array(days) { "${it + 1}日" })
        } else {
            val lunar = solar.lunar
            val months = LunarYear.fromYear(lunar.year).monthsInYear
            yearPicker.fill(MIN_YEAR, MAX_YEAR, lunar.year, null)
            // The selected index is found by matching the signed month, so a leap month selects
            // its own entry and not the plain month.
            monthPicker.fill(0, months.size - 1, months.indexOfFirst { it.month == lunar.month },
                Array(months.size) { (if (months[it].isLeap) "闰" else "") + LunarUtil.MONTH[Math.abs(months[it].month)] + "月" })
            val days = months.first { it.month == lunar.month }.dayCount
            dayPicker.fill(1, days, lunar.day, Array(days) { LunarUtil.DAY[it + 1] })
        }
    }

    private fun NumberPicker.fill(min: Int, max: Int, value: Int, names: Array<String>?) {
        // Names are cleared before the bounds change, so that a range longer than the old names
        // array never indexes past it.
        displayedValues = null
        minValue = min
        maxValue = max
        displayedValues = names
        // The value is set last so that it falls inside the new range.
        this.value = value
    }

    companion object {
        private const val MIN_YEAR = 1901
        private const val MAX_YEAR = 2099
    }
}
