/*
 * A ViewPager with one MonthPage per month from 1900-01 to 2100-12; positionOf and dateOf convert
 * between page index and (year, month). Callers set the start month and the selected day, then
 * call init(), which installs the adapter and jumps to that month. A day tap goes through
 * toSpecifyDate, which stores the shared selected array, jumps to the day's month and rebinds
 * every live page before the choose listener runs. onMeasure lets the pager wrap its tallest page.
 */
package com.dorvonix.ui.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorvonix.ui.utils.BKCalendarUtil
import com.nlf.calendar.Solar
import com.nlf.calendar.util.SolarUtil

/** Month calendar: one page per month (1900-2100), each day with its lunar day, festival or solar term. */
open class BKCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    fun interface OnPagerChangeListener {
        fun onPagerChanged(position: Int, date: IntArray)
    }

    fun interface OnSingleChooseListener {
        fun onSingleChoose(view: View, bean: DateBean)
    }

    /** solar = [year, month, day] of a tapped day. */
    class DateBean(val solar: IntArray)

    /**
     * Only elements 0 and 1 (year, month) pick the first page.
     */
    private var initDate = BKCalendarUtil.getCurrentDate()
    /**
     * Holds [year, month, day], or null for none; bind() compares each cell against it.
     */
    private var selected: IntArray? = null
    private var pagerListener: OnPagerChangeListener? = null
    private var chooseListener: OnSingleChooseListener? = null

    /** "year.month", the month shown first. */
    fun setInitDate(date: String): BKCalendarView {
        // Read only by init(), so it must be called first; for example, "1901.2" opens page 13.
        initDate = parse(date)
        return this
    }

    /** "year.month.day", the day marked as selected. */
    fun setSingleDate(date: String): BKCalendarView {
        selected = parse(date)
        return this
    }

    fun init() {
        adapter = MonthAdapter()
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pagerListener?.onPagerChanged(position, dateOf(position))
            }
        })
        setCurrentItem(positionOf(initDate[0], initDate[1]), false)
    }

    /** Also reports the page shown now, so the listener starts from it. */
    fun setOnPagerChangeListener(listener: OnPagerChangeListener) {
        pagerListener = listener
        // Before init() there is no adapter, so nothing is reported here; later page changes reach
        // the listener through onPageSelected.
        if (adapter != null) listener.onPagerChanged(currentItem, dateOf(currentItem))
    }

    fun setOnSingleChooseListener(listener: OnSingleChooseListener) {
        chooseListener = listener
    }

    fun today() {
        val t = BKCalendarUtil.getCurrentDate()
        toSpecifyDate(t[0], t[1], t[2])
    }

    fun toSpecifyDate(year: Int, month: Int, day: Int) {
        selected = intArrayOf(year, month, day)
        setCurrentItem(positionOf(year, month), false)
        // Live pages next to the current one would still show the old selection until rebound.
        // Pages created later pick up selected when they are built.
        for (i in 0 until childCount) (getChildAt(i) as? MonthPage)?.bind()
    }

    /** Pages size to their content when the height is not fixed (ViewPager alone would take 0 or all). */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var spec = heightMeasureSpec
        // For wrap_content or unspecified heights, each page is measured with no height limit, and
        // the tallest sets an exact height for the pager.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            var h = 0
            for (i in 0 until childCount) {
                getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                h = maxOf(h, getChildAt(i).measuredHeight)
            }
            // Before any page exists, falls back to seven rows (the header plus six weeks) of 48
            // dp each, e.g. 7 × 48 × 2.0 = 672 px.
            if (h == 0) h = (7 * CELL_DP * resources.displayMetrics.density).toInt()
            spec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, spec)
    }

    /**
     * A non-numeric part throws NumberFormatException. The array has one entry per dot-separated
     * part, and callers read two or three of them.
     */
    private fun parse(date: String) = date.split(".").map { it.trim().toInt() }.toIntArray()

    /**
     * Counts months from 1900-01: 1901.2 gives 12 + 1 = 13. dateOf reverses it: 13 / 12 = 1 and 13
     * % 12 + 1 = 2.
     */
    private fun positionOf(year: Int, month: Int) = (year - MIN_YEAR) * 12 + month - 1

    private fun dateOf(position: Int) = intArrayOf(MIN_YEAR + position / 12, position % 12 + 1)

    private inner class MonthAdapter : PagerAdapter() {
        override fun getCount() = (MAX_YEAR - MIN_YEAR + 1) * 12

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page binds its cells as it is built; destroyed pages are removed, not reused.
            val page = MonthPage(dateOf(position))
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /** A header of weekdays (Sunday first) and six rows of seven day cells. */
    private inner class MonthPage(private val ym: IntArray) : LinearLayout(context) {
        /**
         * The 42 day cells in row order, header excluded; cell i shows day i − offset + 1.
         */
        private val cells = ArrayList<TextView>()
        private val cellHeight = (CELL_DP * resources.displayMetrics.density).toInt()

        init {
            orientation = VERTICAL
            val header = row()
            for (w in "日一二三四五六") header.addView(cell().apply { text = w.toString() })
            // Six weeks always fit: at most 6 leading blanks plus 31 days fills 37 of the 42
            // cells.
            for (r in 0 until 6) {
                val line = row()
                for (c in 0 until 7) line.addView(cell().also { cells.add(it) })
            }
            bind()
        }

        private fun row() = LinearLayout(context).also { addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight)) }

        private fun cell() = TextView(context).apply {
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        }

        fun bind() {
            val (year, month) = ym
            // Weekday of the 1st, with 0 for Sunday, matching the Sunday-first header. For
            // example, 3 leaves cells 0-2 blank and puts day 1 in cell 3.
            val offset = Solar.fromYmd(year, month, 1).week
            val days = SolarUtil.getDaysOfMonth(year, month)
            val today = BKCalendarUtil.getCurrentDate()
            for ((i, cell) in cells.withIndex()) {
                val day = i - offset + 1
                // bind() runs again on live pages when the selection moves, so blank cells are
                // fully reset.
                if (day < 1 || day > days) {
                    cell.text = ""
                    cell.isSelected = false
                    cell.setBackgroundColor(Color.TRANSPARENT)
                    cell.setOnClickListener(null)
                    continue
                }
                val lunar = lunarText(year, month, day)
                val text = SpannableString("$day\n$lunar")
                // Shrinks only the lunar line, which runs from its start to the end of the text.
                text.setSpan(RelativeSizeSpan(0.7f), text.length - lunar.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                cell.text = text
                val isSelected = selected?.let { it[0] == year && it[1] == month && it[2] == day } == true
                val isToday = today[0] == year && today[1] == month && today[2] == day
                cell.isSelected = isSelected
                cell.setBackgroundColor(if (isSelected) Color.parseColor("#BE4943") else Color.TRANSPARENT)
                // Selection wins over today: a selected day is white on the red fill, today
                // otherwise gets red text, and other days are dark.
                cell.setTextColor(Color.parseColor(if (isSelected) "#FFFFFF" else if (isToday) "#BE4943" else "#282828"))
                // The selection moves and pages rebind before the listener is told.
                cell.setOnClickListener { v ->
                    toSpecifyDate(year, month, day)
                    chooseListener?.onSingleChoose(v, DateBean(intArrayOf(year, month, day)))
                }
            }
        }
    }

    companion object {
        private const val MIN_YEAR = 1900
        private const val MAX_YEAR = 2100
        private const val CELL_DP = 48

        /** A lunar festival, else a solar festival, else the solar term, else the lunar day (a month's first day shows the month). */
        private fun lunarText(year: Int, month: Int, day: Int): String {
            val solar = Solar.fromYmd(year, month, day)
            val lunar = solar.lunar
            // Only the first of several festivals is shown. jieQi is empty on days without a solar
            // term, which then fall through to the lunar day.
            return lunar.festivals.firstOrNull() ?: solar.festivals.firstOrNull()
                ?: lunar.jieQi.ifEmpty { if (lunar.day == 1) lunar.monthInChinese + "月" else lunar.dayInChinese }
        }
    }
}
