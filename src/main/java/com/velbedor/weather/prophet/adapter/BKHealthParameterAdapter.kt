/*
 * Binds health parameter entries, showing each title and category and applying the entry's
 * resource as the icon view's background rather than its image source.
 */
package com.velbedor.weather.prophet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKHealthBean

class BKHealthParameterAdapter : BaseQuickAdapter<BKHealthBean, BaseViewHolder>(R.layout.bk_item_health_parameter, null) {
    override fun convert(holder: BaseViewHolder, item: BKHealthBean) {
        holder.setText(R.id.tv_name, item.title)
        holder.setText(R.id.tv_status, item.category)
        holder.setBackgroundResource(R.id.iv_health_icon, item.resource)
    }
}
