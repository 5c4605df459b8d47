/*
 * Binds each address entry to one text view. It shows the nickname when there is one and otherwise
 * the name, shortened when long. The view is marked selected when a lookup by the entry's code
 * returns non-empty text.
 */
package com.velbedor.weather.prophet.ui.adress

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKAdressBean
import com.velbedor.weather.prophet.util.BKCityUtils
import com.blankj.utilcode.util.StringUtils

class BKCityLevelQueryAdapter(layoutId: Int) :
    BaseQuickAdapter<BKAdressBean, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: BKAdressBean) {
        if (StringUtils.isEmpty(item.nickname)) {
            // Names over five characters keep the first three and the last one, so the
            // seven-character name ABCDEFG shows as ABC...G.
            if (item.name!!.length > 5) {
                val startStr = item.name!!.substring(0, 3)
                val endStr = item.name!!.substring(item.name!!.length - 1, item.name!!.length)
                holder.setText(R.id.textView, "$startStr...$endStr")
            } else {
                holder.setText(R.id.textView, item.name)
            }
        } else {
            holder.setText(R.id.textView,item.nickname)
        }
        holder.getView<TextView>(R.id.textView)
            .isSelected = !TextUtils.isEmpty(BKCityUtils.findCityManagerById(item.code))
    }

}
