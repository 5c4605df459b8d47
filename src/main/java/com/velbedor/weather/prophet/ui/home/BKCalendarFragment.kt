/*
 * Shows a month calendar with a details panel for the selected day. On first display, init points
 * the calendar at today, wires the listeners and fills the panel. Every route that changes the
 * selection ends in dealData: tapping a day, swiping a page, the today button or the picker
 * dialog. dealData stores the year, month and day fields, updates the today button and title, then
 * calls getLunarDate to write the lunar, week and stem-branch text. While the picker dialog is in
 * use, isClickOrDialog makes page changes only record their position instead of choosing a default
 * day.
 */
package com.velbedor.weather.prophet.ui.home

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbedor.weather.prophet.calendarcore.utils.BKCalendarUtil
import com.velbedor.weather.prophet.calendarcore.utils.BKLunarUtil
import com.velbedor.weather.prophet.calendarcore.weiget.BKCalendarView
import com.velbedor.weather.prophet.dialog.BKCalendarSelectDialog
import com.velbedor.weather.prophet.ext.showXN
import com.velbedor.weather.prophet.ui.base.BaseFragment
import com.velbedor.weather.prophet.ui.mine.BKProtectActivity
import com.velbedor.weather.prophet.ui.web.BKWebHelper
import com.velbedor.weather.prophet.util.BKCalendarUtils
import com.velbedor.weather.prophet.util.BKDateUtil
import com.velbedor.weather.prophet.util.BKDateUtils
import com.velbedor.weather.prophet.util.BKRxUtils
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.blankj.utilcode.util.LogUtils
import com.mywhether.weather.forecast.R
import com.nlf.calendar.Lunar
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.support.v4.startActivity

/**
 * Implements OnDismissListener so the picker dialog can clear isClickOrDialog when it closes.
 */
class BKCalendarFragment : BaseFragment(), DialogInterface.OnDismissListener {
    private var calendarSelectDialog: BKCalendarSelectDialog? = null
    /**
     * Set true when the title is tapped and cleared in onDismiss; while true, the pager listener
     * only records the new position.
     */
    private var isClickOrDialog: Boolean = false
    private var isInit = false

    /**
     * The selected date, written only by dealData and zero until init first calls it; read by the
     * almanac click and used to seed the picker dialog.
     */
    private var mDay = 0
    private var mMonth = 0
    private var mYear = 0

    /**
     * Last page index seen by the pager listener; with -1 as the start, the first reported
     * position of 0 or more counts as a forward move.
     */
    private var currentPosition = -1
    /**
     * Today's date, read once when the fragment is built, as year at index 0, month at 1 and day
     * at 2; every "is this today" check compares against it.
     */
    private var cDate = BKCalendarUtil.getCurrentDate()
    /**
     * init also guards itself with isInit, so this check only skips a needless call.
     */
    override fun initView() {
        LogUtils.e("CalendarFragment initView")
        if (!isInit) {
            init()
        }
    }

