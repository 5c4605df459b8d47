/*
 * Shows a month calendar and keeps one selected Gregorian date, refreshing the title, the today
 * button and the lunar, week and gan-zhi text whenever that date changes. Each way of changing the
 * date (tapping a day, the today button, paging months, the picker dialog) first moves
 * BKCalendarView and then calls dealData, which stores the date and calls getLunarDate. Pager
 * callbacks caused by the title click and its dialog are told apart from user paging by
 * isClickOrDialog, which the title click sets and onDismiss clears. init does its setup only once,
 * guarded by isInit, whether it is reached from initView or from onHiddenChanged. It also wires
 * several panel rows to post an "interstitial" event and open a web page.
 */
package com.dorvonix.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talrevo.base.YSky
import com.blankj.utilcode.util.LogUtils
import com.dorvonix.ui.R
import com.dorvonix.ui.activity.BKAlmanacActivity
import com.dorvonix.ui.base.BaseFragment
import com.velbedor.weather.prophet.dialog.BKCalendarSelectDialog
import com.dorvonix.ui.ext.UIEventBus
import com.dorvonix.ui.utils.BKCalendarUtil
import com.dorvonix.ui.utils.BKCalendarUtils
import com.dorvonix.ui.utils.BKDateUtil
import com.dorvonix.ui.utils.BKDateUtils
import com.dorvonix.ui.utils.BKLunarUtil
import com.dorvonix.ui.utils.BKRxUtils
import com.dorvonix.ui.utils.BKStatusBarUtil
import com.dorvonix.ui.utils.BKWebHelper
import com.dorvonix.ui.view.BKCalendarView
import com.nlf.calendar.Lunar
import org.greenrobot.eventbus.EventBus

class CalendarFragment : BaseFragment(), DialogInterface.OnDismissListener {

    /**
     * Rebuilt on every showDialog call so the dialog always starts from the currently selected
     * date.
     */
    private var calendarSelectDialog: BKCalendarSelectDialog? = null
    /**
     * mYear, mMonth and mDay hold the date last passed to dealData. They stay 0 until init's first
     * dealData call, and they are what the almanac screen and the picker dialog receive.
     */
    private var mYear = 0 // 公历年
    private var mMonth = 0 // 公历月
    private var mDay = 0
    /**
     * Page index last reported by the pager listener. Starting at -1 means the first reported
     * position of 0 or more is treated as a move forward.
     */
    private var currentPosition = -1
    /**
     * While true, pager callbacks only record the position and do not replace the day that was
     * chosen through the title click or dialog.
     */
    private var isClickOrDialog = false //是否点击件按钮或跳转弹窗
    /**
     * Read once when the fragment is created; every "is this today" check in the fragment compares
     * against this array.
     */
    private var cDate = BKCalendarUtil.getCurrentDate() //当前时间   输出为：int[year,month,day]
    /**
     * Lets init run its setup only once, even though both initView and onHiddenChanged call it.
     */
    private var isInit = false

    override fun setLayoutResId(): Int {
        return R.layout.bk_fragment_calendar
    }

    override fun initView() {
        LogUtils.e("CalendarFragment initView")
        init()
    }


