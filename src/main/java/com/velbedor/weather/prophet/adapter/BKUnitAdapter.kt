/*
 * Shows each BKUnitBean as a row of two texts, name and unit, inflated from bk_item_unit, with no
 * other logic.
 */
package com.velbedor.weather.prophet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKUnitBean

class BKUnitAdapter : BaseQuickAdapter<BKUnitBean, BaseViewHolder>(R.layout.bk_item_unit) {

    override fun convert(holder: BaseViewHolder, item: BKUnitBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_unit, item.unit)
    }
}
