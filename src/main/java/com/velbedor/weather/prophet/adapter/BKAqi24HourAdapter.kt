/*
 * Binds hourly air-quality readings and treats adapter position 23 as the current hour. That row
 * is fully opaque, gets the highlight background and is labelled 现在, while every other row is
 * dimmed to half alpha. Each row also shows the index number plus a category text, background and
 * color derived from the index by BKWeatherTools.
 */
package com.velbedor.weather.prophet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.weather.BKHFAirquality1dayBean
import com.velbedor.weather.prophet.util.BKDateUtils
import com.velbedor.weather.prophet.util.BKWeatherTools

class BKAqi24HourAdapter : BaseQuickAdapter<BKHFAirquality1dayBean, BaseViewHolder>(R.layout.bk_item_hour_aqi_detail, null) {
    override fun convert(holder: BaseViewHolder, item: BKHFAirquality1dayBean) {
        holder.itemView.alpha = if (holder.adapterPosition == 23) 1f else 0.5f
        if (holder.adapterPosition == 23) {
            holder.setBackgroundResource(R.id.ll_aqi_hour_bg, R.mipmap.lprg_aqi_item_bg)
            holder.setText(R.id.tv_hour, "现在")
        } else {
            // The background is cleared to 0 because a recycled holder may still carry the
            // highlight from position 23.
            holder.setBackgroundResource(R.id.ll_aqi_hour_bg, 0)
            // The timestamp is parsed as ISO-8601 with an offset and only the hour is kept, so a
            // value ending in T14:00:00+08:00 shows 14时.
            holder.setText(R.id.tv_hour, BKDateUtils.dateToStr(BKDateUtils.strToDate(item.date, "yyyy-MM-dd'T'HH:mm:ssXXX"), "HH") + "时")
        }
        holder.setText(R.id.tv_index, item.index.toString())
        holder.setBackgroundResource(R.id.tv_type, BKWeatherTools.getAqiIndexBg(item.index))
        holder.setText(R.id.tv_type, BKWeatherTools.getAirQualityText(item.index, 1))
        holder.setTextColor(R.id.tv_type, BKWeatherTools.getAqiIndexColor(item.index))
    }
}
