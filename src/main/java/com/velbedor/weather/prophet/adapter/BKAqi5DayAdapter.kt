/*
 * Binds daily air-quality forecasts where position 0 is labelled 昨天 and position 1 is labelled 今天.
 * Only position 1 is fully opaque and gets the highlight background. Later rows show a weekday
 * name taken from the item date. Every row adds an MM/dd date plus the value's number, category
 * text, background and color from BKWeatherTools.
 */
package com.velbedor.weather.prophet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.weather.BKMojiAqiForecastBean
import com.velbedor.weather.prophet.util.BKDateUtil
import com.velbedor.weather.prophet.util.BKDateUtils
import com.velbedor.weather.prophet.util.BKWeatherTools

class BKAqi5DayAdapter : BaseQuickAdapter<BKMojiAqiForecastBean, BaseViewHolder>(R.layout.bk_item_day_aqi_detail, null) {
    override fun convert(holder: BaseViewHolder, item: BKMojiAqiForecastBean){
        holder.itemView.alpha = if (holder.adapterPosition == 1) 1f else 0.5f
        when (holder.adapterPosition) {
            0 -> {
                // Positions 0 and 2 onward reset the background to 0 because recycled holders may
                // still carry the highlight from position 1.
                holder.setBackgroundResource(R.id.ll_aqi_hour_bg, 0)
                holder.setText(R.id.tvWeek, "昨天")
            }
            1 -> {
                holder.setBackgroundResource(R.id.ll_aqi_hour_bg, R.mipmap.lprg_aqi_item_bg)
                holder.setText(R.id.tvWeek, "今天")
            }
            else -> {
                holder.setBackgroundResource(R.id.ll_aqi_hour_bg, 0)
                holder.setText(R.id.tvWeek, BKDateUtils.getWeekDay(item.date))
            }
        }
        // The date is read as yyyy-MM-dd and re-shown as month/day, two digits each.
        holder.setText(R.id.tvDate, BKDateUtil.toLocaleString(BKDateUtil.strToDate(item.date, "yyyy-MM-dd"), "MM/dd"))
        holder.setText(R.id.tvIndexNum, item.value.toString())
        holder.setBackgroundResource(R.id.view_type, BKWeatherTools.getAqiIndexBg(item.value))
        holder.setText(R.id.tv_type, BKWeatherTools.getAirQualityText(item.value,1))
        holder.setTextColor(R.id.tv_type, BKWeatherTools.getAqiIndexColor(item.value))
    }
}
