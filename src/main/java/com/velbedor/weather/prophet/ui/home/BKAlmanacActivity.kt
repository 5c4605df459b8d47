/*
 * Shows a Chinese almanac page for one solar date: the Gregorian and lunar date, the day's ganzhi,
 * lists of favoured and unfavoured activities, deities and directions, and a horizontal list of
 * twelve two-hour periods. Every path that changes the date ends in dealData, which stores year,
 * month and day in fields and redraws. Those paths are the launch intent, the previous and next
 * arrows, and the calendar picker dialog. dealData passes a Date to getLunarData, which fills the
 * views from a Lunar object, rebuilds mData with one entry per period through getTimeHL, and binds
 * that list in getHourYJ. The other click handlers log an analytics event and open the search
 * screen or the hourly detail screen, or open an in-app web page with a title.
 */
package com.velbedor.weather.prophet.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbedor.weather.prophet.adapter.BKHourAdapter
import com.velbedor.weather.prophet.bean.BKTimeParameterBean
import com.velbedor.weather.prophet.calendarcore.utils.BKCalendarUtil
import com.velbedor.weather.prophet.calendarcore.utils.BKLunarUtil
import com.velbedor.weather.prophet.dialog.BKCalendarSelectDialog
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.ui.web.BKWebHelper
import com.velbedor.weather.prophet.util.BKCalendarUtils
import com.velbedor.weather.prophet.util.BKDateUtil
import com.velbedor.weather.prophet.util.BKFormatTest
import com.velbedor.weather.prophet.util.BKRxUtils
import com.velbedor.weather.prophet.util.BKRxUtils.doubleClick
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.blankj.utilcode.util.LogUtils
import com.mywhether.weather.forecast.R
import com.nlf.calendar.Lunar
import com.umeng.analytics.MobclickAgent

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.bk_fragment_almanac.*
import org.jetbrains.anko.startActivity


class BKAlmanacActivity : BaseActivity() {
    /**
     * The date now on screen, with month 1-based as shown in the title. toLastOrNextDay and
     * showDialog read these fields, and only dealData writes them.
     */
    private var mMonth = 0
    private var mDay = 0
    private var mYear = 0
    /**
     * Holds year, month and day at indexes 0, 1 and 2. It starts as today and is replaced by the
     * launch intent's "time" array when one is given; it is read only once, for the first render.
     */
    private var cDate = BKCalendarUtil.getCurrentDate()
    private var calendarSelectDialog: BKCalendarSelectDialog? = null
    override fun setLayoutId(): Int = com.velbedor.weather.prophet.R.layout.bk_fragment_almanac

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        LogUtils.e("lunar initView")
        BKStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        ll_al_bottom.visibility = View.GONE