    /**
     * The flag is set before any view setup, so a second call returns at once and listeners are
     * never attached twice.
     */
    private fun init() {
        if (isInit) {
            return
        }
        isInit = true

        BKStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_calendar_top))

        // The setters must run before init(): the calendar opens on the current month as
        // "year.month", with the current day as the single selection "year.month.day".
        requireView().findViewById<BKCalendarView>(R.id.calendarView)
            .setInitDate(
                cDate[0].toString() + "." + cDate[1]
            )
            .setSingleDate(cDate[0].toString() + "." + cDate[1] + "." + cDate[2])
            .init()

        // Compares the new page with the previous one to choose a default day. Example:
        // currentPosition 5 and position 4 gives "past", so the last day of that month is
        // selected; position 6 gives "future", so day 1 is selected; the same position selects
        // nothing.
        requireView().findViewById<BKCalendarView>(R.id.calendarView)
            .setOnPagerChangeListener { position, date ->
                Log.e("position", position.toString())
                // Only the position is recorded here, so the next real swipe is still compared
                // against the right page.
                if (isClickOrDialog) {
                    currentPosition = position
                    return@setOnPagerChangeListener
                }
                if (position < currentPosition) {

                    setDateDefault(date[0], date[1], "past")

                } else {

                    if (position > currentPosition) {

                        setDateDefault(date[0], date[1], "future")

                    }
                }
                // Must run after the comparison so that the next callback measures its direction
                // from this page.
                currentPosition = position
            }

        // bean.solar holds the tapped day as year, month, day; the view is moved first and the
        // fragment state is updated after.
        requireView().findViewById<BKCalendarView>(R.id.calendarView)
            .setOnSingleChooseListener { view, bean ->
                //bean为当前点击的日期
                requireView().findViewById<BKCalendarView>(R.id.calendarView)
                    .toSpecifyDate(bean.solar[0], bean.solar[1], bean.solar[2])
                dealData(bean.solar[0], bean.solar[1], bean.solar[2])
            }
        // Same sequence as the dialog's toDay callback: the view jumps to today and the texts are
        // rebuilt from cDate.
        requireView().findViewById<ImageView>(R.id.iv_today).setOnClickListener {
            requireView().findViewById<BKCalendarView>(R.id.calendarView).today()
            dealData(cDate[0], cDate[1], cDate[2])
        }

        // The flag is raised before the dialog opens, so pager callbacks caused by the dialog's
        // jumps do not reset the chosen day.
        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener {
            isClickOrDialog = true
            showDialog()
        }

        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
        }

        // Passes the selected date to the almanac screen as an int array of year, month, day under
        // the key "time".
        requireView().findViewById<LinearLayout>(R.id.ll_lunarDay).setOnClickListener {
            YSky.tracPageShow("sjwfzs_almanac")
            val intent = Intent(activity, BKAlmanacActivity::class.java)
            val bundle = Bundle()
            bundle.putIntArray("time", intArrayOf(mYear, mMonth, mDay))
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // Fills the title, today button and lunar texts for the starting date; without this call
        // they stay empty until the first interaction.
        dealData(cDate[0], cDate[1], cDate[2])

        // The bottom entry panel stays in its layout state unless yIsShow is true.
        if (YSky.yIsShow){
            requireView().findViewById<LinearLayout>(R.id.ll_botoom).visibility = View.VISIBLE
        }

        // Each row below goes through BKRxUtils.doubleClick with an OnEvent callback that records
        // a page show, posts the "interstitial" event and opens a web page with a title. This
        // first row records the page show before posting; the rows after it post first.
        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_sm), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                YSky.tracPageShow("sjwfzs_luck_bzsm")

                EventBus.getDefault().post(UIEventBus.getInstance("interstitial"))

                BKWebHelper.showWeb(
                    requireActivity(),
                    "https://fortune.example/yishengbazixiangpi/index?channel=sw_amr9_00001",
                    "八字算命"
                )
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_ys), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                EventBus.getDefault().post(UIEventBus.getInstance("interstitial"))

                YSky.tracPageShow("sjwfzs_luck_nys")

                BKWebHelper.showWeb(
                    requireActivity(),
                    "https://fortune.example/bazijingpi/index?channel=sw_amr9_00001",
                    "2023运势"
                )
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_hh), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                EventBus.getDefault().post(UIEventBus.getInstance("interstitial"))

                YSky.tracPageShow("sjwfzs_luck_bzhh")

                BKWebHelper.showWeb(
                    requireActivity(),
                    "https://fortune.example/bazihehun/index?channel=sw_amr9_00001",
                    "八字合婚"
                )
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_hy), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                EventBus.getDefault().post(UIEventBus.getInstance("interstitial"))

                YSky.tracPageShow("sjwfzs_luck_bzhy")

                BKWebHelper.showWeb(
                    requireActivity(),
                    "https://fortune.example/baziyinyuan/index?channel=sw_amr9_00001",
                    "八字姻缘"
                )
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_bzcy), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                EventBus.getDefault().post(UIEventBus.getInstance("interstitial"))

                YSky.tracPageShow("sjwfzs_luck_bzcy")

                BKWebHelper.showWeb(
                    requireActivity(),
                    "https://fortune.example/yishengcaiyun/index?channel=sw_amr9_00001",
                    "八字财运"
                )
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_xmfx), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                EventBus.getDefault().post(UIEventBus.getInstance("interstitial"))

                YSky.tracPageShow("sjwfzs_luck_xmfx")

                BKWebHelper.showWeb(
                    requireActivity(),
                    "https://fortune.example/xingmingpiming/index?channel=sw_amr9_00001",
                    "姓名分析"
                )
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_hdxq), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                EventBus.getDefault().post(UIEventBus.getInstance("interstitial"))

                YSky.tracPageShow("sjwfzs_luck_hdxq")

                BKWebHelper.showWeb(
                    requireActivity(),
                    "https://fortune.example/huangdaxian/index?channel=sw_amr9_00001",
                    "黄大仙签"
                )
            }
        })

        // Last of the rows; its page-show key and its title differ from the rows above in the same
        // way as the others.
        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_zy), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                EventBus.getDefault().post(UIEventBus.getInstance("interstitial"))

                YSky.tracPageShow("sjwfzs_luck_xzny")

                BKWebHelper.showWeb(
                    requireActivity(),
                    "https://fortune.example/jingpinxingzuonianyun/index?channel=sw_amr9_00001",
                    "2023星座运"
                )
            }
        })

    }

    private fun showGuide() {
    }

    /**
     * The dialog is seeded with the selected date. Its toDay and toDate callbacks repeat the today
     * button and day-tap sequences: the view is moved, then dealData runs.
     */
    private fun showDialog() {

        calendarSelectDialog = BKCalendarSelectDialog(requireActivity(), mYear, mMonth, mDay)
        calendarSelectDialog!!.setOnSelectButtonListener(object : BKCalendarSelectDialog.OnSelectButtonListener {
            override fun toDay() {
                requireView().findViewById<BKCalendarView>(R.id.calendarView).today()
                dealData(cDate[0], cDate[1], cDate[2])
            }

            override fun toDate(year: Int, month: Int, day: Int) {
                requireView().findViewById<BKCalendarView>(R.id.calendarView)
                    .toSpecifyDate(year, month, day)
                dealData(year, month, day)
            }
        })
        // This fragment is the dismiss listener, so closing the dialog by any path lets onDismiss
        // clear isClickOrDialog.
        calendarSelectDialog!!.setOnDismissListener(this)
        calendarSelectDialog!!.show()
    }

    /**
     * Each time the fragment becomes visible it calls init, and isInit turns every call after the
     * first into a no-op.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("CalendarFragment onHiddenChanged $hidden")
        if (!hidden){
            init()
        }
    }

    /**
     * 设置日期
     */
    private fun setDateDefault(year: Int, month: Int, type: String) {
        // The current month always wins and selects today. A type other than "past" or "future"
        // does nothing for any other month. Example: paging back into a 30-day month selects day
        // 30, as returned by getLastDayOfMonth.
        if (cDate[0] == year && cDate[1] == month) { //如果当前日期是今天的月，则返回今天

            requireView().findViewById<BKCalendarView>(R.id.calendarView).today()
            dealData(cDate[0], cDate[1], cDate[2])

        } else if (type == "past") { //跳转到上一月时显示为该月最后一天

            requireView().findViewById<BKCalendarView>(R.id.calendarView).toSpecifyDate(
                year, month, BKCalendarUtils.getLastDayOfMonth(
                    year, month
                )
            )
            dealData(
                year, month, BKCalendarUtils.getLastDayOfMonth(
                    year, month
                )
            )

        } else if (type == "future") { //跳转到下一月默认为1号

            requireView().findViewById<BKCalendarView>(R.id.calendarView)
                .toSpecifyDate(year, month, 1)
            dealData(year, month, 1)

        }
    }

    /**
     * 处理日期变化时的数据
     * @param year
     * @param month
     * @param day
     */
    private fun dealData(year: Int, month: Int, day: Int) {
        // The fields are stored first because getLunarDate reads them instead of taking
        // parameters.
        mYear = year
        mMonth = month
        mDay = day
        // The today button is hidden only when year, month and day all equal cDate; any other date
        // shows it.
        if (cDate[0] == mYear && cDate[1] == mMonth) {
            if (cDate[2] == mDay) {
                requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
        }
        if (requireView().findViewById<TextView>(R.id.tv_title) == null) {
            return
        }
        // The title shows only the year and month, for example "year年month月".
        requireView().findViewById<TextView>(R.id.tv_title).text =
            year.toString() + "年" + month + "月"
        getLunarDate()
    }

    /**
     * 显示所选日期的农历、周数及干支信息
     */
    private fun getLunarDate() {
        // Of the array returned by solarToLunar, only the first two entries are joined for the
        // lunar-day text.
        val ss = BKLunarUtil.solarToLunar(mYear, mMonth, mDay)
        if (requireView().findViewById<TextView>(R.id.tv_lunarDay) == null) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_lunarDay).text =
            ss[0] + ss[1]

        // Combines the week number of the year from BKCalendarUtils with the weekday from
        // BKDateUtils.
        requireView().findViewById<TextView>(R.id.tv_week).text = "第" + BKCalendarUtils.getNumberWeek(mYear, mMonth, mDay) + "周 " + BKDateUtils.getWeek(mYear, mMonth, mDay) + " 宜忌"

        // The date is rebuilt as an unpadded "year-month-day" string and parsed with the pattern
        // "yyyy-MM-dd" before being handed to Lunar.fromDate.
        val lunar = Lunar.fromDate(
            BKDateUtil.strToDate(
                mYear.toString() + "-" + mMonth + "-" + mDay,
                "yyyy-MM-dd"
            )
        )

        // Shows the gan-zhi year, the gan-zhi day and the zodiac animal of the lunar year.
        requireView().findViewById<TextView>(R.id.tv_attributes).text = lunar.yearInGanZhi + "年 " + lunar.dayInGanZhi + "日[属"+lunar.yearShengXiao+"]"
    }

    /**
     * Only logs; all data loading happens in init through dealData.
     */
    override fun initData() {
        LogUtils.e("calendar initData")
    }

    /**
     * Clears the flag set by the title click, so pager callbacks go back to choosing a default
     * day.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        isClickOrDialog = false
    }

}
