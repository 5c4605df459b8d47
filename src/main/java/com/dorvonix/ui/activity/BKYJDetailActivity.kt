/*
 * Lists the days in a date range whose almanac entries contain a given activity, searching either
 * the 宜 entries or the 忌 entries as chosen by the "type" intent extra. initView reads the extras,
 * sets the range from now to 90 days later and runs the first search. startDate and endDate drive
 * the rest. The two date dialogs and the weekend switch change the range or the filter, then call
 * initTime to refresh the labels and cached date parts, and search to rebuild the list and its
 * count header.
 */
package com.dorvonix.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.talrevo.luck.ext.showInterstitial
import com.dorvonix.ui.R
import com.dorvonix.ui.adapter.BKYJAdapter
import com.dorvonix.ui.base.BaseActivity
import com.velbedor.weather.prophet.dialog.BKCalendarSelectDialog
import com.dorvonix.ui.utils.BKDateUtil
import com.dorvonix.ui.utils.BKDateUtils
import com.dorvonix.ui.utils.BKRxUtils
import com.dorvonix.ui.utils.BKStatusBarUtil
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import kotlinx.android.synthetic.main.bk_activity_yj_detail.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BKYJDetailActivity : BaseActivity() {

    /**
     * 1 makes search read each day's Yi list and labels it 宜; any other value reads the Ji list
     * and labels it 忌.
     */
    var type : Int = 1
    var adapter: BKYJAdapter? = null
    var content : String?= null

    /**
     * Split-out parts of startDate and endDate. initTime rewrites them in initView before any
     * dialog opens, and the dialogs use them to preselect a date.
     */
    private var startYear : Int = 2021
    private var startMonth : Int = 5
    private var startDay : Int = 20
    private var endYear : Int = 2021
    private var endMonth : Int = 8
    private var endDay : Int = 20

    private var startDate : Date? = null
    private var endDate : Date? = null

    var dayList : MutableList<Date>? = null
    /**
     * When true, search counts only days whose lunar week is 0 or 6; when false, it checks every
     * day in the range.
     */
    var isShowWeekend : Boolean = false

    private var calendarSelectDialog : BKCalendarSelectDialog?= null
    private var calendarSelectDialog2 : BKCalendarSelectDialog?= null
    override fun setLayoutId(): Int {
        return R.layout.bk_activity_yj_detail
    }

    override fun initView(savedInstanceState: Bundle?) {

        // A missing content extra leaves content null, and null is never equal to any entry, so
        // search finds no days.
        type = intent.getIntExtra("type", 1)
        content = intent.getStringExtra("content")

        BKStatusBarUtil.setPaddingSmart(this, rl_top)

        iv_back.setOnClickListener {
            this.finish()
        }
        tv_yj_title.text = ""+(if(type == 1) "宜" else "忌")+content

        showInterstitial(this)

        adapter = BKYJAdapter()
        rl_day.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rl_day.isNestedScrollingEnabled = false
        rl_day.adapter = adapter

        // The default range runs from the current moment to 90 days later, the same span the
        // dialogs allow at most.
        startDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar.add(Calendar.DAY_OF_MONTH,90)
        endDate = calendar.time;

        initTime()

        BKRxUtils.doubleClick(ll_start_time, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                showDialogStart()
            }
        }, 1L)

        BKRxUtils.doubleClick(ll_end_time, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                showDialogEnd()
            }
        }, 1L)

        // The switch starts selected, so the first search lists weekend days only. Each tap flips
        // this, then refreshes the labels and searches again.
        s_v.isSelected = true
        isShowWeekend = true

        s_v.setOnClickListener{
            s_v.isSelected = !s_v.isSelected
            if(s_v.isSelected){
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

    /**
     * Writes each label as y.m.d, then 周 with the Chinese weekday, then the lunar month with 月 and
     * the lunar day. For example, a start on 2021-05-20 begins "2021.5.20 周".
     */
    private fun initTime(){
        var lunar : Lunar
        var solar : Solar
        solar = Solar(startDate)
        startYear = solar.year
        startMonth = solar.month
        startDay = solar.day

        lunar = Lunar(startDate)

        tv_start_time.text =  startYear.toString()+"."+startMonth+"."+startDay+" 周"+solar.weekInChinese+" "+lunar.monthInChinese+"月"+lunar.dayInChinese

        solar = Solar(endDate)

        endYear = solar.year
        endMonth = solar.month
        endDay = solar.day
        lunar = Lunar(endDate)
        tv_end_time.text =  endYear.toString()+"."+endMonth+"."+endDay+" 周"+solar.weekInChinese+" "+lunar.monthInChinese+"月"+lunar.dayInChinese
    }

    /**
     * Steps from startDate to endDate one day at a time and keeps each day whose Yi list (type 1)
     * or Ji list (other types) has an entry equal to content. The break after the first match adds
     * each day at most once. The cursor moves before each check, so the last day checked is the
     * first one whose getDayInt value reaches endDate's.
     */
    private fun search(){
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        var lunar : Lunar
        dayList = ArrayList()
        // Step back one day so the first increment in the loop lands on startDate
        calendar.add(Calendar.DAY_OF_MONTH,-1)
        while(BKDateUtils.getDayInt(endDate) > BKDateUtils.getDayInt(calendar.time)) {
            calendar.add(Calendar.DAY_OF_MONTH,1)
            lunar = Lunar.fromDate(calendar.time)

            if(type == 1){
                if(!isShowWeekend){
                    for(s in lunar.dayYi){
                        if(s.equals(content)){
                            dayList!!.add(calendar.time)
                            break
                        }
                    }
                }else{
                    // In weekend mode, a day with any other week value is skipped before its
                    // entries are read.
                    if(lunar.week != 0 && lunar.week!= 6){
                        continue
                    }else {
                        for(s in lunar.dayYi){
                            if(s.equals(content)){
                                dayList!!.add(calendar.time)
                                break
                            }
                        }
                    }
                }
            }else{
                if(!isShowWeekend){
                    for(s in lunar.dayJi){
                        if(s.equals(content)){
                            dayList!!.add(calendar.time)
                            break
                        }
                    }
                }else{
                    if(lunar.week != 0 && lunar.week!= 6){
                        continue
                    }else {
                        for(s in lunar.dayJi){
                            if(s.equals(content)){
                                dayList!!.add(calendar.time)
                                break
                            }
                        }
                    }
                }
            }
        }
        // A new header is built on every search, and removing the old one first leaves a single
        // count header on the adapter.
        val headView = LayoutInflater.from(this).inflate(R.layout.bk_item_tv_jy_amount,null,false)
         var spanUtils = SpanUtils.with(headView.findViewById(R.id.tv_days_amount)).append("近期" + (if(type == 1) "宜" else "忌")+content+"的日子共有 ")
         // The count is shown in gold at 17 dp. For example, with 12 matches the header reads the
         // prefix, a highlighted 12, then 天.
         spanUtils.append(dayList!!.size.toString()).setForegroundColor(Color.parseColor("#C49358")).setFontSize(17,true).append(" 天").create()
        adapter!!.removeAllHeaderView()
        adapter!!.addHeaderView(headView)
        adapter!!.setNewInstance(dayList)
    }

    /**
     * Opens a picker seeded with the current start. Picking a date or today replaces startDate. If
     * endDate would then fall before it or more than 90 days after it, endDate moves to 90 days
     * after the new start; for example, moving the start past the end resets the end to start plus
     * 90.
     */
    private fun showDialogStart() {

        calendarSelectDialog = BKCalendarSelectDialog(this, startYear, startMonth, startDay)
        calendarSelectDialog?.setOnSelectButtonListener(object : BKCalendarSelectDialog.OnSelectButtonListener {
            override fun toDate(year: Int, month: Int, day: Int) {
                // The parts are joined and parsed with yyyy-MM-dd, so this start has no time of
                // day, whereas toDay uses the current moment.
                startDate = BKDateUtil.strToDate(year.toString() + "-" + month + "-" + day, "yyyy-MM-dd")
                if(BKDateUtils.getDayInt(endDate) - BKDateUtils.getDayInt(startDate)>90 || BKDateUtils.getDayInt(endDate) < BKDateUtils.getDayInt(startDate)){
                    val calendar = Calendar.getInstance()
                    calendar.time = startDate
                    calendar.add(Calendar.DAY_OF_MONTH,90)
                    endDate = calendar.time;
                }

                initTime()
                search()
            }

            override fun toDay() {
                startDate = Date()
                if(BKDateUtils.getDayInt(endDate) - BKDateUtils.getDayInt(startDate) > 90
                    || BKDateUtils.getDayInt(endDate) < BKDateUtils.getDayInt(startDate) ){
                    val calendar = Calendar.getInstance()
                    calendar.time = startDate
                    calendar.add(Calendar.DAY_OF_MONTH,90)
                    endDate = calendar.time;
                }
                initTime()
                search()
            }
        })
        calendarSelectDialog?.setOnDismissListener(DialogInterface.OnDismissListener { })
        calendarSelectDialog?.show()
    }


    /**
     * Opens a picker seeded with the current end. A choice whose interval from startDate is over
     * 90 or negative shows a toast and leaves endDate as it was; otherwise it becomes endDate and
     * the labels and list are refreshed.
     */
    private fun showDialogEnd() {

        calendarSelectDialog2 = BKCalendarSelectDialog(this, endYear, endMonth, endDay)
        calendarSelectDialog2?.setOnSelectButtonListener(object : BKCalendarSelectDialog.OnSelectButtonListener {
            override fun toDate(year: Int, month: Int, day: Int) {
/*                toDay() 和 toDate 有区别，toDay:今天 toDate：不是今天*/
                val date = BKDateUtil.strToDate(year.toString() + "-" + month + "-" + day, "yyyy-MM-dd")
                val ld : Int = BKDateUtil.getIntervalDaysByDate(startDate,date)
                if (ld > 90){
                    ToastUtils.showLong("抱歉，只能查询90天之内的信息，请重新选择")
                    return
                }
                if ( ld < 0 ){
                    ToastUtils.showLong("结束时间不能在开始时间之前，请重新选择")
                    return
                }

                endDate  = BKDateUtil.strToDate(year.toString() + "-" + month + "-" + day, "yyyy-MM-dd")

                initTime()
                search()
            }

            override fun toDay() {
                // Formatting today as yyyy-MM-dd and parsing it back gives today at midnight in
                // the default time zone, matching the time-free dates parsed in toDate.
                val date = SimpleDateFormat("yyyy-MM-dd").parse(BKDateUtil.toLocaleString(Date(),"yyyy-MM-dd"))
                val ld : Int  = BKDateUtil.getIntervalDaysByDate(startDate, date)

                if (ld > 90){
                    ToastUtils.showLong("抱歉，只能查询90天之内的信息，请重新选择")
                    return
                }

                if ( ld < 0 ){
                    ToastUtils.showLong("结束时间不能在开始时间之前，请重新选择")
                    return
                }

                endDate = date
                initTime()
                search()
            }
        })
        calendarSelectDialog2?.setOnDismissListener(DialogInterface.OnDismissListener { })
        calendarSelectDialog2?.show()
    }

    /**
     * Left empty because initView does all setup and the first search.
     */
    override fun initData() {

    }
}
