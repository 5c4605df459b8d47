/*
 * Hosts a swipeable pager with one weather page per selected city, plus a toolbar that shows the
 * current city's name. The list in cities drives everything: the adapter builds pages from it, the
 * page listener and toCityManager index into it, and every reload replaces it from BKCityUtils and
 * then rebuilds the pages and resets the header and indicator. Reloads happen when an EventBus
 * message arrives or when a location fix updates the stored list. EventBus registration in
 * initView is paired with unregistration in onDestroy, and the permission icon is rechecked on
 * every resume.
 */
package com.velbedor.weather.prophet.ui.home

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.app.BKMyApplication
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKMessageEvent
import com.velbedor.weather.prophet.bean.BKPermisssionMessageEvent
import com.velbedor.weather.prophet.bean.CheckPermissionEvent
import com.velbedor.weather.prophet.ext.applicationViewModels
import com.velbedor.weather.prophet.ext.checkMinePermission
import com.velbedor.weather.prophet.ext.sp
import com.velbedor.weather.prophet.ext.yIsShow
import com.velbedor.weather.prophet.ui.adress.BKCityManagerActivity
import com.velbedor.weather.prophet.ui.base.BaseFragment
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.util.BKLocationUtils
import com.velbedor.weather.prophet.util.BKRxUtils
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.velbedor.weather.prophet.vm.BKWeatherViewModel
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.bk_fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Observable
import java.util.Observer

class BKHomeFragment : BaseFragment() {

    /**
     * Index of the selected page, kept by onPageSelected so toCityManager can tell which city the
     * user was viewing.
     */
    private var mPosition: Int = 0
    var isTop = false
    private lateinit var viewpagerAdapter: MyViewPagerAdapter
    /**
     * Backs the adapter's count and pages; reloads replace the whole list rather than editing it,
     * so any index taken before a reload refers to the old list.
     */
    private var cities: MutableList<BKAdressManagerBean>? = null
    private val weatherVM: BKWeatherViewModel by applicationViewModels { ViewModelProvider.NewInstanceFactory() }
    override fun setLayoutResId(): Int {
        return R.layout.bk_fragment_home
    }

    /**
     * Keeps only the RGB bits of the theme colour, clearing the alpha byte so change() can put its
     * own opacity there.
     */
    var color: Int = ContextCompat.getColor(BKMyApplication.CONTEXT, R.color.color_ff497BFF) and 0xffffff
    override fun initData() {
    }

    /**
     * Subscribes to EventBus before any page exists, so selection events posted while pages are
     * being built are not missed.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        cities = BKCityUtils.getSelectCitys()
        // An empty selection gets one fallback city, so the pager always has at least one page
        // here.
        if (cities!!.size == 0) {
            val bean = BKAdressManagerBean("杭州市", "330100")
            cities!!.add(bean)
        }
        BKStatusBarUtil.setPaddingSmart(requireActivity(), toolbar)

        viewpagerAdapter = MyViewPagerAdapter(childFragmentManager)
        viewpager.adapter = viewpagerAdapter
        indicator.setViewPager(viewpager)
        toolbar.visibility = View.VISIBLE
        setIndicatorVisibility()

        if (cities!!.size == 0) {
            ll_net_error.visibility = View.VISIBLE
            tvHeadAddress.text = getString(R.string.app_name)
        } else {
            ll_net_error.visibility = View.GONE
            viewpager.offscreenPageLimit = 1
            // The header uses the first non-empty name in the order district, city, province, and
            // falls back to an empty string; every header update below uses the same order.
            tvHeadAddress.text = if (!TextUtils.isEmpty(cities!![0].district)) cities!![0].district else if (!TextUtils.isEmpty(cities!![0].city)) cities!![0].city else if (!TextUtils.isEmpty(cities!![0].province)) cities!![0].province else ""
            requestLocation()
        }
        // Links the indicator to the adapter, so notifyDataSetChanged after a reload also redraws
        // the dots.
        viewpagerAdapter.registerDataSetObserver(indicator.dataSetObserver)


        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mPosition = position
                tvHeadAddress.text = if (!TextUtils.isEmpty(cities!![position].district)) cities!![position].district else if (!TextUtils.isEmpty(cities!![position].city)) cities!![position].city else if (!TextUtils.isEmpty(cities!![position].province)) cities!![position].province else ""
                // The "up" action is not handled by this fragment's own onEvent; it tells other
                // subscribers which city is now shown.
                EventBus.getDefault().post(BKMessageEvent(cities!![position].cityId, "up"));
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        BKRxUtils.doubleClick(ivHomeAddAddress, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                toCityManager()
            }
        })
        BKRxUtils.doubleClick(llAddress, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                toCityManager()
            }
        })
        BKRxUtils.doubleClick(iv_apply_permission, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), ApplyPermissionActivity::class.java))
            }
        })

    }

    /**
     * Fades the toolbar in as content scrolls, capping at h. For example, h=200 and scrollY=50
     * give alpha 50*255/200=63 placed in the top byte; scrollY of 300 caps at 200 and gives 255,
     * which is fully opaque. h is expected to be positive.
     */
    fun change(h: Int, scrollY: Int) {
        val temp = Math.min(h, scrollY)
        val scroll = if (temp > h) h else temp
        toolbar.setBackgroundColor(scroll * 255 / h shl 24 or color)
    }

