/*
 * Turns one Date into a day card: the solar year, month, day and weekday, the lunar month and day,
 * the ganzhi year, month and day with the zodiac animal, the day deity and 十二神, and the lunar
 * mansion. Weekend dates are coloured differently, and a label tells how far the date is from
 * today.
 */
package com.dorvonix.ui.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ui.R
import com.dorvonix.ui.utils.BKDateUtil
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar

import java.text.SimpleDateFormat
import java.util.Date

/**
 *
 * 宜忌
 *
 */
class BKYJAdapter : BaseQuickAdapter<Date, BaseViewHolder>(R.layout.bk_item_yj_day) {
    override fun convert(holder: BaseViewHolder, item: Date) {
        //公历
        val solar = Solar.fromDate(item)
        holder.setText(R.id.tv_item_year_month, "${solar.year}.${solar.month}")
        holder.setText(R.id.tv_item_day, solar.day.toString())
        holder.setText(R.id.tv_item_weekday, "周${solar.weekInChinese}")

        //农历
        val lunar = Lunar.fromDate(item)
        holder.setText(R.id.tv_item_month_day, lunar.monthInChinese + "月" + lunar.dayInChinese)
        holder.setText(
            R.id.tv_item_text1,
            lunar.yearInGanZhi + "年 " + lunar.monthInGanZhi + "月 " + lunar.dayInGanZhi + "日【属" + lunar.yearShengXiao + "】"
        )
        holder.setText(
            R.id.tv_item_text2,
            "值神: " + lunar.dayTianShen + "  十二神: " + lunar.zhiXing + "日"
        )
        holder.setText(
            R.id.tv_item_xingxiu,
            "星宿: " + lunar.xiu + lunar.zheng + lunar.animal + "宿星"
        )

        //周末
        if (solar.week == 0 || solar.week == 6) {
            holder.setTextColor(R.id.tv_item_year_month, Color.parseColor("#B93D32"))
            holder.setTextColor(R.id.tv_item_day, Color.parseColor("#B93D32"))
            holder.setTextColor(R.id.tv_item_weekday, Color.parseColor("#B93D32"))
        } else {
            holder.setTextColor(R.id.tv_item_year_month, Color.parseColor("#C49358"))
            holder.setTextColor(R.id.tv_item_day, Color.parseColor("#C49358"))
            holder.setTextColor(R.id.tv_item_weekday, Color.parseColor("#C49358"))
        }


        //距离天

        val days = BKDateUtil.toLocaleString(Date(), "yyyy-MM-dd")

        val intervalDaysByDate = BKDateUtil.getIntervalDaysByDate(
            SimpleDateFormat("yyyy-MM-dd").parse(days),
            item
        )
        // Past dates get an empty label. A date today shows 今天, 1 day ahead shows 明天, 2 days ahead
        // shows 后天, and 5 days ahead shows 5天后. Together the branches cover every integer.
        if (intervalDaysByDate < 0) {
            holder.setText(R.id.tv_item_days, "")
        } else if (intervalDaysByDate == 0) {
            holder.setText(R.id.tv_item_days, "今天")
        } else if (intervalDaysByDate == 1) {
            holder.setText(R.id.tv_item_days, "明天")
        } else if (intervalDaysByDate == 2) {
            holder.setText(R.id.tv_item_days, "后天")
        } else if (intervalDaysByDate > 2) {
            holder.setText(R.id.tv_item_days, "${intervalDaysByDate}天后")
        }
    }
}
