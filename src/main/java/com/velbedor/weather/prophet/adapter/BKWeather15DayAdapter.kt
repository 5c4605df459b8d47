/*
 * Binds one day of a multi-day forecast: date, weather text, low and high temperature, and an
 * optional air-quality label with its colour. The weekday label and icon then depend on item.type.
 * Type 1 uses getHFWeatherIcon and labels position 0 as today. Type 2 uses getMojiWeatherIcon and
 * treats the list as starting with yesterday, then today. Any other type sets neither weekday nor
 * icon.
 */
package com.velbedor.weather.prophet.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKWeather15DayBean
import com.velbedor.weather.prophet.util.BKDateUtil
import com.velbedor.weather.prophet.util.BKWeatherTools
import kotlin.math.max
import kotlin.math.min

class BKWeather15DayAdapter :
        BaseQuickAdapter<BKWeather15DayBean, BaseViewHolder>(R.layout.bk_item_weather15day_list) {

    /**
     * Delegates unchanged to the base class, so row types follow its default behaviour.
     */
    override fun getDefItemViewType(position: Int): Int {
        return super.getDefItemViewType(position)
    }

    override fun convert(holder: BaseViewHolder, item: BKWeather15DayBean) {
        holder.setText(
                R.id.tv_item_time,
                BKDateUtil.getWeatherDate(item.time, "MM/dd")
        ) // time
        holder.setText(R.id.tv_item_weather, item.weatherText1) // 天气情况
        // min and max make the result independent of which field is larger: tempDay 12 and
        // tempNight 20 show 12° as low and 20° as high.
        holder.setText(R.id.tv_item_tem_min, min(item.tempNight, item.tempDay).toString() + "°") // 最低温
        holder.setText(R.id.tv_item_tem_max, max(item.tempNight, item.tempDay).toString() + "°") // 最高温

        // When airLevel is null, tv_air is not written, so it keeps the layout's text or the text
        // of a recycled row.
        if (item.airLevel != null) {
            holder.setText(R.id.tv_air, item.airLevel) // 空气质量
            holder.getView<TextView>(R.id.tv_air).setTextColor(
                    BKWeatherTools.getAqiIndexColor(item.airLevel!!)
            ) // 空气质量颜色
        }
        when (item.type) {
            1 -> { // 和风
                if (holder.adapterPosition == 0) {
                    holder.setText(R.id.tv_item_weekday, "今天") // 星期
                } else {
                    holder.setText(R.id.tv_item_weekday, item.weekDay)
                }
                holder.setImageResource(
                        R.id.iv_item_weather, BKWeatherTools.getHFWeatherIcon(item.iconDay)
                ) // 天气图标
            }
            2 -> {
                // Alpha is set in every branch because holders are reused. Position 0 is dimmed to
                // 0.5 and labelled yesterday, position 1 is today, and later rows show weekDay.
                when (holder.adapterPosition) {
                    0 -> {
                        holder.itemView.alpha = 0.5f
                        holder.setText(R.id.tv_item_weekday, "昨天")
                    }
                    1 -> {
                        holder.itemView.alpha = 1f
                        holder.setText(R.id.tv_item_weekday, "今天")
                    }
                    else -> {
                        holder.itemView.alpha = 1f
                        holder.setText(R.id.tv_item_weekday, item.weekDay)
                    }
                }

                holder.setImageResource(
                        R.id.iv_item_weather, BKWeatherTools.getMojiWeatherIcon(item.iconDay)
                ) // 天气图标
            }
        }

    }
}
