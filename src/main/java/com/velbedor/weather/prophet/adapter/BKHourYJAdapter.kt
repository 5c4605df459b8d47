/*
 * Binds detailed time-parameter entries. Each row gets a heading of gan plus hour plus 时, a 吉 or 凶
 * icon, clash and deity texts, and two flow layouts filled with one inflated text chip per string
 * in yi and ji. The row whose hour matches the current time gets a different background drawable
 * and red text.
 */
package com.velbedor.weather.prophet.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKTimeParameterBean
import com.velbedor.weather.prophet.util.BKDateUtils
import com.velbedor.weather.prophet.view.BKFlowLayout
import com.nlf.calendar.util.LunarUtil

import java.util.Date

class BKHourYJAdapter : BaseQuickAdapter<BKTimeParameterBean, BaseViewHolder>(R.layout.bk_item_hour_yj, null) {
    override fun convert(holder: BaseViewHolder, item: BKTimeParameterBean) {
        holder.setText(R.id.tv_hour, item.gan + item.hour + "时")
        // Types other than 吉 and 凶 set no image, so a recycled holder keeps whatever icon it
        // showed before.
        when (item.type) {
            "吉" -> {
                holder.setImageResource(R.id.iv_lunky, R.mipmap.lprg_icon_j_n)
            }
            "凶" -> {
                holder.setImageResource(R.id.iv_lunky, R.mipmap.lprg_icon_x1)
            }
        }
        holder.setText(R.id.tv_time_chong, item.time + " " + item.chongType)
        holder.setText(R.id.tv_shen, item.cs + " " + item.xs + " " + item.fs + " " + item.yg)
        // Both flow layouts are emptied first because holders are reused. Without this, chips from
        // an earlier item would stay and new ones would be appended after them.
        holder.getView<BKFlowLayout>(R.id.fl_yi_text).removeAllViews()
        holder.getView<BKFlowLayout>(R.id.fl_ji_text).removeAllViews()
        item.yi?.let {
            if (it.isNotEmpty()) {
                for (s in it) {
                    // Each chip is inflated without a parent and added to the flow layout
                    // afterwards. A null or empty yi list leaves the layout empty.
                    val flowText = LayoutInflater.from(context).inflate(R.layout.bk_flow_txt, null, false)
                    flowText.findViewById<TextView>(R.id.tv_value).text = s
                    holder.getView<BKFlowLayout>(R.id.fl_yi_text).addView(flowText)
                }
            }
        }
        item.ji?.let {
            if (it.isNotEmpty()) {
                for (s in it) {
                    val flowText = LayoutInflater.from(context).inflate(R.layout.bk_flow_txt, null, false)
                    flowText.findViewById<TextView>(R.id.tv_value).text = s
                    holder.getView<BKFlowLayout>(R.id.fl_ji_text).addView(flowText)
                }
            }
        }
        // This uses the same current-time match as the plain hour list: HH:mm converted by
        // LunarUtil.convertTime, compared with item.hour.
        if (LunarUtil.convertTime(BKDateUtils.dateToStr(Date(), "HH:mm")) == item.hour) {
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.lprg_shape_c04945_8)
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#C04945"))
            holder.setTextColor(R.id.tv_time_chong, Color.parseColor("#C04945"))
        } else {
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.lprg_shape_ffffff_7)
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_time_chong, Color.parseColor("#282828"))
        }
    }
}
