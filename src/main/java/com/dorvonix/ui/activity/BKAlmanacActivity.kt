/*
 * Shows a Chinese almanac page for one solar date. The launch date, the previous and next arrows
 * and the calendar dialog all pass a date to dealData, which stores year, month and day and
 * renders the title and lunar day. getLunarData then uses the lunar calendar library to fill in
 * the day's stem-branch line, favorable and unfavorable tags and other day fields. It also builds
 * twelve two-hour entries into mData, which getHourYJ shows in a horizontal list. A tap on that
 * list or on the hour panel passes mData to the hour detail page, and the remaining buttons open
 * the search page or titled web pages.
 */
package com.dorvonix.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.talrevo.luck.ext.showInterstitial
import com.dorvonix.ui.R
import com.dorvonix.ui.adapter.BKHourAdapter
import com.dorvonix.ui.base.BaseActivity
import com.dorvonix.ui.bean.BKTimeParameterBean
import com.velbedor.weather.prophet.dialog.BKCalendarSelectDialog
import com.dorvonix.ui.utils.BKCalendarUtil
import com.dorvonix.ui.utils.BKCalendarUtils
import com.dorvonix.ui.utils.BKDateUtil
import com.dorvonix.ui.utils.BKFormatTest
import com.dorvonix.ui.utils.BKLunarUtil
import com.dorvonix.ui.utils.BKRxUtils
import com.dorvonix.ui.utils.BKStatusBarUtil
import com.dorvonix.ui.utils.BKWebHelper
import com.dorvonix.ui.view.BKFlowLayout
import com.nlf.calendar.Lunar

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.startActivity

/**
 * 万年历
 */
class BKAlmanacActivity : BaseActivity() {

    /**
     * The displayed date, with the month counted from 1. Only dealData writes these three fields,
     * and every other method reads them to build its date strings.
     */
    private var mMonth: Int = 0
    private var mYear: Int = 0
    private var mDay: Int = 0

    /**
     * A new dialog is built on every showDialog call, so each opening starts from the date shown
     * at that moment.
     */
    private var calendarSelectDialog: BKCalendarSelectDialog? = null
    /**
     * The starting date, read by index: 0 is the year, 1 the month and 2 the day. A "time" array
     * in the launching intent replaces it.
     */
    private var cDate = BKCalendarUtil.getCurrentDate()
    /**
     * Holds twelve hour entries for the displayed date, in slot order starting at 23:00. It is
     * null until the first render and is replaced by a fresh list on each date change, so the
     * detail page and the adapter always get the current day's entries.
     */
    private var mData: ArrayList<BKTimeParameterBean>? = null

