/*
 * Fills an air-quality parameter row with name, type and value text, then picks a background
 * drawable for the rank marker from the item's status string.
 */
package com.velbedor.weather.prophet.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKQualityParameterBean

class BKQualityParameterAdapter : BaseQuickAdapter<BKQualityParameterBean, BaseViewHolder>(R.layout.bk_item_quality_parameter) {

    override fun convert(holder: BaseViewHolder, item: BKQualityParameterBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_type, item.type)
        holder.setText(R.id.tv_value, item.value.toString() + "")
        // Status is matched exactly against six pollution labels, each mapped to one of the air1
        // to air6 drawables. The branch order is not the level order: 中度污染 maps to air4 and 轻度污染
        // to air3. A status outside these six sets nothing, so the marker keeps whatever
        // background it already had, including one left by a recycled row.
        when (item.status) {
            "优" -> holder.getView<View>(R.id.view_air_rank)
                .setBackground(context.resources.getDrawable(R.drawable.lprg_shape_bg_air1))
            "良" -> holder.getView<View>(R.id.view_air_rank)
                .setBackground(context.resources.getDrawable(R.drawable.lprg_shape_bg_air2))
            "中度污染" -> holder.getView<View>(R.id.view_air_rank)
                .setBackground(context.resources.getDrawable(R.drawable.lprg_shape_bg_air4))
            "严重污染" -> holder.getView<View>(R.id.view_air_rank)
                .setBackground(context.resources.getDrawable(R.drawable.lprg_shape_bg_air6))
            "轻度污染" -> holder.getView<View>(R.id.view_air_rank)
                .setBackground(context.resources.getDrawable(R.drawable.lprg_shape_bg_air3))
            "重度污染" -> holder.getView<View>(R.id.view_air_rank)
                .setBackground(context.resources.getDrawable(R.drawable.lprg_shape_bg_air5))
        }
    }
}