    fun setTrans() {
        toolbar.setBackgroundColor(resources.getColor(R.color.transparent))

    }


    fun getCurrentCity() {
    }

    override fun onResume() {
        super.onResume()
        checkApplyPermission()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: BKPermisssionMessageEvent) {
        checkApplyPermission()
    }

    /**
     * The apply-permission icon shows only while yIsShow is true and at least one of storage,
     * notifications or checkMinePermission is missing. The check runs on resume and on each
     * BKPermisssionMessageEvent, so it follows changes made in ApplyPermissionActivity.
     */
    private fun checkApplyPermission() {
        if (yIsShow) {
            if (XXPermissions.isGranted(requireContext(), Permission.Group.STORAGE)
                && XXPermissions.isGranted(requireContext(), Permission.POST_NOTIFICATIONS)
                && checkMinePermission()
            ) {
                iv_apply_permission.visibility = View.GONE
            } else {
                iv_apply_permission.visibility = View.VISIBLE
            }
        } else {
            iv_apply_permission.visibility = View.GONE
        }

    }

    private fun setIndicatorVisibility() {
        if (cities!!.size > 0)
            ll_net_error.visibility = View.GONE

        // Dots are pointless with zero or one page, so the indicator appears only for two or more
        // cities.
        if (cities!!.size == 0 || cities!!.size == 1) {
            indicator.visibility = View.GONE
        } else {
            indicator.visibility = View.VISIBLE
        }
    }

