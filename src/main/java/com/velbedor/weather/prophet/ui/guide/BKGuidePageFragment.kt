/*
 * Shows one page of life advice taken from the current city's weather. All pages in one activity
 * share weatherVM. The first page that finds addressBean.city empty sets the city and makes the
 * only request. Every page's observer turns each BKWeather answer into its own rows through
 * advice, using the page index from its arguments.
 */
package com.velbedor.weather.prophet.ui.guide

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.adapter.BKAdviceAdapter
import com.velbedor.weather.prophet.bean.BKLiveIndexBean
import com.velbedor.weather.prophet.bean.weather.BKWeather
import com.velbedor.weather.prophet.ui.air.BKPersonalWeatherFragment
import com.velbedor.weather.prophet.ui.base.BaseFragment
import com.velbedor.weather.prophet.vm.BKWeatherViewModel

/** One life guide page: advice rows from the current city's life indices. */
class BKGuidePageFragment : BaseFragment() {

    /** Shared by the pages of one opening of the guide, which make one request and show its answer. */
    private val weatherVM by lazy { ViewModelProvider(requireActivity()).get(BKWeatherViewModel::class.java) }
    private val adviceAdapter = BKAdviceAdapter(mutableListOf())

    override fun setLayoutResId(): Int = R.layout.bk_fragment_guide_page

    override fun initView() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_guide)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adviceAdapter
        // Shown while the list is empty, including when the payload has no indices for this page.
        adviceAdapter.setEmptyView(TextView(requireContext()).apply {
            text = "暂无生活建议"
            gravity = Gravity.CENTER
        })
    }

    override fun initData() {
        weatherVM.weather.observe(viewLifecycleOwner) {
            // The page index is read from the arguments on each answer, so a page must be built
            // with newInstance.
            if (it is BKWeather) adviceAdapter.setList(advice(it, requireArguments().getInt(PAGE)))
        }
        // Setting addressBean before fetching marks the request as made, so the pages created
        // later skip it.
        if (weatherVM.addressBean.city.isNullOrEmpty()) {
            weatherVM.addressBean = BKPersonalWeatherFragment.currentCity()
            BKPersonalWeatherFragment.fetch(weatherVM)
        }
    }

    companion object {
        private const val PAGE = "page"
        /**
         * Indexed by page, so the valid pages are 0, 1 and 2. Each row lists the hf index ids
         * shown on that page.
         */
        private val HF_IDS = arrayOf(intArrayOf(25), intArrayOf(11, 12, 13, 40, 29), intArrayOf(23, -2))
        /**
         * Uses the same per-page layout for moji live-index codes.
         */
        private val MOJI_CODES = arrayOf(intArrayOf(20, 21), intArrayOf(14, 5, 26, 28), intArrayOf(32, 18, 12))

        fun newInstance(page: Int) = BKGuidePageFragment().apply { arguments = Bundle().apply { putInt(PAGE, page) } }

        fun advice(weather: BKWeather, page: Int): MutableList<BKLiveIndexBean> {
            val list = mutableListOf<BKLiveIndexBean>()
            if (weather.weatherProvider == "hf") {
                // distinctBy keeps the first entry of each id, so two id-25 entries give one row,
                // and rows follow the payload's order, not the table's.
                weather.hfData?.indices?.filter { it.id in HF_IDS[page] }?.distinctBy { it.id }?.forEach {
                    // hf category fills the status slot, and the resource stays 0.
                    list.add(BKLiveIndexBean(it.name ?: "", it.category, 0, it.text ?: ""))
                }
            } else {
                // Only the last non-empty list among liveIndex's values is used, in the map's
                // iteration order.
                weather.mojiData?.liveIndex?.values?.lastOrNull { !it.isNullOrEmpty() }
                    ?.filter { it.code in MOJI_CODES[page] }?.forEach {
                        // moji status fills the status slot, and a null name or desc becomes an
                        // empty string.
                        list.add(BKLiveIndexBean(it.name ?: "", it.status, 0, it.desc ?: ""))
                    }
            }
            return list
        }
    }
}
