/*
 * Binds each air-quality index entry to a list row, showing its name and content text and using
 * its id field directly as the drawable resource for the row's icon.
 */
package com.velbedor.weather.prophet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKAQIBean

class BKAQIIndexAdapter : BaseQuickAdapter<BKAQIBean, BaseViewHolder>(R.layout.bk_item_aqi_index, null) {
    override fun convert(holder: BaseViewHolder, item: BKAQIBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_content, item.content)
        holder.setImageResource(R.id.iv_aqi, item.id)
    }
}
