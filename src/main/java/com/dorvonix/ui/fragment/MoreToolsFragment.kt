/*
 * Three calculators behind tabs: an equal-instalment mortgage schedule, a monthly income tax
 * estimate and a length or weight converter. Each button reads its inputs through number() and
 * writes rows to its adapter or text to a result view. The deduction list keeps each item's
 * checked state and amount in the adapter; setChecked refreshes them from the row's field and
 * tax() reads them back. Every lookup goes through requireView(), so nothing here may run before
 * the view exists or after it is destroyed.
 */
package com.dorvonix.ui.fragment

import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvonix.ui.R
import com.dorvonix.ui.base.BaseFragment
import com.velbedor.weather.prophet.adapter.BKMortgageMonthAdapter
import com.velbedor.weather.prophet.adapter.BKSpecialItemAdapter
import com.velbedor.weather.prophet.adapter.BKUnitAdapter
import com.velbedor.weather.prophet.bean.BKMortgageMonth
import com.velbedor.weather.prophet.bean.BKSpecialItem
import com.velbedor.weather.prophet.bean.BKUnitBean
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.pow

/** 计算器: mortgage schedule (amounts in 万元), income tax with special deductions, unit conversion. */
class MoreToolsFragment : BaseFragment() {

    private val monthAdapter = BKMortgageMonthAdapter()
    private val specialAdapter = BKSpecialItemAdapter()
    private val unitAdapter = BKUnitAdapter()

    override fun setLayoutResId(): Int = R.layout.bk_fragment_more_tools

