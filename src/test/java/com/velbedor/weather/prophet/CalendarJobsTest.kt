/*
 * Drives the calendar screens through their views and compares them with the Lunar and Solar
 * classes of com.nlf.calendar or with fixed texts for fixed dates. Covered are the perpetual
 * calendar pager, the almanac day page and its hour detail, the 宜/忌 term search and its day list,
 * the year-month-day dialog in lunar mode, and the same screens from the com.dorvonix.ui package.
 * Helpers collect views by type, confirm a date in BKCalendarSelectDialog, turn NumberPickers
 * through their change path, send touch sequences and rebind recycled rows. Several checks use the
 * current date, so their expected values are computed at run time rather than written in.
 */
package com.velbedor.weather.prophet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorvonix.ui.fragment.CalendarFragment
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import com.velbedor.weather.prophet.calendarcore.weiget.BKCalendarView
import com.velbedor.weather.prophet.calendarcore.weiget.BKGregorianLunarCalendarView
import com.velbedor.weather.prophet.dialog.BKCalendarSelectDialog
import com.velbedor.weather.prophet.ui.calendar.PerpetualCalendarActivity
import com.velbedor.weather.prophet.ui.home.BKAlmanacActivity
import com.velbedor.weather.prophet.ui.home.BKCalendarFragment
import com.velbedor.weather.prophet.ui.home.BKHourYJDetailActivity
import com.velbedor.weather.prophet.ui.home.BKYJDetailActivity
import com.velbedor.weather.prophet.ui.home.BKYJSearchActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CalendarJobsTest {
    /**
     * Runs main-looper tasks, including delayed ones due within the next two seconds, so paging
     * and dialog results are applied before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Reads a TextView's text by id from the activity.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Walks the tree depth-first in child order and collects every view of the type, the starting
     * view first.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    /**
     * single throws unless exactly one TextView in the tree is selected, so it also checks that
     * only one day is highlighted.
     */
    private fun selectedCell(cal: View) = cal.all(TextView::class.java).single { it.isSelected }

    /**
     * Today plus offset days, keeping the current time of day; a negative offset goes back.
     */
    private fun day(offset: Int): Date = Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time

    /**
     * Solar gives a month from 1 to 12, so the result reads like the titles, e.g. 2025, 1, 15.
     */
    private fun ymd(d: Date) = Solar.fromDate(d).let { intArrayOf(it.year, it.month, it.day) }

    /**
     * Calendar months count from 0, so 2025, 1, 15 becomes set(2025, 0, 15). The picker is set
     * directly, then tv_sure confirms, and idle lets the screen apply the result.
     */
    private fun sureIn(dialog: BKCalendarSelectDialog, y: Int, m: Int, d: Int) {
        dialog.findViewById<BKGregorianLunarCalendarView>(R.id.calendar_view).init(Calendar.getInstance().apply { set(y, m - 1, d) })
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        idle()
    }

    /** Turns a picker as a finger would, so its change listener runs. */
    private fun NumberPicker.turnTo(v: Int) = ReflectionHelpers.callInstanceMethod<Any>(this, "setValueInternal",
        ClassParameter.from(Int::class.javaPrimitiveType, v), ClassParameter.from(Boolean::class.javaPrimitiveType, true))

    /**
     * The texts of every TextView in the group in tree order; the tests compare them with Lunar's
     * lists in that order.
     */
    private fun texts(group: View) = group.all(TextView::class.java).map { it.text.toString() }

    /** A finger put down on the list, moved by dx and lifted; dx 0 is a tap. */
    private fun drag(list: View, dx: Float) {
        // All four events share one down time, and y stays at 20 px.
        val t = SystemClock.uptimeMillis()
        // With dx -120 the finger goes from x 150 to 90 and 30 and lifts at 30; with dx 0 it never
        // moves, which the list takes as a tap.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx / 2, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx)
            .forEach { (action, x) -> list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 150f + x, 20f, 0)) }
    }

    /** Binds the row of position 0 again, as a recycled row, to the item of position 1. */
    @Suppress("UNCHECKED_CAST")
    private fun rebind(rv: RecyclerView) = rv.findViewHolderForAdapterPosition(0)!!.also { (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(it, 1) }.itemView

    @Test
    fun perpetualCalendar_showsTodayPagesPicksAndOpensAlmanac() {
        val controller = Robolectric.buildActivity(PerpetualCalendarActivity::class.java).setup()
        val act = controller.get()
        idle()
        val cal = act.findViewById<BKCalendarView>(R.id.calendarView)
        // Today as year, month and day, for the title and the selected cell.
        val t = ymd(Date())
        assertEquals("${t[0]}年${t[1]}月", act.text(R.id.tv_title))
        // A cell's text is the day number, a line break, then a lunar day or a festival name.
        assertTrue(selectedCell(cal).text.startsWith("${t[2]}\n"))
        // The today button stays hidden while today's month is shown.
        assertEquals(View.GONE, act.findViewById<View>(R.id.iv_today).visibility)

        // the dialog jumps to 2025-1-15; paging forward picks the 1st, back the last day, across the year both ways
        act.findViewById<View>(R.id.tv_title).performClick()
        // The title opens the date dialog, and 2025-1-15 is confirmed in it.
        sureIn(ShadowDialog.getLatestDialog() as BKCalendarSelectDialog, 2025, 1, 15)
        assertEquals("2025年1月", act.text(R.id.tv_title))
        assertEquals("腊月十六", act.text(R.id.tv_lunarDay))
        // The grid cell shows 十六 under 15, the lunar day that tv_lunarDay also shows.
        assertEquals("15\n十六", selectedCell(cal).text.toString())
        // Paging forward from January 15 to February selects the 1st, not the 15th.
        cal.currentItem = cal.currentItem + 1
        idle()
        assertTrue(selectedCell(cal).text.startsWith("1\n"))
        // Two pages back from February is December 2024, and paging back selects its last day, the
        // 31st.
        cal.currentItem = cal.currentItem - 2
        idle()
        assertEquals("2024年12月", act.text(R.id.tv_title))
        assertTrue(selectedCell(cal).text.startsWith("31\n"))
        // Paging forward into January selects the 1st, whose cell shows the festival 元旦 in place
        // of a lunar day.
        cal.currentItem = cal.currentItem + 1
        idle()
        assertEquals("2025年1月", act.text(R.id.tv_title))
        assertTrue(selectedCell(cal).text.startsWith("1\n元旦"))

        // a day of the shown month, its festival on the grid (2025-1-29 is 春节), then its almanac
        val page = selectedCell(cal).parent.parent as View
        // The page is the selected cell's grandparent. single needs exactly one cell there whose
        // text starts with 29, and tapping it selects 2025-1-29.
        page.all(TextView::class.java).single { it.text.startsWith("29\n") }.apply { assertEquals("29\n春节", text.toString()) }.performClick()
        assertEquals("正月初一", act.text(R.id.tv_lunarDay))
        // Tapping the lunar row starts BKAlmanacActivity with the chosen date as an int array
        // extra named time.
        act.findViewById<View>(R.id.ll_lunarDay).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(BKAlmanacActivity::class.java.name, next.component!!.className)
        assertArrayEquals(intArrayOf(2025, 1, 29), next.getIntArrayExtra("time"))

        // The today button brings back today's month and hides itself again.
        act.findViewById<View>(R.id.iv_today).performClick()
        idle()
        assertEquals("${t[0]}年${t[1]}月", act.text(R.id.tv_title))
        assertEquals(View.GONE, act.findViewById<View>(R.id.iv_today).visibility)
        // After recreate the fragment manager holds one BKCalendarFragment, so restoring the
        // screen does not add a second one.
        assertEquals(1, controller.recreate().get().supportFragmentManager.fragments.filterIsInstance<BKCalendarFragment>().size)
    }

    @Test
    fun almanac_showsDayMovesAndOpensHourDetail() {
        // The time extra 2024, 2, 10 is the solar date. Lunar 2024-1-1 below is the same day, as
        // the 正月初一 check shows.
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.velbedor.weather.prophet", BKAlmanacActivity::class.java.name)
            .putExtra("time", intArrayOf(2024, 2, 10))
        val act = Robolectric.buildActivity(BKAlmanacActivity::class.java, intent).setup().get()
        idle()
        val lunar = Lunar.fromYmd(2024, 1, 1)
        assertEquals("2024年2月10日", act.text(R.id.tv_title))
        assertEquals("正月初一", act.text(R.id.tv_lunarDay))
        // The line holds the ganzhi of year, month and day, the zodiac sign in brackets and the
        // weekday.
        assertTrue(act.text(R.id.tv_ganzhi_sx_week).startsWith("甲辰年 丙寅月 甲辰日【属龙】周六"))
        // Each flow layout lists exactly Lunar's terms for the day, in Lunar's order.
        assertEquals(lunar.dayYi, texts(act.findViewById(R.id.fl_yi_text)))
        assertEquals(lunar.dayJi, texts(act.findViewById(R.id.fl_ji_text)))
        assertEquals(lunar.dayJiShen, texts(act.findViewById(R.id.fl_jishenyiqu)))
        assertEquals("黄帝纪元四千七百二十一年", act.text(R.id.tv_hd_year))
        // The hour list has 12 rows, one for each two-hour slot of the day.
        assertEquals(12, act.findViewById<RecyclerView>(R.id.rcv_time_yj).adapter!!.itemCount)

        // The arrow buttons move one day, and the title changes without any idle.
        act.findViewById<View>(R.id.iv_right).performClick()
        assertEquals("2024年2月11日", act.text(R.id.tv_title))
        assertEquals("正月初二", act.text(R.id.tv_lunarDay))
        act.findViewById<View>(R.id.iv_left).performClick()
        idle()
        // Two steps back from the 11th gives the 9th, lunar 2023-12-30, the last day of the lunar
        // year before.
        act.findViewById<View>(R.id.iv_left).performClick()
        assertEquals("2024年2月9日", act.text(R.id.tv_title))
        assertEquals(Lunar.fromYmd(2023, 12, 30).dayYi, texts(act.findViewById(R.id.fl_yi_text)))

        act.findViewById<View>(R.id.tv_title).performClick()
        // A date picked in the dialog replaces the page's day.
        sureIn(ShadowDialog.getLatestDialog() as BKCalendarSelectDialog, 2024, 3, 1)
        assertEquals("2024年3月1日", act.text(R.id.tv_title))

        // a swipe along the hour list only scrolls it; a tap opens the hour detail
        val hours = act.findViewById<RecyclerView>(R.id.rcv_time_yj)
        // A 120 px swipe along the hour list must not start an activity.
        drag(hours, -120f)
        assertNull(shadowOf(act).nextStartedActivity)
        // A tap at the same spot opens BKHourYJDetailActivity with the page's day.
        drag(hours, 0f)
        val next = shadowOf(act).nextStartedActivity
        val detail = Robolectric.buildActivity(BKHourYJDetailActivity::class.java, next).setup().get()
        idle()
        val rv = detail.findViewById<RecyclerView>(R.id.rcv_hour)
        assertEquals(12, rv.adapter!!.itemCount)
        // Row 0 is the slot that starts at 00:00 on 2024-3-1, titled with its gan, zhi and 时.
        val first = Solar.fromYmdHms(2024, 3, 1, 0, 0, 0).lunar
        assertEquals(first.timeGan + first.timeZhi + "时", (rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_hour)).text.toString())
        assertEquals(first.timeYi, texts(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.fl_yi_text)))
        // Row 1 is the slot that starts at 02:00.
        val second = Solar.fromYmdHms(2024, 3, 1, 2, 0, 0).lunar
        // rebind shows row 0 again with position 1's data, so a reused row must replace its old
        // terms rather than add to them.
        rebind(rv).let { assertEquals(listOf(second.timeYi, second.timeJi), listOf(texts(it.findViewById(R.id.fl_yi_text)), texts(it.findViewById(R.id.fl_ji_text)))) }

        act.findViewById<View>(R.id.tv_title).performClick()
        // The dialog's tv_today sets the page back to today.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_today).performClick()
        assertEquals(ymd(Date()).let { "${it[0]}年${it[1]}月${it[2]}日" }, act.text(R.id.tv_title))
    }

    @Test
    fun yjSearch_opensDaysOfNext90WithWeekendFilterAndWindowEnds() {
        val search = Robolectric.buildActivity(BKYJSearchActivity::class.java).setup().get()
        idle()
        // After switching to the 忌 tab the list holds 60 terms.
        search.findViewById<View>(R.id.ll_title_ji).performClick()
        val rv = search.findViewById<RecyclerView>(R.id.rv_yj)
        assertEquals(60, rv.adapter!!.itemCount)
        // The term at position 1 opens BKYJDetailActivity with type 2 and the term as content.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(BKYJDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("type", 0))
        assertEquals("嫁娶", opened.getStringExtra("content"))

        // a term that suits day 91, which lies just outside the window
        val term = Lunar.fromDate(day(91)).dayYi.first()
        // The same intent is reused with type 1 and a term taken from day 91's 宜 list.
        val act = Robolectric.buildActivity(BKYJDetailActivity::class.java, Intent(opened).putExtra("type", 1).putExtra("content", term)).setup().get()
        idle()
        @Suppress("UNCHECKED_CAST")
        val adapter = act.findViewById<RecyclerView>(R.id.rl_day).adapter as BaseQuickAdapter<Date, *>
        // Checks days 0 to last, e.g. 91 days for last 90. weekendOnly keeps Lunar weeks 0 and 6,
        // the weekend days, and each kept day must list the term among its 宜 terms.
        fun expected(weekendOnly: Boolean, last: Int) = (0..last).map { day(it) }
            .filter { Lunar.fromDate(it).let { l -> (!weekendOnly || l.week == 0 || l.week == 6) && term in l.dayYi } }.map { ymd(it).toList() }
        // The list starts with weekend days only, and tapping s_v switches it to all days.
        assertEquals(expected(true, 90), adapter.data.map { ymd(it).toList() })
        act.findViewById<View>(R.id.s_v).performClick()
        assertEquals(expected(false, 90), adapter.data.map { ymd(it).toList() })

        // the end picker refuses day 91 and takes day 30
        act.findViewById<View>(R.id.ll_end_time).performClick()
        // Day 91 lies beyond the window, so the end field shows day 90 and the list stays the
        // same.
        ymd(day(91)).let { sureIn(ShadowDialog.getLatestDialog() as BKCalendarSelectDialog, it[0], it[1], it[2]) }
        assertTrue(act.text(R.id.tv_end_time).startsWith(ymd(day(90)).joinToString(".")))
        assertEquals(expected(false, 90), adapter.data.map { ymd(it).toList() })
        act.findViewById<View>(R.id.ll_end_time).performClick()
        // Day 30 shortens the search to 31 days.
        ymd(day(30)).let { sureIn(ShadowDialog.getLatestDialog() as BKCalendarSelectDialog, it[0], it[1], it[2]) }
        assertEquals(expected(false, 30), adapter.data.map { ymd(it).toList() })
        act.findViewById<View>(R.id.ll_end_time).performClick()
        // Ending on today leaves today alone, listed only when the term suits it.
        ymd(day(0)).let { sureIn(ShadowDialog.getLatestDialog() as BKCalendarSelectDialog, it[0], it[1], it[2]) }
        assertEquals(expected(false, 0), adapter.data.map { ymd(it).toList() })
    }

    @Test
    fun datePicker_lunarModeKeepsLeapMonths() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The dialog starts on solar 2023-3-22.
        val dialog = BKCalendarSelectDialog(act, 2023, 3, 22)
        var picked: List<Int>? = null
        dialog.setOnSelectButtonListener(object : BKCalendarSelectDialog.OnSelectButtonListener {
            override fun toDate(year: Int, month: Int, day: Int) { picked = listOf(year, month, day) }
            override fun toDay() {}
        })
        dialog.show()
        // In lunar mode that date reads as the first day of the leap second month.
        dialog.findViewById<View>(R.id.tv_lunar).performClick()
        val label = dialog.findViewById<TextView>(R.id.tv_select_time)
        assertTrue(label.text.startsWith("2023年闰二月初一"))
        // The first three NumberPickers in tree order are taken as year, month and day, so this
        // needs the pickers in that order.
        val (year, month, day) = dialog.findViewById<ViewGroup>(R.id.calendar_view).all(NumberPicker::class.java)
        // 2023 has a leap month, so its month picker shows 13 names.
        assertEquals(13, month.displayedValues.size)
        assertEquals("闰二月", month.displayedValues[month.value])
        // Turning the month one step forward moves to 三月, and the label follows.
        month.turnTo(month.value + 1)
        assertTrue(label.text.startsWith("2023年三月初一"))
        month.turnTo(month.value - 1)
        // In 2024, which has 12 months, the same index reads 二月.
        year.turnTo(2024)
        assertEquals("二月", month.displayedValues[month.value])
        assertEquals(12, month.displayedValues.size)
        // In lunar mode the day picker's value minus 1 indexes its names, so 30 reads 三十.
        day.turnTo(30)
        assertEquals("三十", day.displayedValues[day.value - 1])
        dialog.findViewById<View>(R.id.tv_solar).performClick()
        // Switching back to solar shows the same day under the solar month 4月.
        assertEquals("4月", month.displayedValues[month.value - 1])
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // The listener receives the solar date of lunar 2024-2-30, not the lunar numbers.
        assertEquals(Lunar.fromYmd(2024, 2, 30).solar.let { listOf(it.year, it.month, it.day) }, picked)
    }

    @Test
    fun libraryTwins_calendarAlmanacAndSearchWork() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so its views exist before the lookups below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CalendarFragment()).commitNow()
        idle()
        val t = ymd(Date())
        assertEquals("${t[0]}年${t[1]}月", host.text(R.id.tv_title))
        host.findViewById<View>(R.id.tv_title).performClick()
        // The dialog sets 2024-2-10, lunar 正月初一.
        sureIn(ShadowDialog.getLatestDialog() as BKCalendarSelectDialog, 2024, 2, 10)
        assertEquals("正月初一", host.text(R.id.tv_lunarDay))
        host.findViewById<View>(R.id.ll_lunarDay).performClick()
        val next = shadowOf(host).nextStartedActivity
        // The lunar row of this fragment starts the almanac activity of the com.dorvonix.ui
        // package.
        assertEquals(com.dorvonix.ui.activity.BKAlmanacActivity::class.java.name, next.component!!.className)
        // This calendar is looked up as a plain ViewPager.
        val cal = host.findViewById<View>(R.id.calendarView) as androidx.viewpager.widget.ViewPager
        cal.currentItem = cal.currentItem + 1
        idle()
        // Paging forward selects the 1st of the next month here too.
        assertTrue(selectedCell(cal).text.startsWith("1\n"))

        val almanac = Robolectric.buildActivity(com.dorvonix.ui.activity.BKAlmanacActivity::class.java, next).setup().get()
        idle()
        assertEquals("正月初一", almanac.text(R.id.tv_lunarDay))
        assertEquals(Lunar.fromYmd(2024, 1, 1).dayYi, texts(almanac.findViewById(R.id.fl_yi_text)))
        // Here too a swipe on the hour list starts nothing.
        drag(almanac.findViewById(R.id.rcv_time_yj), -120f)
        assertNull(shadowOf(almanac).nextStartedActivity)
        // Tapping ll_hour_yj opens the hour detail for the page's day.
        almanac.findViewById<View>(R.id.ll_hour_yj).performClick()
        val hourDetail = Robolectric.buildActivity(com.dorvonix.ui.activity.BKHourYJDetailActivity::class.java, shadowOf(almanac).nextStartedActivity).setup().get()
        idle()
        val second = Solar.fromYmdHms(2024, 2, 10, 2, 0, 0).lunar
        // Row 0, bound again to position 1, must show only the 02:00 slot's terms of 2024-2-10.
        rebind(hourDetail.findViewById(R.id.rcv_hour)).let { assertEquals(listOf(second.timeYi, second.timeJi), listOf(texts(it.findViewById(R.id.fl_yi_text)), texts(it.findViewById(R.id.fl_ji_text)))) }
        almanac.findViewById<View>(R.id.iv_right).performClick()
        assertEquals("2024年2月11日", almanac.text(R.id.tv_title))
        almanac.findViewById<View>(R.id.tv_title).performClick()
        // tv_today resets the almanac title to today.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_today).performClick()
        assertEquals("${t[0]}年${t[1]}月${t[2]}日", almanac.text(R.id.tv_title))

        val search = Robolectric.buildActivity(com.dorvonix.ui.activity.BKYJSearchActivity::class.java).setup().get()
        idle()
        val rv = search.findViewById<RecyclerView>(R.id.rv_yj)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(com.dorvonix.ui.activity.BKYJDetailActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        idle()
        // Position 1 of the search list opens the detail titled 宜嫁娶.
        assertEquals("宜嫁娶", detail.text(R.id.tv_yj_title))
        @Suppress("UNCHECKED_CAST")
        val days = (detail.findViewById<RecyclerView>(R.id.rl_day).adapter as BaseQuickAdapter<Date, *>).data
        // Every listed day must be a weekend day whose 宜 list holds 嫁娶.
        assertTrue(days.all { Lunar.fromDate(it).let { l -> (l.week == 0 || l.week == 6) && "嫁娶" in l.dayYi } })
        detail.findViewById<View>(R.id.ll_end_time).performClick()
        sureIn(ShadowDialog.getLatestDialog() as BKCalendarSelectDialog, t[0], t[1], t[2])
        // The end date reads year.month.day with no zero padding, followed by a space.
        assertTrue(detail.text(R.id.tv_end_time).startsWith("${t[0]}.${t[1]}.${t[2]} "))

        // a term that suits tomorrow is not found when the search ends today
        val term = Lunar.fromDate(day(1)).dayYi.first()
        // A detail screen started directly for a term that suits tomorrow.
        val oneDay = Robolectric.buildActivity(com.dorvonix.ui.activity.BKYJDetailActivity::class.java,
            Intent().setClassName(host, com.dorvonix.ui.activity.BKYJDetailActivity::class.java.name).putExtra("type", 1).putExtra("content", term)).setup().get()
        idle()
        // s_v turns off the weekend filter, so today counts whatever its weekday.
        oneDay.findViewById<View>(R.id.s_v).performClick()
        oneDay.findViewById<View>(R.id.ll_end_time).performClick()
        sureIn(ShadowDialog.getLatestDialog() as BKCalendarSelectDialog, t[0], t[1], t[2])
        @Suppress("UNCHECKED_CAST")
        val found = (oneDay.findViewById<RecyclerView>(R.id.rl_day).adapter as BaseQuickAdapter<Date, *>).data
        // The result is today alone when the term also suits today and empty otherwise; tomorrow
        // never appears.
        assertEquals(listOf(t.toList()).filter { term in Lunar.fromDate(Date()).dayYi }, found.map { ymd(it).toList() })
    }
}
