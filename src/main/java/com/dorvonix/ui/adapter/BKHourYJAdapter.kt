/*
 * Binds each BKTimeParameterBean to a card showing the hour label, a 吉/凶 icon, the time with its
 * chongType, the joined cs/xs/fs/yg text, and one tag per 宜 and 忌 entry. The card matching the
 * current hour gets a red background and red text.
 */
package com.dorvonix.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ui.R
import com.dorvonix.ui.bean.BKTimeParameterBean
import com.dorvonix.ui.utils.BKDateUtils
import com.dorvonix.ui.view.BKFlowLayout
import com.nlf.calendar.util.LunarUtil

import java.util.Date

/**
 *
 * 时间
 *
 */
class BKHourYJAdapter : BaseQuickAdapter<BKTimeParameterBean, BaseViewHolder>(R.layout.bk_item_hour_yj) {

    override fun convert(holder: BaseViewHolder, item: BKTimeParameterBean) {
        // The label joins gan, hour and 时, so gan 甲 with hour 子 shows 甲子时.
        holder.setText(R.id.tv_hour, item.gan + item.hour + "时")


        if (item.type == "吉") {
            holder.setImageResource(R.id.iv_lunky, R.mipmap.icon_j)
        } else if (item.type == "凶") {
            holder.setImageResource(R.id.iv_lunky, R.mipmap.icon_x)
        }

        holder.setText(R.id.tv_time_chong, item.time + " " + item.chongType)
        holder.setText(R.id.tv_shen , item.cs + " " + item.xs + " " + item.fs +" "+ item.yg)
        //宜忌
        //宜
        holder.getView<BKFlowLayout>(R.id.fl_yi_text).removeAllViews()
        holder.getView<BKFlowLayout>(R.id.fl_ji_text).removeAllViews()
        // A null or empty list leaves the layout empty after the clear above.
        if (item.yi != null && item.yi.isNotEmpty()) {
            item.yi.forEach {
                // Inflating with a null parent drops the root layout params from the XML, so
                // addView gives the tag the flow layout's default params.
                val view = LayoutInflater.from(context).inflate(R.layout.bk_flow_txt, null, false)
                view.findViewById<TextView>(R.id.tv_value).text = it
                holder.getView<BKFlowLayout>(R.id.fl_yi_text).addView(view)
            }
        }

        //忌
        if (item.ji != null && item.ji.isNotEmpty()) {
            item.ji.forEach {
                val view = LayoutInflater.from(context).inflate(R.layout.bk_flow_txt, null, false)
                view.findViewById<TextView>(R.id.tv_value).text = it
                holder.getView<BKFlowLayout>(R.id.fl_ji_text).addView(view)
            }
        }


        //判断时间
        if (LunarUtil.convertTime(BKDateUtils.dateToStr(Date(),"HH:mm")) == item.hour){
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.shape_c04945_8)
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#C04945"))
            holder.setTextColor(R.id.tv_time_chong, Color.parseColor("#C04945"))
        }else{
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.shape_ffffff_7)
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_time_chong, Color.parseColor("#282828"))
        }
    }
}
