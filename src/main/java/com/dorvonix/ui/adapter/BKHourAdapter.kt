/*
 * Binds each BKTimeParameterBean to a row showing its gan, hour and type. The row whose hour
 * matches the current time, as converted by LunarUtil.convertTime, is drawn in red.
 */
package com.dorvonix.ui.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ui.R
import com.dorvonix.ui.bean.BKTimeParameterBean
import com.dorvonix.ui.utils.BKDateUtils
import com.nlf.calendar.util.LunarUtil

import java.util.Date

/**
 *
 * 时间
 *
 */
class BKHourAdapter : BaseQuickAdapter<BKTimeParameterBean, BaseViewHolder>(R.layout.bk_item_hour) {

    override fun convert(holder: BaseViewHolder, item: BKTimeParameterBean) {
        holder.setText(R.id.tv_gan, item.gan)
        holder.setText(R.id.tv_hour, item.hour)
        holder.setText(R.id.tv_type, item.type)

        // The current time is read each time a row is bound, so a row's highlight reflects the
        // moment it was last bound. Both branches set colours because recycled holders keep the
        // previous row's colours.
        if (LunarUtil.convertTime(BKDateUtils.dateToStr(Date(),"HH:mm")) == item.hour) {
            holder.setTextColor(R.id.tv_gan, Color.parseColor("#be4943"))
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#be4943"))
            holder.setTextColor(R.id.tv_type, Color.parseColor("#be4943"))
        } else {
            holder.setTextColor(R.id.tv_gan, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_type, Color.parseColor("#282828"))
        }
    }
}