    /**
     * type is the day offset, -1 or 1 from the arrows. Calendar handles month and year rollover,
     * and its MONTH field counts from 0, hence the +1 before the date goes back to dealData.
     * Example: 2021-12-31 with type 1 rolls to year 2022, month 0 + 1 = 1, day 1, giving
     * dealData(2022, 1, 1).
     */
    private fun toLastOrNextDay(type: Int) {
        val c = Calendar.getInstance()
        c.time = BKDateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd")
        c.add(Calendar.DAY_OF_MONTH, type)

        dealData(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    override fun setLayoutId(): Int {
        return R.layout.bk_fragment_almanac
    }

    override fun initView(savedInstanceState: Bundle?) {
        LogUtils.e("lunar initView")
        BKStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))

        findViewById<LinearLayout>(R.id.ll_al_bottom).visibility = View.GONE
        // extras is asserted non-null, so the activity must be started with extras. Only the
        // "time" array is read from them; without it, cDate keeps the current date.
        intent.extras!!.getIntArray("time")?.let {
            cDate = it
        }

        showInterstitial(this@BKAlmanacActivity)

        // Tapping the title opens the date picker, seeded with the stored date.
        BKRxUtils.doubleClick(findViewById(R.id.tv_title), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                showDialog()
            }

        }, 1L)

        BKRxUtils.doubleClick(findViewById(R.id.iv_left), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                toLastOrNextDay(-1)
            }
        }, 1L)
        BKRxUtils.doubleClick(findViewById(R.id.iv_right), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                toLastOrNextDay(1)
            }
        }, 1L)

        BKRxUtils.doubleClick(findViewById(R.id.tv_jr_search), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<BKYJSearchActivity>()
            }
        }, 1L)
        // The hour list's touch listener also reaches this handler through performClick, so both
        // routes open the detail page with the same mData.
        BKRxUtils.doubleClick(findViewById(R.id.ll_hour_yj), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKHourYJDetailActivity.actionStart(
                    this@BKAlmanacActivity,
                    mData
                )

            }
        }, 1L)

        // 热门测算
        BKRxUtils.doubleClick(findViewById(R.id.iv_ljcs), object : BKRxUtils.OnEvent {
            // This handler and the ones below each pass a page address and a page title to
            // BKWebHelper.showWeb. These registrations leave out the trailing 1L argument that the
            // ones above pass.
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-one.example/yishengbazixiangpi/index?channel=YOUR_CHANNEL_ID",
                    "热门测算"
                )
            }

        })
        //周公解梦
        BKRxUtils.doubleClick(findViewById(R.id.ll_zgjm), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zxcs.fortune-two.example/forecastzhougongjiemengbundle/index.html?channel=YOUR_CHANNEL_ID",
                    "周公解梦"
                )
            }

        })
        //2021财运
        BKRxUtils.doubleClick(findViewById(R.id.ll_cy), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    " https://zx.fortune-one.example/yishengcaiyun/index?channel=YOUR_CHANNEL_ID",
                    "2021财运"
                )
            }

        })
        //姓名批命
        BKRxUtils.doubleClick(findViewById(R.id.ll_xmpm), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-one.example/xingmingpiming/index?channel=YOUR_CHANNEL_ID",
                    "姓名批命"
                )
            }

        })
        //周易摇卦
        BKRxUtils.doubleClick(findViewById(R.id.ll_zyyg), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-one.example/zhouyiyaogua/index?channel=YOUR_CHANNEL_ID",
                    "周易摇卦"
                )
            }

        })
        //周易起名
        BKRxUtils.doubleClick(findViewById(R.id.ll_zyqm), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    " https://zx.fortune-three.example/zhouyiqiming/index?channel=YOUR_CHANNEL_ID",
                    "周易起名"
                )
            }

        })
        //星座配对
        BKRxUtils.doubleClick(findViewById(R.id.ll_xzpd), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-one.example/xingzuopeidui/index?channel=YOUR_CHANNEL_ID",
                    "星座配对"
                )
            }

        })
        //事业详批
        BKRxUtils.doubleClick(findViewById(R.id.ll_syxp), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-one.example/shiyexiangpi/index?channel=YOUR_CHANNEL_ID",
                    "事业详批"
                )
            }

        })

        //三生石
        BKRxUtils.doubleClick(findViewById(R.id.ll_sss), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-one.example/sanshengshi/index?channel=YOUR_CHANNEL_ID",
                    "三生石"
                )
            }

        })

        //紫微命格
        BKRxUtils.doubleClick(findViewById(R.id.iv_zwmgxp), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-one.example/ziweiminggexiangpi/index?channel=YOUR_CHANNEL_ID",
                    "紫微命格详批"
                )
            }

        })
        BKRxUtils.doubleClick(findViewById(R.id.iv_aisxyjy), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-four.example/shouxiangyanjiuyuan/index?channel=YOUR_CHANNEL_ID",
                    "AI手相研究院"
                )
            }

        })

        BKRxUtils.doubleClick(findViewById(R.id.iv_qcsqq), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-one.example/qiancaosi/index?channel=YOUR_CHANNEL_ID",
                    "浅草寺求签"
                )
            }
        })

        //恋爱配对
        BKRxUtils.doubleClick(findViewById(R.id.iv_lapd), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb(
                    this@BKAlmanacActivity,
                    "https://zx.fortune-one.example/lianaipeidui/index?channel=YOUR_CHANNEL_ID",
                    "恋爱配对"
                )
            }
        })

        // This call runs last, after every listener is attached, so the first render uses the
        // launch date held in cDate.
        dealData(cDate[0], cDate[1], cDate[2])
    }

    private fun showDialog() {
        calendarSelectDialog = BKCalendarSelectDialog(this, mYear, mMonth, mDay)

        if (calendarSelectDialog != null) {
            calendarSelectDialog!!.setOnSelectButtonListener(object :
                BKCalendarSelectDialog.OnSelectButtonListener {

                // Both callbacks go through dealData, so the stored fields, the title and the
                // lunar data always change together. toDay reads today's date when the button is
                // tapped, not when the dialog was built.
                override fun toDate(year: Int, month: Int, day: Int) {
                    dealData(year, month, day)
                }

                override fun toDay() {
                    val today = BKCalendarUtil.getCurrentDate()
                    dealData(today[0], today[1], today[2])
                }
            })
        }
        if (calendarSelectDialog != null) {
            calendarSelectDialog!!.show()
        }
    }

    /**
     * This is the single entry point for every date change. The fields are stored before the view
     * check, so when the title or lunar-day view is absent the arrows and dialog still move from
     * the new date, but nothing is drawn and mData keeps its old entries. Example: (2021, 3, 5)
     * sets the title to 2021年3月5日.
     */
    private fun dealData(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mDay = day
        if (findViewById<TextView>(R.id.tv_title) != null
            && findViewById<TextView>(R.id.tv_lunarDay) != null
        ) {
            findViewById<TextView>(R.id.tv_title).text =
                "" + year + "年" + month + "月" + day + "日"

            val lunarDays = BKLunarUtil.solarToLunar(mYear, mMonth, mDay)
            // Joins the first two strings that BKLunarUtil returns for the stored date.
            findViewById<TextView>(R.id.tv_lunarDay).text = lunarDays[0] + lunarDays[1]


            // The date is parsed at midnight of the stored day, and getLunarData derives all
            // day-level values from it.
            val d: Date = BKDateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd")

            getLunarData(d)
        }
    }

    private fun getLunarData(date: Date) {
        val d = Lunar.fromDate(date)
        // Puts the year, month and day stem-branch, the zodiac animal, the weekday and
        // BKCalendarUtils' week number for the stored date into one line.
        findViewById<TextView>(R.id.tv_ganzhi_sx_week).text = "${d.yearInGanZhi}年 " + "${d.monthInGanZhi}月 " +
                "${d.dayInGanZhi}日【属" + "${d.yearShengXiao}】周" + "${d.weekInChinese} " + "第${
                    BKCalendarUtils.getNumberWeek(
                        mYear,
                        mMonth,
                        mDay
                    )
                }周"
        // Adds 2697 to the lunar year before formatting, so a lunar year of 2021 prints 4718.
        findViewById<TextView>(R.id.tv_hd_year).text = "黄帝纪元" + BKFormatTest.formatInteger(d.year + 2697) + "年"

        // Both tag areas are cleared first, so switching dates replaces the tags instead of adding
        // to the previous day's.
        findViewById<BKFlowLayout>(R.id.fl_yi_text)?.removeAllViews()
        findViewById<BKFlowLayout>(R.id.fl_ji_text)?.removeAllViews()

        for (yText in d.dayYi) {
            // Each tag view is inflated without a parent, so the layout attributes on the root of
            // bk_flow_txt are dropped and the flow layout applies its own defaults in addView.
            // Each list entry gets one tag view, and an empty list leaves the area blank.
            val itemYF = LayoutInflater.from(this)
                .inflate(R.layout.bk_flow_txt, null, false)
            itemYF.findViewById<TextView>(R.id.tv_value).text = yText
            findViewById<BKFlowLayout>(R.id.fl_yi_text).addView(itemYF)
        }
        for (jText in d.dayJi) {
            val itemJF = LayoutInflater.from(this)
                .inflate(R.layout.bk_flow_txt, null, false)
            itemJF.findViewById<TextView>(R.id.tv_value).text = jText
            findViewById<BKFlowLayout>(R.id.fl_ji_text).addView(itemJF)
        }

        // Reads the day's na-yin, clash animal and sha direction, day spirit, lunar mansion and
        // Pengzu lines straight from the same Lunar object.
        findViewById<TextView>(R.id.tv_wuxing).text = d.dayNaYin
        findViewById<TextView>(R.id.tv_chongsha).text =
            "冲" + d.dayChongShengXiao + " 煞${d.daySha}"
        findViewById<TextView>(R.id.tv_zhishen).text = d.dayTianShen
        findViewById<TextView>(R.id.tv_xingxiu).text = "${d.xiu}${d.zheng}${d.animal}"
        findViewById<TextView>(R.id.tv_pengzu).text = d.pengZuGan + d.pengZuZhi

        // Follows the same clear-then-fill rule for the lucky-spirit tags and, below, the
        // ill-spirit tags.
        findViewById<BKFlowLayout>(R.id.fl_jishenyiqu)?.removeAllViews()
        for (sText in d.dayJiShen) {
            val itemJW = LayoutInflater.from(this)
                .inflate(R.layout.bk_flow_txt, null, false)
            itemJW.findViewById<TextView>(R.id.tv_value).text = sText
            findViewById<BKFlowLayout>(R.id.fl_jishenyiqu).addView(itemJW)
        }

        findViewById<BKFlowLayout>(R.id.fl_xiongshenyiji)?.removeAllViews()
        for (xText in d.dayXiongSha) {
            val itemXF = LayoutInflater.from(this)
                .inflate(R.layout.bk_flow_txt, null, false)
            itemXF.findViewById<TextView>(R.id.tv_value).text = xText
            findViewById<BKFlowLayout>(R.id.fl_xiongshenyiji).addView(itemXF)
        }


        // Fills the day's fetus-god position and the zhiXing day name with a 日 suffix.
        findViewById<TextView>(R.id.tv_jinritaishen).text = d.dayPositionTai
        findViewById<TextView>(R.id.tv_jianchu).text = "${d.zhiXing}日"


        // A new list is made on each render. getTimeHL adds to it through a safe call, so this
        // assignment must come before those calls; otherwise nothing would be added.
        mData = arrayListOf()
        // Each Lunar is built at an even hour that falls inside the window its label names, so its
        // time-based fields describe that two-hour period. The first window is sampled at 00:00 of
        // the same date, not at 23:00 of the day before.
        val d23  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 00:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d01  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 02:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d03  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 04:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d05  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 06:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d07  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 08:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d09  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 10:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d11  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 12:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d13  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 14:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d15  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 16:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d17  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 18:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d19  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 20:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val d21  = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay 22:00",
                "yyyy-MM-dd HH:mm"
            )
        )

        // The order of these calls is the order of mData and of the horizontal list: twelve
        // entries, from 23:00-00:59 to 21:00-22:59.
        getTimeHL("23:00-00:59",d23)
        getTimeHL("01:00-02:59",d01)
        getTimeHL("03:00-04:59",d03)
        getTimeHL("05:00-06:59",d05)
        getTimeHL("07:00-08:59",d07)
        getTimeHL("09:00-10:59",d09)
        getTimeHL("11:00-12:59",d11)
        getTimeHL("13:00-14:59",d13)
        getTimeHL("15:00-16:59",d15)
        getTimeHL("17:00-18:59",d17)
        getTimeHL("19:00-20:59",d19)
        getTimeHL("21:00-22:59",d21)

        getHourYJ()
    }
    /**
     * Builds one BKTimeParameterBean from a single sampled hour: its time stem and branch, its
     * luck, the window label, a clash-and-sha line, four direction lines and the hour's favorable
     * and unfavorable lists. The clash text takes the form 冲, then the animal, then the stem and
     * branch in brackets, then 煞 and the direction.
     */
    private fun getTimeHL(time:String,d:Lunar)  {
        mData?.add(
            BKTimeParameterBean(
                d.timeGan,
                d.timeZhi,
                d.timeTianShenLuck,
                time,
                "冲${d.timeChongShengXiao} (${d.timeChongGan}${d.timeChong}) 煞${d.timeSha}",
                "财神—" + d.timePositionCaiDesc,
                "喜神—" + d.timePositionXiDesc,
                "福神—" + d.timePositionFuDesc,
                "阳贵—" + d.timePositionYangGuiDesc,
                d.timeYi,
                d.timeJi
            )
        )

    }

    /**
     * Returns early when the list view is missing, which leaves mData built but not shown.
     * Otherwise a new adapter is attached on every render and given the current mData.
     */
    private fun getHourYJ() {
        if (findViewById<RecyclerView>(R.id.rcv_time_yj) == null) {
            return
        }
        val hourAdapter = BKHourAdapter()
        findViewById<RecyclerView>(R.id.rcv_time_yj).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcv_time_yj).adapter = hourAdapter
        hourAdapter.setNewInstance(mData)
        // A tap on the hour list opens the hour detail page; a lift that ends a scroll does not
        findViewById<RecyclerView>(R.id.rcv_time_yj).setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_UP
                && findViewById<RecyclerView>(R.id.rcv_time_yj).scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                findViewById<LinearLayout>(R.id.ll_hour_yj).performClick()
            }
            // Returning false leaves the touch unconsumed, so the RecyclerView still gets the
            // event and can scroll.
            false
        }
    }

    /**
     * Nothing is loaded here; all loading happens in initView through dealData.
     */
    override fun initData() {
    }

}
