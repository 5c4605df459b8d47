/*
 * Binds each BKAdressManagerBean to a city row. Rows show one of two layouts, chosen by the isEdit
 * flag. Normal mode shows the weather icon and temperature and keeps the content area clickable.
 * Edit mode shows the delete button and default selector and disables the content area. The
 * activity flips the flag and then calls notifyDataSetChanged, which rebinds every row through
 * convert. The three child views registered in init feed the activity's single child-click
 * listener.
 */
package com.velbedor.weather.prophet.ui.adress

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.util.BKWeatherTools
import com.blankj.utilcode.util.LogUtils

class BKCityManagerAdapter :
    BaseQuickAdapter<BKAdressManagerBean, BaseViewHolder>(R.layout.bk_item_city_manager) {
    /**
     * Changing this does not redraw anything; the caller must notify the adapter afterwards.
     */
    private var isEdit = false

    init {
        // Only these three view ids reach setOnItemChildClickListener; taps on other child views
        // are not reported.
        addChildClickViewIds(R.id.ibn_delete)
        addChildClickViewIds(R.id.tv_select_city)
        addChildClickViewIds(R.id.ll_content)
    }

    override fun convert(holder: BaseViewHolder, item: BKAdressManagerBean) {
        if (isEdit) {
            holder.getView<ImageButton>(R.id.ibn_delete).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_select_city).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_weather_ic).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_weather_temp).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.ll_content).isEnabled = false
        } else {
            holder.getView<ImageButton>(R.id.ibn_delete).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_select_city).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_weather_ic).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_weather_temp).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.ll_content).isEnabled = true
        }
        // The most specific non-empty name wins: district, then city, then province, then empty
        // text. Example: district "" and city "A" shows "A".
        holder.getView<TextView>(R.id.tv_city).text = when {
            !TextUtils.isEmpty(item.district) -> item.district
            !TextUtils.isEmpty(item.city) -> item.city
            else -> item.province ?: ""
        }



        holder.getView<ImageView>(R.id.iv_location).visibility =
            if (item.isLocation) View.VISIBLE else View.GONE
        LogUtils.e("city mangaer " + item.iconId)
        LogUtils.e("city mangaer type " + item.type)
        // type picks the icon table: 1 uses getHFWeatherIcon and 2 uses getMojiWeatherIcon. Any
        // other value sets no image.
        when (item.type) {
            1 -> {
                holder.setImageResource(
                    R.id.iv_weather_ic, BKWeatherTools.getHFWeatherIcon(
                        item.iconId
                    )
                )
            }

            2 -> {
                holder.setImageResource(
                    R.id.iv_weather_ic, BKWeatherTools.getMojiWeatherIcon(
                        item.iconId
                    )
                )
            }
        }

        // A null or empty weatherRange shows blank text.
        holder.getView<TextView>(R.id.tv_weather_temp).text = when {
            !TextUtils.isEmpty(item.weatherRange) -> item.weatherRange
            else -> ""
        }
        // Selected state marks the current city's row and the default's selector, and the label
        // text follows isDefault.
        holder.getView<RelativeLayout>(R.id.rl_fl).isSelected = item.isCurrentShow
        holder.getView<TextView>(R.id.tv_select_city).isSelected = item.isDefault
        holder.getView<TextView>(R.id.tv_select_city).text = if(item.isDefault) "已为默认城市" else "设为默认城市"
    }

    fun isEdit(edit: Boolean) {
        this.isEdit = edit
    }

    /**
     * The activity reads this to ignore content taps while in edit mode.
     */
    fun getEdit(): Boolean {
        return isEdit
    }
}