    override fun initView() {
        val sections = listOf(R.id.ll_mt_loan, R.id.ll_mt_tax, R.id.ll_mt_unit)
        val tabs = listOf(R.id.tv_mt_tab_loan, R.id.tv_mt_tab_tax, R.id.tv_mt_tab_unit)
        // Tab i shows section i and tints itself blue and the rest gray, so both lists must keep
        // the same order.
        tabs.forEachIndexed { i, tab ->
            find<TextView>(tab).setOnClickListener {
                sections.forEachIndexed { j, id -> find<View>(id).visibility = if (i == j) View.VISIBLE else View.GONE }
                tabs.forEachIndexed { j, id -> find<TextView>(id).setTextColor(if (i == j) 0xFF497BFF.toInt() else 0xFF333333.toInt()) }
            }
        }
        find<View>(tabs[0]).performClick()
        list(R.id.rv_mt_month, monthAdapter)
        list(R.id.rv_mt_special, specialAdapter)
        list(R.id.rv_mt_unit, unitAdapter)
        specialAdapter.setList(
            listOf("子女教育" to 2000, "继续教育" to 400, "大病医疗" to 0, "住房贷款利息" to 1000, "住房租金" to 1500, "赡养老人" to 3000)
                .map { BKSpecialItem(isCheck = false, name = it.first, account = it.second) }
        )
        // A row tap flips the stored state, while a checkbox tap uses the box's new state. Both
        // paths also store the amount typed in the row.
        specialAdapter.setOnItemClickListener { _, _, p -> setChecked(p, !specialAdapter.getItem(p).isCheck) }
        specialAdapter.addChildClickViewIds(R.id.cb_selected)
        specialAdapter.setOnItemChildClickListener { _, view, p -> setChecked(p, (view as CheckBox).isChecked) }
        find<Spinner>(R.id.sp_mt_unit).adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, UNITS.map { it.first })
        find<View>(R.id.bt_mt_loan).setOnClickListener { loan() }
        find<View>(R.id.bt_mt_tax).setOnClickListener { tax() }
        find<View>(R.id.bt_mt_unit).setOnClickListener { convert() }
    }

    override fun initData() = Unit

    private fun <T : View> find(id: Int): T = requireView().findViewById(id)

    private fun list(id: Int, adapter: RecyclerView.Adapter<*>) {
        find<RecyclerView>(id).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
    }

    /**
     * Blank or non-numeric text reads as 0.0.
     */
    private fun number(id: Int): Double = find<EditText>(id).text.toString().trim().toDoubleOrNull() ?: 0.0

    private fun setChecked(position: Int, checked: Boolean) {
        specialAdapter.setData(position, specialAdapter.getItem(position).copy(isCheck = checked, account = account(position)))
    }

    /**
     * Uses the number typed in the row's et_account when the row is on screen and the text parses;
     * otherwise it uses the stored amount.
     */
    private fun account(position: Int): Number =
        (specialAdapter.getViewByPosition(position, R.id.et_account) as? TextView)?.text?.toString()?.toDoubleOrNull()
            ?: specialAdapter.getItem(position).account

    /** Equal monthly instalments; principal in 万元, years, annual rate in %. */
    private fun loan() {
        val principal = number(R.id.et_mt_loan)
        // Fractional years are truncated to whole months: 2.5 gives 30, and 0.05 gives 0, which is
        // rejected below.
        val months = (number(R.id.et_mt_years) * 12).toInt()
        val rate = number(R.id.et_mt_rate) / 100 / 12
        if (principal <= 0 || months <= 0) {
            find<TextView>(R.id.tv_mt_loan_result).text = "请输入贷款金额和年限"
            return
        }
        // Equal-instalment formula P·r·(1+r)^n / ((1+r)^n − 1). It becomes 0/0 at r = 0, hence the
        // even split in that case. For example, 100 万元 at 0.5% a month over 12 months gives about
        // 8.6066.
        val pay = if (rate == 0.0) principal / months else principal * rate * (1 + rate).pow(months) / ((1 + rate).pow(months) - 1)
        var left = principal
        val rows = ArrayList<BKMortgageMonth>()
        for (i in 1..months) {
            val interest = left * rate
            left -= pay - interest
            // Rounding can leave the last balance a hair below zero, so the shown remainder is
            // clamped to 0.
            rows.add(BKMortgageMonth(monthlyPayment = pay, principal = pay - interest, interest = interest, remainingLoan = maxOf(left, 0.0)))
        }
        monthAdapter.setList(rows)
        // Amounts are in 万元, so multiplying by 10000 gives 元.
        find<TextView>(R.id.tv_mt_loan_result).text =
            String.format("每月月供 %.2f 元，总利息 %.2f 元", pay * 10000, (pay * months - principal) * 10000)
    }

    /** Monthly income tax on salary less insurance, the 5000 threshold and the checked deductions. */
    private fun tax() {
        var deduction = 0.0
        for (i in 0 until specialAdapter.itemCount) {
            if (specialAdapter.getItem(i).isCheck) deduction += account(i).toDouble()
        }
        val salary = number(R.id.et_mt_salary)
        val taxable = maxOf(salary - number(R.id.et_mt_insurance) - 5000 - deduction, 0.0)
        // Rows are [upper bound, rate, quick deduction]. The last bound is Double.MAX_VALUE, so
        // first always finds a row.
        val bracket = BRACKETS.first { taxable <= it[0] }
        // For example, 8000 taxable falls in the 12000 row: 8000 × 0.10 − 210 = 590.
        val tax = maxOf(taxable * bracket[1] - bracket[2], 0.0)
        find<TextView>(R.id.tv_mt_tax_result).text =
            String.format("应纳税所得额 %.2f 元，应缴个税 %.2f 元，税后收入 %.2f 元", taxable, tax, salary - number(R.id.et_mt_insurance) - tax)
    }

    private fun convert() {
        // The spinner lists UNITS in order, so its position indexes that list.
        val from = UNITS[find<Spinner>(R.id.sp_mt_unit).selectedItemPosition]
        // Each Triple is (name, group, factor to the group's base unit). Multiplying gives meters
        // or kilograms, and only units of the same group are listed, each found by dividing by its
        // own factor.
        val base = number(R.id.et_mt_unit) * from.third
        unitAdapter.setList(UNITS.filter { it.second == from.second }.map {
            // Rounds half up to 6 places and drops trailing zeros; for example, 1 千米 shows as
            // 0.621371 英里.
            BKUnitBean(name = BigDecimal(base / it.third).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(), unit = it.first)
        })
    }

    companion object {
        private val BRACKETS = listOf(
            doubleArrayOf(3000.0, 0.03, 0.0), doubleArrayOf(12000.0, 0.10, 210.0), doubleArrayOf(25000.0, 0.20, 1410.0),
            doubleArrayOf(35000.0, 0.25, 2660.0), doubleArrayOf(55000.0, 0.30, 4410.0), doubleArrayOf(80000.0, 0.35, 7160.0),
            doubleArrayOf(Double.MAX_VALUE, 0.45, 15160.0)
        )
        private val UNITS = listOf(
            Triple("千米", 0, 1000.0), Triple("米", 0, 1.0), Triple("厘米", 0, 0.01), Triple("毫米", 0, 0.001),
            Triple("里", 0, 500.0), Triple("尺", 0, 1 / 3.0), Triple("英里", 0, 1609.344), Triple("英尺", 0, 0.3048), Triple("英寸", 0, 0.0254),
            Triple("吨", 1, 1000.0), Triple("千克", 1, 1.0), Triple("克", 1, 0.001), Triple("斤", 1, 0.5), Triple("两", 1, 0.05),
            Triple("磅", 1, 0.45359237), Triple("盎司", 1, 0.028349523125)
        )
    }
}
