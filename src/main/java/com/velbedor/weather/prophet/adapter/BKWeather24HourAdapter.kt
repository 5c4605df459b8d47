/*
 * Binds one hour of a 24-hour forecast: description, temperature truncated to an integer, and wind
 * direction and level. It then chooses the icon, time label and background by item.type. Type 1
 * checks for the current hour only at position 0, by comparing strings. Type 2 compares
 * numerically, dims the previous hour and marks the current hour at position 0 or 1. Each bind
 * reads the clock, so labels reflect the time of binding, not of loading.
 */
package com.velbedor.weather.prophet.adapter

import android.graphics.Color
import android.util.Log
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKWeather24HBean
import com.velbedor.weather.prophet.util.BKDateUtil
import com.velbedor.weather.prophet.util.BKWeatherTools
import java.util.Date

class BKWeather24HourAdapter :
    BaseQuickAdapter<BKWeather24HBean, BaseViewHolder>(R.layout.bk_item_24h) {

    override fun convert(holder: BaseViewHolder, item: BKWeather24HBean) {
        holder.setText(R.id.tv_item_24h_weather_des, item.weather)  //天气描述
        // toInt truncates toward zero: 23.7 shows 23° and -0.5 shows 0°.
        holder.setText(R.id.tv_item_24h_tem, item.tem.toInt().toString() + "°") // 温度
        holder.setText(R.id.tv_item_24h_wind_direction, item.windDirection + "风")
        holder.setText(R.id.tv_item_24h_wind_level, item.windLevel + "级")
        Log.e("Wey", "item type: ${item.type}")
        when (item.type) {
            1 -> {

                holder.setImageResource(
                    R.id.iv_weather_icon,
                    BKWeatherTools.getHFWeatherIcon(item.weatherIcon)
                ) // 天气图标

                if (holder.adapterPosition == 0) {
                    // This is string equality against the zero-padded HH pattern, so at hour 09 a
                    // time of "9" does not match and falls to the else branch.
                    if (BKDateUtil.dateToStr(Date(), "HH") == item.time) {
                        holder.setText(R.id.tv_item_24h_time, "现在")
                        // The current hour gets opaque white; other hours use #c2ffffff, the same
                        // white with partial alpha.
                        holder.setBackgroundColor(R.id.ll_item_24h, Color.parseColor("#ffffff"))
                    } else {
                        holder.setText(R.id.tv_item_24h_time, "${item.time}时")
                        holder.setBackgroundColor(R.id.ll_item_24h, Color.parseColor("#c2ffffff"))
                    }
                } else {
                    holder.setText(R.id.tv_item_24h_time, "${item.time}时")
                    holder.setBackgroundColor(R.id.ll_item_24h, Color.parseColor("#c2ffffff"))
                }
            }

            2 -> {
                holder.setImageResource(
                    R.id.iv_weather_icon,
                    BKWeatherTools.getMojiWeatherIcon(item.weatherIcon)
                ) // 天气图标
                Log.e(
                    "wey", "position:${holder.adapterPosition}" +
                            " && cur time:${BKDateUtil.dateToStr(Date(), "HH")} " +
                            "&& item time:${item.time}"
                )
                // Position 0 one hour before now is the past hour: dimmed, on a grey background.
                // At hour 0 that is hour 23. Both checks throw if item.time is null or not
                // numeric.
                if (holder.adapterPosition == 0 &&
                    BKDateUtil.dateToStr(Date(), "HH").toInt() == (item.time!!.toInt() + 1) % 24
                ) {
                    holder.setText(R.id.tv_item_24h_time, "${item.time}时")
                    holder.setBackgroundColor(R.id.ll_item_24h, Color.parseColor("#f4f4f4"))
                    holder.itemView.alpha = 0.5f
                } else if ((holder.adapterPosition == 1 || holder.adapterPosition == 0) &&
                    BKDateUtil.dateToStr(Date(), "HH").toInt() == item.time!!.toInt()
                ) {
                    holder.itemView.alpha = 1f
                    holder.setText(R.id.tv_item_24h_time, "现在")
                    holder.setBackgroundResource(
                        R.id.ll_item_24h,
                        R.drawable.lprg_shape_fff_10
                    )

                } else {
                    holder.itemView.alpha = 1f
                    // Only this branch sets the time's text colour; the other branches keep
                    // whatever colour the view already has.
                    holder.setTextColor(R.id.tv_item_24h_time, Color.parseColor("#383838"))
                    holder.setText(R.id.tv_item_24h_time, "${item.time}时")
                    holder.setBackgroundResource(
                        R.id.ll_item_24h,
                        R.drawable.lprg_bg_weather_tomorrow
                    )
                }
            }
        }
    }
}
