/*
 * Searches for a term, passed as the content extra, in each day's lunar almanac between startDate
 * and endDate: dayYi when type is 1, dayJi otherwise. The matching days appear in a BKYJAdapter
 * list under a header that shows how many there are. initView sets the range from today to 90 days
 * later, then calls initTime and search. The weekend toggle and the two calendar dialogs change
 * the shared range or filter fields and then call initTime and search in that order, so the
 * labels, the year/month/day fields and the results stay in step.
 */
package com.velbedor.weather.prophet.ui.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedor.weather.prophet.adapter.BKYJAdapter
import com.velbedor.weather.prophet.dialog.BKCalendarSelectDialog
import com.velbedor.weather.prophet.ext.click
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.util.BKDateUtil
import com.velbedor.weather.prophet.util.BKDateUtils
import com.velbedor.weather.prophet.util.BKRxUtils
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.mywhether.weather.forecast.R
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BKYJDetailActivity : BaseActivity(){
    /**
     * Read from the Intent with a default of 1. A value of 1 searches dayYi and uses the first
     * title prefix; any other value searches dayJi and uses the second.
     */
    var type = 1
    var content:String ?= null
    /**
     * Inclusive bounds of the search. initView sets both before search first runs, and search
     * needs them to be non-null.
     */
    private var startDate:Date? = null
    private var endDate: Date? = null
    var dayList:MutableList<Date>? = null
    var adapter: BKYJAdapter ?= null
    /**
     * Starting values only: initTime overwrites all six fields from startDate and endDate during
     * initView, and the dialogs open on those overwritten values.
     */
    private var startYear: Int = 2021
    private var startMonth: Int = 5
    private var startDay = 20

    private var endYear: Int = 2021
    private var endMonth: Int = 8
    private var endDay = 20


    private var calendarSelectDialog: BKCalendarSelectDialog ?= null
    private var calendarSelectDialog2: BKCalendarSelectDialog ?= null
    /**
     * When true, search keeps only days whose week is 0 or 6. The s_v button's selected state
     * mirrors this flag, and both start out on.
     */
    var isShowWeekend = false

    override fun setLayoutId(): Int {
        return com.velbedor.weather.prophet.R.layout.bk_activity_yj_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        content = intent.getStringExtra("content")
        BKStatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }
        findViewById<TextView>(R.id.tv_yj_title).text = if(type==1) "宜${content}" else "忌${content}"
        adapter = BKYJAdapter()

        findViewById<RecyclerView>(R.id.rl_day).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rl_day).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rl_day).adapter = adapter

        startDate =  Date()

        val calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar.add(Calendar.DATE, 90)
        endDate  = calendar.time
        initTime()

        BKRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_start_time), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                showDialogStart()
            }
        }, 1L)

        BKRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_end_time), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                showDialogEnd()
            }
        }, 1L)
        findViewById<ImageButton>(R.id.s_v).isSelected = true
        isShowWeekend = true
        // Flips the selection and the filter together. Both branches re-render the labels and
        // rerun search over the same range.
        findViewById<ImageButton>(R.id.s_v).click {
            findViewById<ImageButton>(R.id.s_v).isSelected = !findViewById<ImageButton>(R.id.s_v).isSelected
            if(findViewById<ImageButton>(R.id.s_v).isSelected){
                isShowWeekend = true
                initTime()
                search()
            }else{
                isShowWeekend = false
                initTime()
                search()
            }

        }
        search()
    }
    override fun initData() {

    }

    /**
     * Splits each bound into year, month and day through Solar, which the dialogs use as their
     * starting selection. Each label reads year.month.day, then the weekday, then the lunar month
     * and day from Lunar.
     */
    private fun initTime(){
        val solar =  Solar(startDate)
        startYear   = solar.year
        startMonth   = solar.month
        startDay = solar.day
        val lunar = Lunar(startDate)
        findViewById<TextView>(R.id.tv_start_time).text = ("${startYear}.${startMonth}.${startDay} 周${solar.getWeekInChinese()} ${lunar.monthInChinese}月${lunar.dayInChinese}")
        val solar1 =  Solar(endDate)
        endYear   = solar1.year
        endMonth   = solar1.month
        endDay = solar1.day
        val lunar1 = Lunar(endDate)
        findViewById<TextView>(R.id.tv_end_time).text = ("${endYear}.${endMonth}.${endDay} 周${solar1.getWeekInChinese()} ${lunar1.monthInChinese}月${lunar1.dayInChinese}")
    }


    /**
     * Builds dayList anew on every call, so no results carry over from an earlier range or filter.
     */
    private fun search(){
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        dayList = ArrayList<Date>()
        // Stepping back one day and advancing at the top of the loop makes startDate the first day
        // checked and endDate the last. With getDayInt values 10 and 12, the calendar goes 9, 10,
        // 11, 12 and stops. If the end's value is below the start's, nothing is added and the
        // header shows 0.
        calendar.add(Calendar.DATE, -1)
        while (BKDateUtils.getDayInt(endDate)  > BKDateUtils.getDayInt( calendar.time)){
            calendar.add(Calendar.DATE, 1)
            val date = calendar.time
            val lunar = Lunar.fromDate(date)
            if(type==1){

                // The weekend filter runs before the term match, so weekday dates are skipped
                // without reading their lists.
                if(isShowWeekend && !(lunar.week == 0 ||lunar.week == 6)  ){
                    continue
                }

                // Stops at the first equal entry, so each date is added at most once.
                for (s in lunar.dayYi) {
                    if(s == content){
                        dayList!!.add(date)
                        break
                    }
                }

            }else{
                if(isShowWeekend && !(lunar.week == 0 ||lunar.week == 6)){
                    continue
                }
                for (s in lunar.dayJi) {
                    if(s == content){
                        dayList!!.add(date)
                        break
                    }
                }
            }
        }

        // The header is inflated anew on each search. SpanUtils writes the sentence into
        // tv_days_amount, with the count coloured and set to 17 dp.
        val header = LayoutInflater.from(this).inflate(com.velbedor.weather.prophet.R.layout.bk_item_tv_jy_amount, null, false)
        val span = SpanUtils.with(header.findViewById<TextView>(com.velbedor.weather.prophet.R.id.tv_days_amount))
            .append("近期${if(type == 1) "宜" else "忌"}${content}的日子共有 ")
        span.append("${dayList!!.size}").setForegroundColor(Color.parseColor("#C49358")).setFontSize(17, true)
            .append(" 天").create()
        // Clearing first keeps a single header; otherwise each rerun would stack another one above
        // the list.
        adapter!!.removeAllHeaderView()
        adapter!!.addHeaderView(header)


        adapter!!.setNewInstance(dayList)

    }

    // 显示时间
    private fun showDialogStart() {
        calendarSelectDialog =
            BKCalendarSelectDialog(this, startYear, startMonth, startDay)
        calendarSelectDialog?.setOnSelectButtonListener(object :
            BKCalendarSelectDialog.OnSelectButtonListener {
            override fun toDay() {
                startDate = Date()

                // Choosing a start never fails. If the end now falls before the start or more than
                // 90 days after it, the end moves to start plus 90. For example, with the end 90
                // days after the old start, a new start 10 days earlier gives a 100-day gap, so
                // the end is reset.
                if(  BKDateUtils.getDayInt(endDate)  - BKDateUtils.getDayInt(startDate)   >90 ||  BKDateUtils.getDayInt(endDate)  < BKDateUtils.getDayInt(startDate)  ){
                    val calendar = Calendar.getInstance()
                    calendar.time = startDate
                    calendar.add(Calendar.DATE, 90)
                    endDate  = calendar.time
                }
                initTime()
                search()
            }

            override fun toDate(year: Int, month: Int, day: Int) {
                startDate =  BKDateUtil.strToDate("${year}-${month}-${day}", "yyyy-MM-dd")

                if(  BKDateUtils.getDayInt(endDate)  - BKDateUtils.getDayInt(startDate)   >90 || BKDateUtils.getDayInt(endDate) < BKDateUtils.getDayInt(startDate)){
                    val calendar = Calendar.getInstance()
                    calendar.time = startDate
                    calendar.add(Calendar.DATE, 90)
                    endDate  = calendar.time
                }
                initTime()
                search()
            }


        })

        calendarSelectDialog?.setOnDismissListener {

        }
        calendarSelectDialog?.show()
    }

    // 显示时间
    private fun showDialogEnd() {
        calendarSelectDialog2 =
            BKCalendarSelectDialog(this, endYear, endMonth, endDay)
        calendarSelectDialog2?.setOnSelectButtonListener(object :
            BKCalendarSelectDialog.OnSelectButtonListener {
            override fun toDay() {
                // Formatting to a date-only string and parsing it back gives today at midnight,
                // dropping the time of day.
                val time2 =   BKDateUtil.toLocaleString(Date(),"yyyy-MM-dd")
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val now =  sdf.parse(time2)

                // Unlike the start dialog, this dialog adjusts nothing. An interval above 90 or
                // below 0 shows a toast and leaves the range and the results as they were.
                if(BKDateUtil.getIntervalDaysByDate(startDate, now) >90  ){
                    ToastUtils.showLong("抱歉，只能查询90天之内的信息，请重新选择")
                    return
                }

                if(  BKDateUtil.getIntervalDaysByDate(startDate, now) < 0  ){
                    ToastUtils.showLong("结束时间不能在开始时间之前，请重新选择")
                    return
                }
                endDate = now
                initTime()
                search()

            }

            // Applies the same two checks as toDay to the date built from the picked year, month
            // and day.
            override fun toDate(year: Int, month: Int, day: Int) {

                if(  BKDateUtil.getIntervalDaysByDate(startDate,  BKDateUtil.strToDate("${year}-${month}-${day}", "yyyy-MM-dd")) >90  ){
                    ToastUtils.showLong("抱歉，只能查询90天之内的信息，请重新选择")
                    return
                }
                if(    BKDateUtil.getIntervalDaysByDate(startDate,  BKDateUtil.strToDate("${year}-${month}-${day}", "yyyy-MM-dd")) < 0  ){
                    ToastUtils.showLong("结束时间不能在开始时间之前，请重新选择")
                    return
                }
                endDate =  BKDateUtil.strToDate("${year}-${month}-${day}", "yyyy-MM-dd")
                initTime()
                search()
            }
        })

        calendarSelectDialog2?.setOnDismissListener {

        }
        calendarSelectDialog2?.show()
    }



}