    private fun init() {
        if (isInit){
            return
        }
        isInit = true
        // Pads the top bar so it sits below the status bar.
        BKStatusBarUtil.setPaddingSmart(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.rl_calendar_top))
        // The initial page is given as "year.month" and the selected day as "year.month.day", both
        // built from cDate.
        requireView().findViewById<BKCalendarView>(R.id.calendarView)
                .setInitDate("${cDate[0]}.${cDate[1]}")
                .setSingleDate("${cDate[0]}.${cDate[1]}.${cDate[2]}")
                .init()
        // dates carries the year and month of the page now shown.
        requireView().findViewById<BKCalendarView>(R.id.calendarView).setOnPagerChangeListener { position, dates ->
            Log.e("position", position.toString())
            // Jumps from the dialog already pick an exact day through toSpecifyDate, so choosing a
            // default day here would override it.
            if (isClickOrDialog) {
                // 点击跳转
                currentPosition = position
                return@setOnPagerChangeListener
            }
            // A lower page index is an earlier month, so the comparison gives the swipe direction;
            // an unchanged position picks nothing.
            if (position < currentPosition) {
                setDateDefault(dates[0], dates[1], "past")
            } else if (position > currentPosition) {
                setDateDefault(dates[0], dates[1], "future")
            }
            currentPosition = position
        }
        // Re-centres the calendar on the tapped day before refreshing the panel.
        requireView().findViewById<BKCalendarView>(R.id.calendarView).setOnSingleChooseListener { _, bean ->
            requireView().findViewById<BKCalendarView>(R.id.calendarView).toSpecifyDate(bean.solar[0], bean.solar[1], bean.solar[2])
            dealData(bean.solar[0], bean.solar[1], bean.solar[2])
        }
        requireView().findViewById<ImageView>(R.id.iv_today).setOnClickListener {
            requireView().findViewById<BKCalendarView>(R.id.calendarView).today()
            dealData(cDate[0], cDate[1], cDate[2])
        }
        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener {
            isClickOrDialog = true
            showDialog()
        }
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "setting")
            startActivity<BKProtectActivity>()
        }
        // Opens the almanac screen with the selection passed as the int array "time" in year,
        // month, day order.
        requireView().findViewById<LinearLayout>(R.id.ll_lunarDay).setOnClickListener {
            val intent = Intent(activity, BKAlmanacActivity::class.java)
            val bundle = Bundle()
            bundle.putIntArray("time", intArrayOf(mYear, mMonth, mDay));
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // Fills the panel for today; dealData hides the today button because the date equals
        // cDate.
        dealData(cDate[0], cDate[1], cDate[2])
        requireView().findViewById<LinearLayout>(R.id.ll_botoom).visibility = View.GONE
        // Each of these rows registers its handler through BKRxUtils.doubleClick; the handler
        // opens a web page with a fixed title through BKWebHelper.
        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_sm), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(requireActivity(),
                    "https://fortune.example/yishengbazixiangpi/index?channel=YOUR_CHANNEL_ID", "八字算命")
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_ys), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(requireActivity(),
                    "https://fortune.example/bazijingpi/index?channel=YOUR_CHANNEL_ID", "2021运势")
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_hh), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(requireActivity(),
                    "https://fortune.example/bazihehun/index?channel=YOUR_CHANNEL_ID", "八字合婚")
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_hy), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(requireActivity(),
                    "https://fortune.example/baziyinyuan/index?channel=YOUR_CHANNEL_ID", "八字姻缘")
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_bzcy), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(requireActivity(),
                    "https://fortune.example/yishengcaiyun/index?channel=YOUR_CHANNEL_ID", "八字财运")
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_xmfx), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(requireActivity(),
                    "https://fortune.example/xingmingpiming/index?channel=YOUR_CHANNEL_ID", "姓名分析")
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_hdxq), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(requireActivity(),
                    "https://fortune.example/huangdaxian/index?channel=YOUR_CHANNEL_ID", "黄大仙签")
            }
        })

        BKRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_zy), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(requireActivity(),
                    "https://fortune.example/jingpinxingzuonianyun/index?channel=YOUR_CHANNEL_ID", "2021星座运")
            }
        })

        // Passes the ad container to showXN after the rest of the view is wired.
        showXN(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_ad_container))
    }

    /**
     * Builds a new dialog on each call, seeded with the current selection; both buttons move the
     * calendar and then call dealData, and dismissal runs onDismiss.
     */
    private fun showDialog() {
        // activity!! throws if the fragment is no longer attached.
        calendarSelectDialog = BKCalendarSelectDialog(activity!!, mYear, mMonth, mDay)
        calendarSelectDialog?.setOnSelectButtonListener(object : BKCalendarSelectDialog.OnSelectButtonListener {
            override fun toDay() {
                requireView().findViewById<BKCalendarView>(R.id.calendarView).today()
                dealData(cDate[0], cDate[1], cDate[2])
            }

            override fun toDate(year: Int, month: Int, day: Int) {
                requireView().findViewById<BKCalendarView>(R.id.calendarView).toSpecifyDate(year, month, day)
                dealData(year, month, day)
            }
        })
        calendarSelectDialog?.setOnDismissListener(this)
        calendarSelectDialog?.show()
    }

    /**
     * Because init returns at once after its first run, calling it on every show only does work
     * the first time.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("CalendarFragment onHiddenChanged $hidden")
        if (!hidden) {
            init()
        }
    }

    /**
     * Chooses the day to select after a swipe to year y, month m. A page in today's year and month
     * selects today. Otherwise "past" selects the month's last day, for example 30 in a 30-day
     * month, and "future" selects day 1. Both year branches treat other months the same way, and
     * any other type string selects nothing.
     */
    private fun setDateDefault(y: Int, m: Int, type: String) {
        if (cDate[0] == y) {
            if (cDate[1] == m) {
                //同一年 同月 跳转到今日
                requireView().findViewById<BKCalendarView>(R.id.calendarView).today()
                dealData(cDate[0], cDate[1], cDate[2])
            } else {
                //同一年 过去 跳转到上月最后一天   将来 跳转到下月第一天
                if (type == "past") {
                    requireView().findViewById<BKCalendarView>(R.id.calendarView).toSpecifyDate(y, m,
                        BKCalendarUtils.getLastDayOfMonth(y, m)
                    )
                    dealData(y, m,
                        BKCalendarUtils.getLastDayOfMonth(y, m)
                    )
                } else if (type == "future") {
                    requireView().findViewById<BKCalendarView>(R.id.calendarView).toSpecifyDate(y, m, 1)
                    dealData(y, m, 1)
                }
            }
        } else {
            //过去 跳转到上月最后一天   将来 跳转到下月第一天
            if (type == "past") {
                requireView().findViewById<BKCalendarView>(R.id.calendarView).toSpecifyDate(y, m,
                    BKCalendarUtils.getLastDayOfMonth(y, m)
                )
                dealData(y, m,
                    BKCalendarUtils.getLastDayOfMonth(y, m)
                )
            } else if (type == "future") {
                requireView().findViewById<BKCalendarView>(R.id.calendarView).toSpecifyDate(y, m, 1)
                dealData(y, m, 1)
            }
        }
    }

    /**
     * The fields must be set before getLunarDate runs, because it reads mYear, mMonth and mDay
     * instead of parameters. The today button shows unless all three parts match cDate.
     */
    private fun dealData(y: Int, m: Int, d: Int) {
        mYear = y
        mMonth = m
        mDay = d
        if (cDate[0] == mYear) {
            if (cDate[1] == mMonth) {
                if (cDate[2] == mDay) {
                    requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
        }
        if (requireView().findViewById<TextView>(R.id.tv_title) == null) {
            return
        }
        // The title shows only the year and month, so moving within a month leaves it unchanged.
        requireView().findViewById<TextView>(R.id.tv_title).text = "${y}年${m}月"
        getLunarDate()
    }

    @SuppressLint("SetTextI18n")
    private fun getLunarDate() {
        val ss = BKLunarUtil.solarToLunar(mYear, mMonth, mDay)
        if (requireView().findViewById<TextView>(R.id.tv_lunarDay) == null) {
            return
        }
        // The panel shows the first two entries of the solarToLunar result joined together.
        requireView().findViewById<TextView>(R.id.tv_lunarDay).text = ss[0] + ss[1]

        // Builds the week row from getNumberWeek and getWeek for the selected date.
        requireView().findViewById<TextView>(R.id.tv_week).text = "第${BKCalendarUtils.getNumberWeek(mYear, mMonth, mDay)}周 ${BKDateUtils.getWeek(mYear, mMonth, mDay)} 宜忌"

        // The Lunar object comes from a parsed "year-month-day" string; its year and day
        // stem-branch names and the year's zodiac animal fill the attributes row.
        val lunar = Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd"))
        requireView().findViewById<TextView>(R.id.tv_attributes).text = "${lunar.yearInGanZhi}年 ${lunar.dayInGanZhi}日[属${lunar.yearShengXiao}]"
    }

    /**
     * Only logs; all setup happens in init.
     */
    override fun initData() {
        LogUtils.e("calendar initData")
    }

    /**
     * Clears the flag so later swipes again pick a default day through setDateDefault.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        isClickOrDialog = false
    }

    private fun showGuide() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * The layout comes from the com.velbedor.weather.prophet R class, not the R imported at the
     * top, which the view lookups use.
     */
    override fun setLayoutResId(): Int {
        return com.velbedor.weather.prophet.R.layout.bk_fragment_calendar
    }
}
