/*
 * Binds time-parameter entries as gan, hour and type texts. It paints all three red (#be4943) for
 * the row matching the current time and dark gray (#282828) for the others.
 */
package com.velbedor.weather.prophet.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKTimeParameterBean
import com.velbedor.weather.prophet.util.BKDateUtils
import com.nlf.calendar.util.LunarUtil

import java.util.Date

class BKHourAdapter : BaseQuickAdapter<BKTimeParameterBean, BaseViewHolder>(R.layout.bk_item_hour, null) {
    override fun convert(holder: BaseViewHolder, item: BKTimeParameterBean) {
        holder.setText(R.id.tv_gan, item.gan)
        holder.setText(R.id.tv_hour, item.hour)
        holder.setText(R.id.tv_type, item.type)
        // The current clock time is formatted as HH:mm and passed to LunarUtil.convertTime. Only a
        // row whose hour equals the result is highlighted. The check runs at bind time, so the
        // highlight moves only when rows are rebound.
        if (LunarUtil.convertTime(BKDateUtils.dateToStr(Date(), "HH:mm")) == item.hour){
            holder.setTextColor(R.id.tv_gan,Color.parseColor("#be4943"))
            holder.setTextColor(R.id.tv_hour,Color.parseColor("#be4943"))
            holder.setTextColor(R.id.tv_type,Color.parseColor("#be4943"))
        }else{
            holder.setTextColor(R.id.tv_gan,Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_hour,Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_type,Color.parseColor("#282828"))
        }
    }
}
