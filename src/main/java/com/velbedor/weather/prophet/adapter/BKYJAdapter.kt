/*
 * Renders one day card per Date from the calendar library's Solar and Lunar views of that date.
 * The card shows the solar year.month, day and weekday, the lunar month and day, and the ganzhi
 * year, month and day with the zodiac animal, plus further lunar fields. The date text is coloured
 * by weekday. A relative label comes from the difference in days between today and the item.
 */
package com.velbedor.weather.prophet.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.util.BKDateUtil
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import java.text.SimpleDateFormat
import java.util.Date

class BKYJAdapter(
) : BaseQuickAdapter<Date, BaseViewHolder>(R.layout.bk_item_yj_day) {

    override fun convert(holder: BaseViewHolder, item: Date) {
        val solar = Solar.fromDate(item)
        holder.setText(R.id.tv_item_year_month,"${solar.year}.${solar.month}") // 阳历年月
        holder.setText(R.id.tv_item_day,solar.day.toString()) // 阳历号
        holder.setText(R.id.tv_item_weekday,"周"+solar.weekInChinese) // 星期
        // 获取阴历
        val lunar = Lunar.fromDate(item)
        holder.setText(R.id.tv_item_month_day,lunar.monthInChinese+"月"+lunar.dayInChinese) // 阴历日期
        holder.setText(R.id.tv_item_text1, "${lunar.yearInGanZhi}年 ${lunar.monthInGanZhi}月 "
                +"${lunar.dayInGanZhi}日【属${lunar.yearShengXiao}】") // 阴历年月日干支
        holder.setText(R.id.tv_item_text2,"值神: ${lunar.dayTianShen}  十二神: ${lunar.zhiXing}日") // 阴历值神十二神
        holder.setText(R.id.tv_item_xingxiu,"星宿: ${lunar.xiu}${lunar.zheng}${lunar.animal}宿星") // 星宿
        // Week values 0 and 6 get #B93D32; all other days get #C49358.
        if (solar.week == 0 || solar.week == 6) {
            holder.setTextColor(R.id.tv_item_year_month, Color.parseColor("#B93D32"))
            holder.setTextColor(R.id.tv_item_day, Color.parseColor("#B93D32"))
            holder.setTextColor(R.id.tv_item_weekday, Color.parseColor("#B93D32"))
        } else {
            holder.setTextColor(R.id.tv_item_year_month, Color.parseColor("#C49358"))
            holder.setTextColor(R.id.tv_item_day, Color.parseColor("#C49358"))
            holder.setTextColor(R.id.tv_item_weekday, Color.parseColor("#C49358"))
        }
        // 取日期相差天数
        val curDateStr: String = BKDateUtil.toLocaleString(Date(),"yyyy-MM-dd")
        val curDate: Date = SimpleDateFormat("yyyy-MM-dd").parse(curDateStr)
        val days: Int = BKDateUtil.getIntervalDaysByDate(curDate,item)
        // 标注哪些天的日历状态（今天\明天\后天\几天后）
        when {
            days < 0 -> {
                holder.setText(R.id.tv_item_days, "")
            }
            days == 0 -> {
                holder.setText(R.id.tv_item_days, "今天")
            }
            days == 1 -> {
                holder.setText(R.id.tv_item_days, "明天")
            }
            days == 2 -> {
                holder.setText(R.id.tv_item_days, "后天")
            }
            days > 2 -> {
                holder.setText(R.id.tv_item_days, "${days}天后")
            }
        }
    }
}
