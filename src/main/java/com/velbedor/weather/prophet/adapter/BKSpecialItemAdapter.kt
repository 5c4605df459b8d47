/*
 * Binds a selectable row: the checkbox mirrors isCheck, the account field shows the amount and is
 * outlined only while checked, and the divider depends on position.
 */
package com.velbedor.weather.prophet.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKSpecialItem

class BKSpecialItemAdapter : BaseQuickAdapter<BKSpecialItem, BaseViewHolder>(R.layout.bk_item_tax_special) {

    override fun convert(holder: BaseViewHolder, item: BKSpecialItem) {
        holder.getView<CheckBox>(R.id.cb_selected).isChecked = item.isCheck
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.et_account, item.account.toString())
        if (item.isCheck) {
            holder.setBackgroundResource(R.id.et_account, R.drawable.lprg_shape_c0c3d8_1)
        } else {
            // Resource id 0 clears the background, so unchecked rows show the account without the
            // outline.
            holder.setBackgroundResource(R.id.et_account, 0)
        }
        // Only the row at adapter position 5 hides view_line; every other row shows it again,
        // which matters when holders are reused.
        if (holder.adapterPosition == 5) {
            holder.setGone(R.id.view_line, true)
        } else {
            holder.setVisible(R.id.view_line, true)
        }
    }
}
