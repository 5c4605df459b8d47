/*
 * Lets the user walk a three-level address grid of provinces, then cities, then districts, and
 * save the chosen district as a city. The province and city fields record the depth: with both
 * null the grid shows provinces, with only a province set it shows that province's cities, and
 * with both set it shows the city's districts. Each tap either loads the next level through
 * BKCityUtils or, at district level, checks the ten-city cap and duplicates, inserts the entry,
 * posts a selection event and returns to MainActivity. The back control reverses one level, and
 * setTitleInfo keeps the header in step with the fields.
 */
package com.velbedor.weather.prophet.ui.adress

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKAdressBean
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKMessageEvent
import com.velbedor.weather.prophet.ext.showXN
import com.velbedor.weather.prophet.ui.MainActivity
import com.velbedor.weather.prophet.ui.base.BaseFragment
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.util.BKRxUtils
import com.velbedor.weather.prophet.view.BKSpaceDecoration
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.bk_fragment_level_query.*

import org.greenrobot.eventbus.EventBus

class BKCityLevelQueryFragment : BaseFragment() {
    override fun setLayoutResId() = R.layout.bk_fragment_level_query
    private var fromType: Int = 0
    fun setFromType(type: Int) { fromType = type }

    private val mHandler = Handler(Looper.getMainLooper())
    override fun initView() {
        tvAddressInfo.visibility = View.GONE
        tvGoBackUpOneLevel.visibility = View.GONE
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(BKSpaceDecoration(SizeUtils.dp2px(6F)))
        recyclerView.adapter = adapter
        // isClick and clickTime together drop taps that arrive while one is being handled or
        // within a second of the last accepted tap.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (isClick) {
                return@setOnItemClickListener
            }
            isClick = true
            // ignore repeated clicks within one second
            if (System.currentTimeMillis() - clickTime < 1000) {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false
            val item = adapter.data[position] as BKAdressBean
            // The depth fields decide what the tapped item is: a province, a city, or a district
            // to save.
            if (ObjectUtils.isEmpty(province)) {
                getCityList(item)
            } else {
                if (ObjectUtils.isEmpty(city)) {
                    getDistrict(item)
                } else {
                    val selectCitys = BKCityUtils.getSelectCitys()
                    // Reaching exactly ten saved cities blocks adding another.
                    if (selectCitys.size == 10) {
                        ToastUtils.showLong("最多只能添加10个城市")

                        return@setOnItemClickListener
                    }
                    // Returning from the listener on a matching code stops the insert of a
                    // district that is already saved.
                    selectCitys.forEach {
                        if (item.code == it.code) {
                            ToastUtils.showLong("当前城市已存在")
                            return@setOnItemClickListener
                        }
                    }
                    // The saved entry takes the city's name and uses the district's code as its
                    // id, plus the province and district names.
                    val cityManagerEntity = BKAdressManagerBean(city!!.name!!, item.code!!)
                    cityManagerEntity.province = province!!.name
                    cityManagerEntity.district = item.name!!
                    if (BKCityUtils.insertCity(cityManagerEntity)) {
                        // The selection event goes out 100 ms later on the main thread, after the
                        // navigation below has been requested.
                        mHandler.postDelayed({
                            EventBus.getDefault()
                                .post(BKMessageEvent(cityManagerEntity.cityId, "city_select"))
                        }, 100L)
                        val intent = Intent(activity, MainActivity::class.java)
                        // CLEAR_TOP brings back an existing MainActivity and drops the screens
                        // above it, and the host activity is finished as well.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        activity?.finish()
                    } else {
                        ToastUtils.showLong("最多只能添加10个城市")
                    }

                }
            }
        }

        BKRxUtils.doubleClick(tvGoBackUpOneLevel, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                backupOneLevel()
            }
        }, 1)
        getProvince()
        requireActivity().showXN(fl_ad_container)
    }

    private fun backupOneLevel() {
        Log.i("LocationUtils", "${province!!.name ?: ""}")
        // From district level only the city is cleared and the province's cities reload; from city
        // level the province is cleared and the provinces reload.
        if (ObjectUtils.isEmpty(province)) {
            return
        }
        if (ObjectUtils.isNotEmpty(city)) {
            city = null
            getCityList(province!!)
        } else if (ObjectUtils.isNotEmpty(province)) {
            province = null
            getProvince()
        }
    }

    private var isClick = false
    private var clickTime = 0L

    private val adapter by lazy {
        BKCityLevelQueryAdapter(R.layout.bk_item_hot_city)
    }

    private fun setTitleInfo() {
        if (ObjectUtils.isEmpty(province)) {
            tvAddressInfo.visibility = View.GONE
            tvGoBackUpOneLevel.visibility = View.GONE
        } else {
            tvAddressInfo.visibility = View.VISIBLE
            tvGoBackUpOneLevel.visibility = View.VISIBLE
            // With province P and no city yet, the header reads "P、".
            tvAddressInfo.text = "${province?.name ?: ""}、${city?.name ?: ""}"
        }
    }

    private fun getCityList(cityEntity: BKAdressBean) {
        adapter.setNewInstance(BKCityUtils.getCitys(cityEntity.code!!))
        province = cityEntity
        setTitleInfo()
    }

    private var city: BKAdressBean? = null

    private var province: BKAdressBean? = null

    private fun getDistrict(cityEntity: BKAdressBean) {
        adapter.setNewInstance(BKCityUtils.getDistricts(cityEntity.code!!))
        city = cityEntity
        setTitleInfo()
    }

    /**
     * The province field is left as it is here, because backupOneLevel clears it before calling
     * and it is already null at first load.
     */
    private fun getProvince() {
        adapter.setNewInstance(BKCityUtils.getProvince())
        setTitleInfo()
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
