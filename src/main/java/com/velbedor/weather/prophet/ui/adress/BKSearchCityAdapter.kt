/*
 * Renders each search result as one line that joins district, city and province with middle dots.
 * Each part that contains the current search text is colored, and the other parts stay black. The
 * search text comes from setSearchText and is read only while a row binds.
 */
package com.velbedor.weather.prophet.ui.adress

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.blankj.utilcode.util.SpanUtils

class BKSearchCityAdapter(private val layoutResId: Int) : BaseQuickAdapter<BKAdressManagerBean,
        BaseViewHolder>(layoutResId) {
    private var searchText = ""
    override fun convert(holder: BaseViewHolder, item: BKAdressManagerBean) {
        var ssb = SpannableStringBuilder()
        val textView = holder.getView<TextView>(R.id.textView)
        // There are three cases: with no district and no city the line is the province alone, with
        // no district it is city·province, and otherwise it is district·city·province. For parts
        // "A", "B", "C" and search text "B", the line reads A·B·C with only B colored.
        if (TextUtils.isEmpty(item.district) && TextUtils.isEmpty(item.city)) {
            // SpanUtils applies each setForegroundColor to the text appended just before it, so
            // the dots keep the view's default color.
            ssb = SpanUtils.with(textView).append(item.province!!)
                .setForegroundColor(if (item.province!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .create()
        } else if (TextUtils.isEmpty(item.district)) {
            ssb = SpanUtils.with(textView).append(item.city!!)
                .setForegroundColor(if (item.city!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .append("·")
                .append(item.province!!)
                .setForegroundColor(if (item.province!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .create()
        } else {
            ssb = SpanUtils.with(textView).append(item.district!!)
                .setForegroundColor(if (item.district!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .append("·")
                .append(item.city!!)
                .setForegroundColor(if (item.city!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .append("·")
                .append(item.province!!)
                .setForegroundColor(if (item.province!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .create()
        }
        textView.text = ssb

    }

    /**
     * Stores the text without refreshing the list; rows already bound keep their old colors until
     * they are bound again.
     */
    fun setSearchText(searchText: String) {
        this.searchText = searchText
    }

}
