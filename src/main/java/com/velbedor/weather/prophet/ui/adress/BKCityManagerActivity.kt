/*
 * Shows the user's saved cities in a list where they can be opened, deleted, reordered or marked
 * as the default, and reports the result to the rest of the app through EventBus messages. Each
 * message is posted 100 ms later through mHandler on the main looper. BKCityUtils holds the stored
 * list; after each successful stored change, setData reloads the adapter from it, so the rows
 * mirror what is stored. The edit and done buttons switch the adapter's row layout, the toolbar
 * icons and long-press dragging together. Entering edit mode also sets change, which makes leaving
 * via back broadcast an update. Other buttons open the search, settings and feedback screens.
 */
package com.velbedor.weather.prophet.ui.adress

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKMessageEvent
import com.velbedor.weather.prophet.ext.showXN
import com.velbedor.weather.prophet.ui.base.BaseVMActivity
import com.velbedor.weather.prophet.ui.mine.BKFeedbackActivity
import com.velbedor.weather.prophet.ui.mine.BKProtectActivity
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.util.BKRxUtils
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.velbedor.weather.prophet.vm.BKWeatherViewModel
import com.blankj.utilcode.util.ToastUtils
import com.mywhether.weather.forecast.R
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener

import java.util.Collections

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BKCityManagerActivity : BaseVMActivity<BKWeatherViewModel>() {
    override fun setLayoutId() = com.velbedor.weather.prophet.R.layout.bk_activity_city_manager

    /**
     * Blocks a second ll_content tap from posting another "city_select" event before finish()
     * takes effect. It is never reset, because the activity closes right after it is set.
     */
    var isClick = false

    /**
     * Set only after updateCity succeeds from a tv_select_city tap; onBackPressed reads it to pick
     * which event to send.
     */
    var isDefaultChange = false
    private var launch1: Job? = null


    private val adapter by lazy { BKCityManagerAdapter() }


    /**
     * Set when edit mode is entered and never cleared, not even by the done button, so any visit
     * to edit mode makes back broadcast.
     */
    private var change = false
    /**
     * Posts an event only if edit mode was entered or the stored list is empty. It sends the
     * default's id with "city_select" only when a default was chosen here and a stored default
     * with a non-zero cityId exists. Otherwise it sends -1 with "city_select_change", and that
     * includes the empty-list case. Example: the user enters edit mode and only deletes a city, so
     * isDefaultChange is false and -1 is sent. finish() runs straight away in every case.
     */
    override fun onBackPressed() {
        val selectCitys = BKCityUtils.getSelectCitys()
        if (change || selectCitys.isEmpty()) {
            val first = selectCitys.firstOrNull { it.isDefault }
            // A cityId of 0 is not sent as a selection; the code falls back to the generic change
            // event.
            if (isDefaultChange && first != null && first.cityId != 0) {
                mHandler.postDelayed({
                    EventBus.getDefault()
                        .post(BKMessageEvent(first.cityId, "city_select"))
                }, 100)
            } else {
                mHandler.postDelayed({
                    EventBus.getDefault()
                        .post(BKMessageEvent(-1, "city_select_change"))
                }, 100)
            }
        }
        finish()
    }

    /**
     * The view model comes from Koin.
     */
    override fun initVM()= getViewModel<BKWeatherViewModel>()


    override fun initView(savedInstanceState: Bundle?) {

        //设置状态栏高度
        BKStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ll_top))
        // This is the starting non-edit toolbar state; the done handler below restores exactly
        // this state.
        findViewById<ImageView>(R.id.iv_city_add).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_city_edit).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_city_edit_ok).visibility = View.GONE
        findViewById<SwipeRecyclerView>(R.id.recycler_city).layoutManager = LinearLayoutManager(this)
        findViewById<SwipeRecyclerView>(R.id.recycler_city).adapter = adapter

        //增删改动画
        val itemAnimator: DefaultItemAnimator = DefaultItemAnimator()
        itemAnimator.addDuration = 1000 //增加动画时间
        itemAnimator.removeDuration = 1000 //删除动画时间
        findViewById<SwipeRecyclerView>(R.id.recycler_city).itemAnimator = itemAnimator
        // Shown whenever setData hands the adapter an empty list.
        adapter.setEmptyView(com.velbedor.weather.prophet.R.layout.bk_layout_city_empty_view)
        adapter.setOnItemChildClickListener { baseAdapter, view, position ->
            val info = baseAdapter.data[position] as BKAdressManagerBean
            when (view.id) {
                com.velbedor.weather.prophet.R.id.ibn_delete -> {
                    // The location city and the default city can never be deleted. The last
                    // remaining city can't either, and that count is taken from the stored list,
                    // not the adapter.
                    if (info.isLocation) {
                        ToastUtils.showLong("不能删除定位城市")
                    } else if (info.isDefault) {
                        ToastUtils.showLong("不能删除默认城市")
                    } else {
                        if (BKCityUtils.getSelectCitys().size == 1) {
                            ToastUtils.showLong("城市不能为空")
                            return@setOnItemChildClickListener
                        }

                        // The list is reloaded only when deleteCity reports success; on failure
                        // the rows stay unchanged.
                        if (BKCityUtils.deleteCity(info)) {
                            setData()
                        }
                    }
                }
                com.velbedor.weather.prophet.R.id.tv_select_city->{
                    // isDefaultChange makes the back press send the new default's id instead of
                    // "city_select_change".
                    if (BKCityUtils.updateCity(info)){
                        isDefaultChange = true
                        setData()
                    }
                }

                com.velbedor.weather.prophet.R.id.ll_content -> {
                    // Rows can't be opened in edit mode; the adapter also disables ll_content
                    // then, so this is a second guard.
                    if (adapter.getEdit()) {
                        return@setOnItemChildClickListener
                    }
                    if (isClick) {
                        return@setOnItemChildClickListener
                    }
                    isClick = true
                    // Sends the tapped city's id with "city_select" after 100 ms, then closes
                    // without going through onBackPressed.
                    mHandler.postDelayed({
                        EventBus.getDefault()
                            .post(BKMessageEvent(info.cityId, "city_select"))
                    }, 100)
                    finish()
                }
            }
        }

        findViewById<SwipeRecyclerView>(R.id.recycler_city).setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
                // 第一项不参与拖动
                if (srcHolder.adapterPosition == 0) {
                    return false
                }
                // The first row can't be a drop target either, so nothing can be moved into
                // position 0.
                if (targetHolder.adapterPosition == 0) {
                    return false
                }
                // 真正开始移动改变数据源
                val souPosition = srcHolder.adapterPosition
                val tarPosition = targetHolder.adapterPosition
                // 更新数据源
                Collections.swap(adapter.data, souPosition, tarPosition)
                BKCityUtils.setCitys(adapter.data)

                // 更新Item
                adapter.notifyItemMoved(souPosition, tarPosition)
                return true
            }

            override fun onItemDismiss(viewHolder: RecyclerView.ViewHolder?) {

            }

        })


        //返回
        BKRxUtils.doubleClick(findViewById<ImageButton>(R.id.ibn_back), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        //跳转城市搜索页
        BKRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_search), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                // Search and add both open BKCitySelectActivity with TYPE_FROM_HOME and close this
                // screen, so no back-press event is posted.
                BKCitySelectActivity.show(this@BKCityManagerActivity, BKCitySelectActivity.TYPE_FROM_HOME)
                finish()
            }
        })
        //添加城市
        BKRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_city_add), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                // The add button logs an analytics event before opening the same screen as search.
                MobclickAgent.onEvent(this@BKCityManagerActivity, "bktq_tjcs")
                BKCitySelectActivity.show(this@BKCityManagerActivity, BKCitySelectActivity.TYPE_FROM_HOME)
                finish()
            }
        })

        //页面编辑
        BKRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_city_edit), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKCityManagerActivity, "bktq_bjcs")
                // The flag is set before the refresh; notifyDataSetChanged is needed because
                // isEdit only changes the adapter's flag.
                change = true
                adapter.isEdit(true)
                adapter.notifyDataSetChanged()
                findViewById<ImageView>(R.id.iv_city_add).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_city_edit).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_city_edit_ok).visibility = View.VISIBLE
                // Rows can be dragged only while in edit mode; done turns this off again.
                findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(true)
            }
        })
        //完成
        BKRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_city_edit_ok), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                // Leaves change set, so a later back press still broadcasts.
                adapter.isEdit(false)
                adapter.notifyDataSetChanged()
                findViewById<ImageView>(R.id.iv_city_add).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_city_edit).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_city_edit_ok).visibility = View.GONE
                findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(false)
            }
        })

        //参数设置
        BKRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_setting), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKCityManagerActivity, "setting")
                startActivity(
                    Intent(
                        this@BKCityManagerActivity,
                        BKProtectActivity::class.java
                    )
                )
            }
        })
        //问题反馈
        BKRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_feedback), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKCityManagerActivity, "yjfk")
                this@BKCityManagerActivity.startActivity<BKFeedbackActivity>()
            }
        })
        //更新版本
        BKRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_updateVersion), object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKCityManagerActivity, "jcgx")
                ToastUtils.showLong("已是最新版")
            }
        })


        // Fills the list once at start, then loads the ad into fl_ad_container.
        setData()
        showXN(this, findViewById<FrameLayout>(R.id.fl_ad_container))
    }

    /**
     * Replaces the adapter data with a freshly read stored list. Drag moves skip this and edit
     * adapter.data in place.
     */
    private fun setData() {
        val mList = BKCityUtils.getSelectCitys()
        adapter.setNewInstance(mList)
    }


    override fun startObserve() {
    }

    /**
     * Carries every delayed EventBus post on this screen.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        super.onDestroy()
        // Drops every callback still pending on mHandler, including the 100 ms event posts.
        mHandler.removeCallbacksAndMessages(null)
        launch1?.cancel()
    }

    override fun initData() {

    }
}
