/*
 * Renders each living-index advice entry as one styled line. The name and infro fields are
 * formatted into a string resource, then handed with the infro text, the row's TextView and two
 * resource colors to renderTextColor.
 */
package com.velbedor.weather.prophet.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKLiveIndexBean
import com.velbedor.weather.prophet.ext.renderTextColor
import com.talrevo.luck.ext.getFormatString

class BKAdviceAdapter(adviceBean: MutableList<BKLiveIndexBean>) : BaseQuickAdapter<BKLiveIndexBean, BaseViewHolder>(R.layout.guide_desc_item, adviceBean) {

    override fun convert(holder: BaseViewHolder, item: BKLiveIndexBean) {
        // Both name and infro are force-unwrapped, so an entry with either field null throws a
        // NullPointerException while binding.
        val formatString = context.getFormatString(R.string.guide_desc_name, item.name!!, item.infro!!)
        renderTextColor(
            item.infro!!,
            formatString,
            holder.getView<TextView>(R.id.tv_guide_name),
            ContextCompat.getColor(context, R.color.color_999999),
            ContextCompat.getColor(context, R.color.color_333333)
        )
    }
}
