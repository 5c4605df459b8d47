/*
 * Multi-type version of the forecast list: items choose a layout by itemType. Type 0 is a forecast
 * day, 1 uses bk_item_more_list and 2 is an ad slot, all registered in init. Forecast rows follow
 * the same rules as BKWeather15DayAdapter, taking the icon set and weekday label from item.type.
 * Ad rows pass the activity given to the constructor, together with the fl_ad2 container, to
 * showXN.
 */
package com.velbedor.weather.prophet.adapter

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKWeather15DayBean
import com.velbedor.weather.prophet.ext.showXN
import com.velbedor.weather.prophet.util.BKDateUtil
import com.velbedor.weather.prophet.util.BKWeatherTools
import kotlin.math.max
import kotlin.math.min

class BKWeather15DayMultiItemAdapter(private val activity: Activity) :
    BaseMultiItemQuickAdapter<BKWeather15DayBean, BaseViewHolder>(null) {

    /**
     * Every itemType that appears in the data needs a layout registered here, because the base
     * adapter inflates the layout mapped to the item's type.
     */
    init {
        addItemType(0, R.layout.bk_item_weather15day_list)
        addItemType(1, R.layout.bk_item_more_list)
        addItemType(2, R.layout.bk_item_ad) // 广告
    }

    override fun convert(holder: BaseViewHolder, item: BKWeather15DayBean) {
        Log.e("Wey", "item type: ${item.itemType}")

        // itemType 1 has no branch, so those rows show only what bk_item_more_list inflates with.
        when (item.itemType) {
            // 15天天气数据
            0 -> {

                holder.setText(
                    R.id.tv_item_time,
                    BKDateUtil.getWeatherDate(item.time, "MM/dd")
                ) // time
                holder.setText(R.id.tv_item_weather, item.weatherText1) // 天气情况
                holder.setText(R.id.tv_item_tem_min, min(item.tempNight, item.tempDay).toString() + "°") // 最低温
                holder.setText(R.id.tv_item_tem_max, max(item.tempNight, item.tempDay).toString() + "°") // 最高温

                if (item.airLevel != null) {
                    holder.setText(R.id.tv_air, item.airLevel) // 空气质量
                    holder.getView<TextView>(R.id.tv_air)
                        .setTextColor(BKWeatherTools.getAqiIndexColor(item.airLevel!!)) // 空气质量颜色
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
                        // Position here counts every row, including ad and bk_item_more_list rows.
                        // The yesterday and today labels therefore hold only while the first two
                        // items are forecast days.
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
            // 广告
            2 -> {
                // This runs on every bind of an ad row, so each rebind asks showXN to fill the
                // same container again.
                showXN(activity, holder.getView<ViewGroup>(R.id.fl_ad2))
            }
        }

    }
}
