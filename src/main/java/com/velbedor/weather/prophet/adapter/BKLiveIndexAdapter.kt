/*
 * Binds living-index entries as name and status texts plus a background drawable taken from the
 * entry's resource.
 */
package com.velbedor.weather.prophet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKLiveIndexBean

class BKLiveIndexAdapter(private val from: Int? = 0) : BaseQuickAdapter<BKLiveIndexBean, BaseViewHolder>(R.layout.bk_item_live_index, null) {
    override fun convert(holder: BaseViewHolder, item: BKLiveIndexBean) {
        // Only when from is 1 are the text colors switched to a light pair. Any other value,
        // including the default 0 or null, sets no color, so the views keep their layout colors.
        if (from == 1) {
            holder.setTextColor(R.id.tv_name, context.resources.getColor(R.color.color_CEDCFF, null))
            holder.setTextColor(R.id.tv_status, context.resources.getColor(R.color.color_FFFFFF, null))
        }
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_status, item.status)
        holder.setBackgroundResource(R.id.iv_index, item.resource)
    }
}
