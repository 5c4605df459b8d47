/*
 * Shows a centred, cancelable date picker dialog built around BKGregorianLunarCalendarView and
 * seeded with a year, month and day whose month is 1-based. The view's date-change callback writes
 * the picked date back into those fields and refreshes the summary line through getSelectTime.
 * getSelectTime formats the summary as a Gregorian date or with lunar text, depending on
 * isShowLunar. The solar and lunar tabs flip that flag, restyle both tabs and switch the view's
 * mode. The today and confirm buttons report to the optional listener and then dismiss; confirm
 * reads its date straight from the calendar view.
 */
package com.velbedor.weather.prophet.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.calendarcore.utils.BKLunarUtil
import com.velbedor.weather.prophet.calendarcore.weiget.BKGregorianLunarCalendarView
import com.velbedor.weather.prophet.util.BKCalendarUtils
import com.velbedor.weather.prophet.util.BKDateUtils
import java.util.Calendar

/**
 * Year, month and day are mutable fields with a 1-based month; they start as the constructor's
 * date and are overwritten on every date change from the calendar view.
 */
class BKCalendarSelectDialog(
    private val activity: Activity,
    private var year: Int,
    private var month: Int,
    private var day: Int
) : Dialog(activity, R.style.UpdateDialog){

    private var tvSolar: TextView? = null
    private var tvLunar: TextView? = null
    private var tvSelectTime: TextView? = null
    private var calendarView: BKGregorianLunarCalendarView? = null

    var listener: OnSelectButtonListener? = null

    /**
     * Starts false, so the first summary line is in Gregorian form; only the two tab handlers
     * change it.
     */
    private var isShowLunar = false

    /**
     * Callback for the two closing buttons: toDate gets the confirmed date with a 1-based month,
     * while toDay is called with no date at all.
     */
    interface OnSelectButtonListener {

        fun toDate(year: Int, month: Int, day: Int)

        fun toDay()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bk_dialog_calendar_select)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Centres the window and clears its background so only the layout's own drawing shows.
        val dialogWindow = this.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    private fun initView() {

        tvSolar = findViewById(R.id.tv_solar)
        tvLunar = findViewById(R.id.tv_lunar)
        tvSelectTime = findViewById(R.id.tv_select_time)
        calendarView = findViewById(R.id.calendar_view)

        findViewById<View>(R.id.tv_solar).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_lunar).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_today).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(mClickListener())

        // Calendar months are 0-based, so the 1-based field is shifted down: month 3 becomes
        // Calendar.MONTH 2, which is March.
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)

        //初始化
        calendarView!!.init(calendar)

        // Fills the summary line before any change event arrives, using the constructor's date.
        getSelectTime()

        // Keeps the fields in step with the view and shifts the month back to 1-based, so
        // Calendar.MONTH 11 becomes 12.
        calendarView!!.setOnDateChangedListener { calendarData ->
            val calendar2: Calendar = calendarData.calendar
            year = calendar2[Calendar.YEAR]
            month = calendar2[Calendar.MONTH] + 1
            day = calendar2[Calendar.DATE]
            getSelectTime()
        }

    }


    /**
     * Builds the text from the fields, not from the view: lunar mode joins the year with the first
     * two entries of solarToLunar's result, Gregorian mode writes year, month and day, and both
     * append the week number and weekday from the utility classes.
     */
    private fun getSelectTime() {
        if (isShowLunar) {
            val lunar = BKLunarUtil.solarToLunar(year, month, day)
            tvSelectTime!!.text = year.toString()+"年" + lunar[0] + lunar[1] + " [${BKCalendarUtils.getNumberWeek(year, month, day)}周]${BKDateUtils.getWeek(year,month,day)}"
        } else {
            tvSelectTime!!.text = year.toString() + "年" + month + "月" + day + "日 [${BKCalendarUtils.getNumberWeek(year, month, day)}周]${BKDateUtils.getWeek(year,month,day)}"
        }
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                // Acts only when switching away from lunar, so tapping the tab that is already
                // active does nothing; it moves the white-on-red styling onto this tab and puts
                // the view in Gregorian mode.
                R.id.tv_solar -> if (isShowLunar) {
                    isShowLunar = false
                    tvSolar!!.setTextColor(Color.parseColor("#FFFFFF"))
                    tvSolar!!.setBackgroundResource(R.drawable.lprg_shape_calendar_red_left_2)
                    tvLunar!!.setTextColor(Color.parseColor("#BE4943"))
                    tvLunar!!.setBackgroundResource(R.drawable.lprg_shape_calendar_right_2)
                    getSelectTime()

                       calendarView!!.toGregorianMode();

                }

                // Mirror of the solar branch: it runs only when leaving Gregorian mode, highlights
                // the lunar tab and switches the view to lunar mode.
                R.id.tv_lunar -> if (!isShowLunar) {
                    isShowLunar = true
                    tvSolar!!.setTextColor(Color.parseColor("#BE4943"))
                    tvSolar!!.setBackgroundResource(R.drawable.lprg_shape_calendar_left_2)
                    tvLunar!!.setTextColor(Color.parseColor("#FFFFFF"))
                    tvLunar!!.setBackgroundResource(R.drawable.lprg_shape_calendar_red_right_2)
                    getSelectTime()
                    calendarView!!.toLunarMode();
                }
                // Passes no date, so picking today is left to the listener; the dialog dismisses
                // even when no listener is set.
                R.id.tv_today -> {
                    listener?.toDay()
                    dismiss()
                }

                R.id.tv_sure -> {
                    // Reads the date from the view at tap time rather than from the fields, then
                    // converts the month to 1-based before handing it over.
                    val calendarData: BKGregorianLunarCalendarView.CalendarData = calendarView!!.calendarData
                    val calendar: Calendar = calendarData.calendar
                    listener?.toDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1,
                        calendar[Calendar.DATE]
                    )
                    dismiss()
                }
            }
        }

    }

    /**
     * 设置 选择按钮 监听
     *
     * @param listener 监听
     */
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        // Has the same effect as assigning the public listener property directly; passing null
        // clears it.
        this.listener = listener
    }
}
