package com.velbedor.weather.prophet.ui.air

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedor.weather.prophet.adapter.BKAQIIndexAdapter
import com.velbedor.weather.prophet.bean.BKAQIBean
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.mywhether.weather.forecast.R

/**
 * Shows the air quality index scale as a vertical list of six bands, each with a range label, a
 * description string resource and an image. initView wires the back button and the list's layout
 * manager. initData fills mData in ascending order of index and hands it to BKAQIIndexAdapter.
 */
class BKAQIIndexActivity : BaseActivity() {

    /**
     * Holds the bands in display order; it is only appended to, so each initData call adds another
     * six entries.
     */
    private val mData = ArrayList<BKAQIBean>()

    override fun setLayoutId(): Int {
        return com.velbedor.weather.prophet.R.layout.bk_activity_aqi_index
    }

    override fun initView(savedInstanceState: Bundle?) {
        BKStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_aqi_index_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Vertical and not reversed, so the first band added, 0-50, sits at the top of the list.
        findViewById<RecyclerView>(R.id.rcv_aqi_index).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    }

    override fun initData() {
        // The ranges 0-50, 51-100, 101-150, 151-200, 201-300 and 301-500 leave no gaps, so any
        // index from 0 to 500 falls in exactly one band; each band's string and image share the
        // same ordinal suffix.
        mData.add(BKAQIBean("0-50优", resources.getString(com.velbedor.weather.prophet.R.string.aqi_one), com.velbedor.weather.prophet.R.mipmap.lprg_aqi_one))
        mData.add(
            BKAQIBean(
                "51-100良",
                resources.getString(com.velbedor.weather.prophet.R.string.aqi_two),
                com.velbedor.weather.prophet.R.mipmap.lprg_aqi_two,
            )
        )
        mData.add(
            BKAQIBean(
                "101-150轻度污染",
                resources.getString(com.velbedor.weather.prophet.R.string.aqi_three),
                com.velbedor.weather.prophet.R.mipmap.lprg_aqi_three,
            )
        )
        mData.add(
            BKAQIBean(
                "151-200中度污染",
                resources.getString(com.velbedor.weather.prophet.R.string.aqi_four),
                com.velbedor.weather.prophet.R.mipmap.lprg_aqi_four,
            )
        )
        mData.add(
            BKAQIBean(
                "201-300重度污染",
                resources.getString(com.velbedor.weather.prophet.R.string.aqi_five),
                com.velbedor.weather.prophet.R.mipmap.lprg_aqi_five,
            )
        )
        mData.add(
            BKAQIBean(
                "301-500严重污染",
                resources.getString(com.velbedor.weather.prophet.R.string.aqi_six),
                com.velbedor.weather.prophet.R.mipmap.lprg_aqi_six,
            )
        )

        // The adapter is attached first and is then given mData once all six bands have been
        // added.
        var adapter = BKAQIIndexAdapter()
        findViewById<RecyclerView>(R.id.rcv_aqi_index).adapter = adapter
        adapter.setList(mData)

    }

}
