/*
 * Binds one repayment-schedule row per BKMortgageMonth. The period label is the row's adapter
 * position plus one, so position 0 shows 第1期. Each money field is multiplied by 10000 and printed
 * with two decimals.
 */
package com.velbedor.weather.prophet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKMortgageMonth

class BKMortgageMonthAdapter : BaseQuickAdapter<BKMortgageMonth, BaseViewHolder>(R.layout.bk_item_month) {

    override fun convert(holder: BaseViewHolder, item: BKMortgageMonth) {
        holder.setText(R.id.tv_num, "第${(holder.adapterPosition + 1)}期")
        // For example, a monthlyPayment of 0.53215 prints as 5321.50; the three lines below use
        // the same scaling.
        holder.setText(R.id.tv_month_pay, String.format("%.2f", item.monthlyPayment * 10000))
        holder.setText(R.id.tv_local_pay, String.format("%.2f", item.principal * 10000))
        holder.setText(R.id.tv_extra_pay, String.format("%.2f", item.interest * 10000))
        holder.setText(R.id.tv_last_pay, String.format("%.2f", item.remainingLoan * 10000))
    }
}