    /**
     * Starts a location request; the observer acts only when the fix reports state 1.
     */
    private fun requestLocation() {
        BKLocationUtils.getInstance().setObserver(object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                val cityBean = (o as BKLocationUtils).city
                if (cityBean.state != null && cityBean.state == 1) {
                    val num = BKCityUtils.updateLocation(cityBean)
                    // A result of 1 from updateLocation is taken to mean the stored list changed,
                    // so pages are rebuilt and the pager jumps back to the first page.
                    if (num == 1) {
                        cities = arrayListOf()
                        cities = BKCityUtils.getSelectCitys()
                        viewpagerAdapter.notifyDataSetChanged()
                        viewpager.offscreenPageLimit = 1
                        viewpager.currentItem = 0
                        tvHeadAddress.text =
                            if (!TextUtils.isEmpty(cities!![0].district)) cities!![0].district else if (!TextUtils.isEmpty(cities!![0].city)) cities!![0].city else if (!TextUtils.isEmpty(
                                    cities!![0].province
                                )
                            ) cities!![0].province else ""
                        setIndicatorVisibility()
                    }
                }
            }

        })
        BKLocationUtils.getInstance().startLocation()
    }


    /**
     * Flags the city on the current page through updateCityBean before opening the city manager.
     * The size check guards an mPosition left over from a longer list.
     */
    private fun toCityManager() {
        cities?.let {
            if (it.size > mPosition) {
                BKCityUtils.updateCityBean(it[mPosition], true)
            }
        }
        startActivity(Intent(activity!!, BKCityManagerActivity::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: BKMessageEvent) {
        // "city_select" jumps to a specific city, while "city_select_change" reloads the whole
        // list and returns to the first page.
        when (s.action) {
            "city_select" -> {
                showWeatherUI(s.code)
                EventBus.getDefault().post(CheckPermissionEvent())
            }

            "city_select_change" -> {
                Log.i("HomeFragment", "===city_select_change")
                cities = arrayListOf()
                cities = BKCityUtils.getSelectCitys()
                // The same default city as at start keeps one page when the selection is empty.
                if (cities!!.size == 0) {
                    cities!!.add(BKAdressManagerBean("杭州市", "330100"))
                }
                viewpagerAdapter.notifyDataSetChanged()
                viewpager.offscreenPageLimit = 1
                viewpager.currentItem = 0
                tvHeadAddress.text =
                    if (!TextUtils.isEmpty(cities!![0].district)) cities!![0].district else if (!TextUtils.isEmpty(cities!![0].city)) cities!![0].city else if (!TextUtils.isEmpty(
                            cities!![0].province
                        )
                    ) cities!![0].province else ""
                setIndicatorVisibility()
            }
        }
    }


    /**
     * Reloads the list and jumps to the page whose cityId matches code, without animation. If
     * several entries match, the last one wins. If none match, i stays 0 and the header shows the
     * first city, but the pager keeps its position.
     */
    private fun showWeatherUI(code: Int) {
        Log.i("HomeFragment", "===$code")
        cities = arrayListOf()
        cities = BKCityUtils.getSelectCitys()
        viewpagerAdapter.notifyDataSetChanged()
        viewpager.offscreenPageLimit = 1

        var i = 0
        for (bean in cities!!) {
            if (bean.cityId == code) {
                i = cities!!.indexOf(bean)
                viewpager.setCurrentItem(i, false)
                toolbar.setBackgroundColor(resources.getColor(R.color.transparent))
                Log.i("HomeFragment", "===to" + cities!!.indexOf(bean))
            }
        }
        tvHeadAddress.text =
            if (!TextUtils.isEmpty(cities!![i].district)) cities!![i].district else if (!TextUtils.isEmpty(cities!![i].city)) cities!![i].city else if (!TextUtils.isEmpty(
                    cities!![i].province
                )
            ) cities!![i].province else ""
        setIndicatorVisibility()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * true hides the toolbar and disables swiping so the pager does not fight an inner scroll;
     * false restores both. isTop records which state is active.
     */
    fun hidden(b: Boolean) {
        if (b) {
            toolbar.visibility = View.GONE
            isTop = true;
            viewpager.setScroll(false)
        } else {
            toolbar.visibility = View.VISIBLE
            viewpager.setScroll(true)
            isTop = false
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pages hold state, so FragmentStatePagerAdapter lets pages far from the current one be
     * destroyed and restored.
     */
    inner class MyViewPagerAdapter : FragmentStatePagerAdapter {
        constructor(fm: FragmentManager) : super(fm)

        /**
         * Besides building the page, this stores the city name in sp and sets
         * weatherVM.addressBean. The last page created wins, and with an offscreen limit of 1 that
         * can be a neighbour rather than the visible page.
         */
        override fun getItem(position: Int): Fragment {
            sp.put("current_city", cities!![position].city)
            weatherVM.addressBean = cities!![position]
            return BKHomeCityWeatherFragment.getInstance(BKHomeCityWeatherFragment.TYPE_DEFAULT, position == 0, cities!![position])
        }

        override fun getCount(): Int {
            return cities!!.size
        }


        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged recreate all pages, so they
         * match a list that was replaced or reordered.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

    }
}