        // The `!!` throws if the activity is started with no extras at all. A missing "time" entry
        // is allowed and keeps today's date.
        intent.extras!!.getIntArray("time")?.let {
            cDate = it
        }
        // Tapping the title opens the date picker, and the arrows step one day back or forward.
        // All three handlers end in dealData.
        tv_title.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                showDialog()
            }

        }, times = 1)

        iv_left.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                toLastOrNextDay(-1)
            }

        }, times = 1)
        iv_right.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                toLastOrNextDay(1)
            }
        }, times = 1)

        tv_jr_search.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKAlmanacActivity, "jrcx")
                startActivity<BKYJSearchActivity>()
            }
        }, times = 1)
        // Passes the current mData, so the detail screen sees the periods of the date on display
        // when tapped.
        ll_hour_yj.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKAlmanacActivity, "scyj")
                BKHourYJDetailActivity.actionStart(this@BKAlmanacActivity, mData)
            }
        }, times = 1)

        // Each of these handlers opens a web page inside the app; the second argument is the page
        // address and the third is the title shown for it.
        iv_ljcs.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                //热门测算
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhibb.com/yishengbazixiangpi/index?channel=sw_amr9_00001",
                    "热门测算"
                )
            }
        })
        //周公解梦
        ll_zgjm.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zxcs.linghitml.com/forecastzhougongjiemengbundle/index.html?channel=sw_amr9_00001", "周公解梦"
                )
            }
        })
        //2021财运
        ll_cy.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    " https://zx.tengzhibb.com/yishengcaiyun/index?channel=sw_amr9_00001",
                    "2021财运"
                )
            }
        })
        //姓名批命
        ll_xmpm.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhibb.com/xingmingpiming/index?channel=sw_amr9_00001",
                    "姓名批命"
                )
            }
        })
        //周易摇卦
        ll_zyyg.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhibb.com/zhouyiyaogua/index?channel=sw_amr9_00001",
                    "周易摇卦"
                )
            }
        })
        //周易起名
        ll_zyqm.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    " https://zx.caijiexinxi.cn/zhouyiqiming/index?channel=sw_amr9_00001",
                    "周易起名"
                )
            }
        })
        //星座配对
        ll_xzpd.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhibb.com/xingzuopeidui/index?channel=sw_amr9_00001",
                    "星座配对"
                )
            }
        })
        //事业详批
        ll_syxp.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhibb.com/shiyexiangpi/index?channel=sw_amr9_00001",
                    "事业详批"
                )
            }
        })
        //三生石
        ll_sss.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhibb.com/sanshengshi/index?channel=sw_amr9_00001",
                    "三生石"
                )
            }
        })
        //紫微命格
        iv_zwmgxp.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhibb.com/ziweiminggexiangpi/index?channel=sw_amr9_00001",
                    "紫微命格详批"
                )
            }
        })
        //AI手相研究院
        iv_aisxyjy.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhioo.com/shouxiangyanjiuyuan/index?channel=sw_amr9_00001",
                    "AI手相研究院"
                )
            }
        })
        //浅草寺求签
        iv_qcsqq.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhibb.com/qiancaosi/index?channel=sw_amr9_00001",
                    "浅草寺求签"
                )
            }
        })

        //恋爱配对
        iv_lapd.doubleClick(onEvent = object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.tengzhibb.com/lianaipeidui/index?channel=sw_amr9_00001",
                    "恋爱配对"
                )
            }
        })

        // First render, using either today or the date from the intent.
        dealData(cDate[0], cDate[1], cDate[2])
    }

    /**
     * Parses the shown date, moves it by one day with Calendar, and redraws. A type other than -1
     * or 1 leaves the date as it is and just redraws it.
     */
    private fun toLastOrNextDay(type: Int) {
        val date = BKDateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd")
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTime(date)
        when (type) {
            -1 ->//上一天
                calendar.add(Calendar.DATE, -1)

            1 ->//下一天
                calendar.add(Calendar.DATE, 1)
        }
        // Calendar handles month and year rollover. For example, 2024-2-29 plus one day gives
        // MONTH index 2, which becomes month 3, so 2024-3-1 is shown.
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, while dealData and the rest of the screen use months
        // counted from 1.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DATE)
        dealData(year, month, day)
    }


    private fun showDialog() {
        // A new dialog is built on each open and starts at the date on display. Both of its
        // callbacks go into dealData, so picking "today" and picking a date redraw the same way.
        calendarSelectDialog = BKCalendarSelectDialog(this, mYear, mMonth, mDay)
        calendarSelectDialog?.let {
            it.setOnSelectButtonListener(object : BKCalendarSelectDialog.OnSelectButtonListener {
                override fun toDay() {
                    val today = BKCalendarUtil.getCurrentDate()
                    dealData(today[0], today[1], today[2])
                }

                override fun toDate(year: Int, month: Int, day: Int) {
                    dealData(year, month, day)
                }
            })
        }
        calendarSelectDialog?.show()
    }

    /**
     * The single entry point for showing a date. It stores the date, writes the Gregorian title
     * and the lunar day, and then hands off to getLunarData for everything else.
     */
    @SuppressLint("SetTextI18n")
    private fun dealData(year: Int, month: Int, day: Int) {
        // The fields are set before the view checks, so the arrows and the picker still step from
        // this date even if the views are not there and nothing is drawn.
        mYear = year
        mMonth = month
        mDay = day

        //公历
        if (tv_title == null) return
        if (tv_lunarDay == null) return
        tv_title.text = "${year}年${month}月${day}日"
        //农历
        val valueLunar = BKLunarUtil.solarToLunar(mYear, mMonth, mDay)
        // Joins the first two strings of the array returned by solarToLunar to form the lunar day
        // label.
        tv_lunarDay.text = valueLunar[0] + valueLunar[1]

        val date = BKDateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd")
        // The Date is built from the unpadded "y-M-d" string and only carries the day. Hour-level
        // data is parsed again with times further down.
        getLunarData(date)
    }

    @SuppressLint("SetTextI18n")
    private fun getLunarData(date: Date) {
        //黄历
        val lunar = Lunar.fromDate(date)
        // Builds one line holding the year, month and day in ganzhi, the year's zodiac animal, the
        // Chinese weekday, and the week number from BKCalendarUtils.getNumberWeek for the stored
        // date.
        tv_ganzhi_sx_week.text = lunar.yearInGanZhi
            .toString() + "年 " + lunar.monthInGanZhi.toString() + "月 " + lunar.dayInGanZhi
            .toString() + "日" + "【属" + lunar.yearShengXiao + "】周" + lunar.weekInChinese + " 第" +
            BKCalendarUtils.getNumberWeek(
                mYear,
                mMonth,
                mDay
            ) + "周"

        // Adds 2697 to the lunar year before formatting; for example, lunar year 2024 is shown as
        // 4721.
        tv_hd_year.text = "黄帝纪元" + BKFormatTest.formatInteger(lunar.year + 2697) + "年"


        // Each container is emptied before it is filled. Without this, moving between days would
        // keep appending the previous day's chips.
        if (fl_yi_text != null) {
            fl_yi_text.removeAllViews()
        }
        if (fl_ji_text != null) {
            fl_ji_text.removeAllViews()
        }
        // One chip per entry: each is inflated from bk_flow_txt with no parent, has its text set,
        // and is then added to the flow container, which supplies the layout params.
        for (s in lunar.dayYi) {
            val inflate = LayoutInflater.from(this).inflate(com.velbedor.weather.prophet.R.layout.bk_flow_txt, null, false)
            inflate.findViewById<TextView>(com.velbedor.weather.prophet.R.id.tv_value).text = s
            fl_yi_text.addView(inflate)
        }
        for (s in lunar.dayJi) {
            val inflate = LayoutInflater.from(this).inflate(com.velbedor.weather.prophet.R.layout.bk_flow_txt, null, false)
            inflate.findViewById<TextView>(com.velbedor.weather.prophet.R.id.tv_value).text = s
            fl_ji_text.addView(inflate)
        }
        // Fills the day's nayin element, the clashing zodiac and sha direction, the day deity, the
        // lunar mansion line and the two Pengzu sayings straight from the Lunar fields.
        tv_wuxing.text = lunar.dayNaYin
        tv_chongsha.text = "冲" + lunar.dayChongShengXiao + " 煞" + lunar.daySha
        tv_zhishen.text = lunar.dayTianShen
        tv_xingxiu.text =
            lunar.xiu + lunar.zheng + lunar.animal
        tv_pengzu.text = lunar.pengZuGan + lunar.pengZuZhi
        if (fl_jishenyiqu != null) {
            fl_jishenyiqu.removeAllViews()
        }
        for (s in lunar.dayJiShen) {
            val inflate = LayoutInflater.from(this).inflate(com.velbedor.weather.prophet.R.layout.bk_flow_txt, null, false)
            inflate.findViewById<TextView>(com.velbedor.weather.prophet.R.id.tv_value).text = s
            fl_jishenyiqu.addView(inflate)
        }
        if (fl_xiongshenyiji != null) {
            fl_xiongshenyiji.removeAllViews()
        }
        for (s in lunar.dayXiongSha) {
            val inflate = LayoutInflater.from(this).inflate(com.velbedor.weather.prophet.R.layout.bk_flow_txt, null, false)
            inflate.findViewById<TextView>(com.velbedor.weather.prophet.R.id.tv_value).text = s
            fl_xiongshenyiji.addView(inflate)
        }

        // The fetus-god position and the day's zhixing with "日" added.
        tv_jinritaishen.text = lunar.dayPositionTai
        tv_jianchu.text = lunar.zhiXing + "日"

        // A fresh list for each date, so periods never carry over from a previous day. The hourly
        // detail button reads this same list.
        mData = ArrayList()
        //获取时辰
        val lunar23 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 00:00", "yyyy-MM-dd HH:mm"))
        val lunar01 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 02:00", "yyyy-MM-dd HH:mm"))
        val lunar03 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 04:00", "yyyy-MM-dd HH:mm"))
        val lunar05 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 06:00", "yyyy-MM-dd HH:mm"))
        val lunar07 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 08:00", "yyyy-MM-dd HH:mm"))
        val lunar09 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 10:00", "yyyy-MM-dd HH:mm"))
        val lunar11 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 12:00", "yyyy-MM-dd HH:mm"))
        val lunar13 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 14:00", "yyyy-MM-dd HH:mm"))
        val lunar15 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 16:00", "yyyy-MM-dd HH:mm"))
        val lunar17 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 18:00", "yyyy-MM-dd HH:mm"))
        val lunar19 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 20:00", "yyyy-MM-dd HH:mm"))
        val lunar21 =
            Lunar.fromDate(BKDateUtil.strToDate("$mYear-$mMonth-$mDay 22:00", "yyyy-MM-dd HH:mm"))

        // The calls run in time order starting from 23:00, and the adapter shows the periods in
        // the order they are added.
        getTimeHL("23:00-00:59", lunar23)
        getTimeHL("01:00-02:59", lunar01)
        getTimeHL("03:00-04:59", lunar03)
        getTimeHL("05:00-06:59", lunar05)
        getTimeHL("07:00-08:59", lunar07)
        getTimeHL("09:00-10:59", lunar09)
        getTimeHL("11:00-12:59", lunar11)
        getTimeHL("13:00-14:59", lunar13)
        getTimeHL("15:00-16:59", lunar15)
        getTimeHL("17:00-18:59", lunar17)
        getTimeHL("19:00-20:59", lunar19)
        getTimeHL("21:00-22:59", lunar21)

        //时辰宜忌
        getHourYJ()
    }

    /**
     * 时辰和数据
     */
    @SuppressLint("SetTextI18n")
    private fun getTimeHL(time: String, d: Lunar) {
        // Fills the bean's arguments by position: the period's gan and zhi, its luck, the time
        // label, the clash text, the directions of the four deities, and then the period's
        // favoured and unfavoured lists. Reordering these arguments changes what the bean holds.
        mData?.add(
            BKTimeParameterBean(
                d.timeGan,
                d.timeZhi,
                d.timeTianShenLuck,
                time,
                "冲" + d.timeChongShengXiao + " (" + d.timeChongGan + d.timeChong + ") 煞" + d.timeSha,
                "财神—" + d.timePositionCaiDesc,
                "喜神—" + d.timePositionXiDesc,
                "福神—" + d.timePositionFuDesc,
                "阳贵—" + d.timePositionYangGuiDesc, d.timeYi, d.timeJi
            )
        )
    }

    /**
     * Null until the first getLunarData run. After that it is replaced, not cleared, on each date
     * change.
     */
    private var mData: ArrayList<BKTimeParameterBean>? = null

    /**
     * 时辰宜忌
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun getHourYJ() {
        // Each call builds a new adapter and layout manager and gives them the current mData. If
        // the list view is missing, nothing is bound and the touch listener is not set.
        if (rcv_time_yj == null) return
        val mAdapter = BKHourAdapter()
        rcv_time_yj.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcv_time_yj.adapter = mAdapter
        mAdapter.setNewInstance(mData)
        // ACTION_UP on the list is forwarded as a click on ll_hour_yj, so a tap there opens the
        // hourly detail; a lift that ends a scroll does not. Returning false leaves scrolling to
        // the RecyclerView.
        rcv_time_yj.setOnTouchListener(View.OnTouchListener { _, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_UP && rcv_time_yj.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    ll_hour_yj.performClick()
                }
            }
            return@OnTouchListener false
        })
    }

    /**
     * Left empty; all loading starts from initView.
     */
    override fun initData() {

    }


}
