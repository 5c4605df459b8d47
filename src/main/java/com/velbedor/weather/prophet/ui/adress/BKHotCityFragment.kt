/*
 * Shows a three-column grid of hot cities from BKCityUtils and turns a tap into adding that city
 * to the saved list. Each tap passes a two-second throttle kept in clickTime, a ten-city cap and a
 * duplicate check by code, and then BKCityUtils.insertCity stores the city. On success a
 * city_select event is queued on mHandler for 100 ms later, MainActivity is started with the stack
 * cleared down to it, and the host activity finishes. onDestroy clears mHandler, so pending events
 * end with the fragment.
 */
package com.velbedor.weather.prophet.ui.adress

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKMessageEvent
import com.velbedor.weather.prophet.ext.showXN
import com.velbedor.weather.prophet.ui.MainActivity
import com.velbedor.weather.prophet.ui.base.BaseFragment
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.view.BKSpaceDecoration
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.mywhether.weather.forecast.R
import org.greenrobot.eventbus.EventBus

class BKHotCityFragment : BaseFragment() {

    private val mHandler = Handler(Looper.getMainLooper())

    private var fromType: Int = 0
    fun setFromType(type: Int) { fromType = type }

    private var isClick: Boolean = false

    /**
     * Time of the last accepted tap in milliseconds; starting at 0 lets the first tap through.
     */
    private var clickTime = 0L

    private val adapter by lazy {
        HotCityAdapter(com.velbedor.weather.prophet.R.layout.bk_item_hot_city)
    }


    override fun setLayoutResId() = com.velbedor.weather.prophet.R.layout.bk_fragment_hot_city

    override fun initView()
    {
        // Each setup step finds the list through requireView, so initView must run after the
        // fragment's view exists.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(BKSpaceDecoration(SizeUtils.dp2px(8f)))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.setOnItemClickListener { adapter, _, position ->
            if (isClick) return@setOnItemClickListener
            isClick = true
            // Ignore taps that come within two seconds of the last handled one
            if (System.currentTimeMillis() - clickTime < 2000L)
            {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false
            val item = (adapter.data[position]) as BKAdressManagerBean
            val selectCitys: MutableList<BKAdressManagerBean> = BKCityUtils.getSelectCitys()
            // With exactly ten saved cities, the tap ends with a long toast before any insert.
            if (selectCitys.size == 10)
            {
                ToastUtils.showLong("最多只能添加10个城市")
                return@setOnItemClickListener
            }
            // TextUtils.equals also matches two null codes, so items without a code count as
            // duplicates of each other.
            var isExit = false
            selectCitys.forEach{

                if (TextUtils.equals(item.code,it.code)) {
                    isExit = true
                }

            }
            if (isExit)
            {
                ToastUtils.showLong("当前城市已存在")
                return@setOnItemClickListener
            }
            val isSuccess: Boolean = BKCityUtils.insertCity(item)
            if (isSuccess) {
                // Because the post is delayed, startActivity and finish run first; if onDestroy
                // clears the handler within those 100 ms, the event is never posted.
                mHandler.postDelayed({ EventBus.getDefault().post(
                    BKMessageEvent(item.cityId,"city_select")
                ) }, 100)
                val intent = Intent(activity, MainActivity::class.java)
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it in that task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                activity?.finish()
            }else
            {
                // A false insert result reuses the ten-city toast, whatever the cause.
                ToastUtils.showLong("最多只能添加10个城市")
            }

        }

        val bkCites = BKCityUtils.getHotCites()
        // With an empty hot list, the adapter keeps its current data.
        if (bkCites.size > 0) {
            adapter.setNewInstance(bkCites)
        }

        showXN(this@BKHotCityFragment.requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_ad_container))

    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class HotCityAdapter(layoutId: Int): BaseQuickAdapter<BKAdressManagerBean,
            BaseViewHolder>(layoutId){

        override fun convert(holder: BaseViewHolder, item: BKAdressManagerBean) {
            if (!StringUtils.isEmpty(item.city)) {
                // Names longer than five characters show only their first two: a six-character
                // name shows two characters, and a five-character name shows in full.
                if (item.city!!.length > 5){

                    holder.setText(com.velbedor.weather.prophet.R.id.textView,item.city!!.substring(0,2))
                }else{
                    holder.setText(com.velbedor.weather.prophet.R.id.textView,item.city)
                }
            }
            // Marks the cell selected when BKCityUtils finds a saved entry for this code, so
            // cities already added show as selected.
            holder.getView<TextView>(com.velbedor.weather.prophet.R.id.textView).isSelected = !TextUtils.isEmpty(BKCityUtils.findCityManagerById(item.code))
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler, including the
        // delayed event.
        mHandler.removeCallbacksAndMessages(null)
    }

}
