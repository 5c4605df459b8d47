/*
 * Builds a three-column grid of almanac activity terms grouped under six headed sections, and
 * opens BKYJDetailActivity when a term is tapped. The two tabs at the top only move an indicator
 * and change the isChoose flag, so the grid looks the same under either tab. The flag is read at
 * click time and sent as the "type" extra, and the tapped item is sent as "content".
 */
package com.velbedor.weather.prophet.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbedor.weather.prophet.adapter.BKRcvGridTitleAdapter
import com.velbedor.weather.prophet.bean.BKGridItem
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.mywhether.weather.forecast.R

class BKYJSearchActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return com.velbedor.weather.prophet.R.layout.bk_activity_search_yj
    }

    // 1: "yi" tab selected, 2: "ji" tab selected
    private var isChoose = 1

    /**
     * Each of the six lists below becomes one section of the grid, in the order initView adds
     * them. A term may sit in more than one list (嫁娶 is in both this list and marriageList), and
     * each copy becomes its own cell.
     */
    private val hotList =
        mutableListOf("嫁娶", "入宅", "会亲友", "开市", "出行", "订盟", "置产", "盖屋", "祈福")
    private val marriageList =
        mutableListOf("嫁娶", "纳采", "纳婿", "安床", "问名", "合帐")
    private val lifeList =
        mutableListOf("会亲友", "出行", "扫舍", "入学", "理发", "习艺", "伐木", "栽种", "求医", "探病", "针灸", "移徙")
    private val businessList =
        mutableListOf("开市", "开仓", "出货财", "赴任", "订盟", "纳财", "立券", "交易", "置产")
    private val architectureList =
        mutableListOf("盖屋", "入宅", "开渠", "动土", "作灶", "造仓", "作梁", "上梁", "掘井")
    private val sacrificeList =
        mutableListOf("祭祀", "求嗣", "开光", "祈福", "入殓", "安葬", "安香", "修坟", "行丧")

    /**
     * Left empty because all setup happens in initView.
     */
    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        BKStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v->
            finish()
        }

        // Choosing a tab only sets isChoose to 1 or 2 and swaps which indicator view is visible.
        // It does not rebuild or filter the grid.
        findViewById<LinearLayout>(R.id.ll_title_ji).setOnClickListener { v->
            isChoose = 2
            findViewById<View>(R.id.view_ji).visibility = View.VISIBLE
            findViewById<View>(R.id.view_yi).visibility = View.INVISIBLE
        }

        findViewById<LinearLayout>(R.id.ll_title_yi).setOnClickListener { v->
            isChoose = 1
            findViewById<View>(R.id.view_ji).visibility = View.INVISIBLE
            findViewById<View>(R.id.view_yi).visibility = View.VISIBLE
        }

        // The list is flat: a header item (setTitle(true) plus an icon) comes first, then plain
        // text items for that section, and this repeats six times. That gives 6 headers and
        // 9+6+12+9+9+9 = 54 terms, 60 items in all.
        var dataList = mutableListOf<BKGridItem>()

        // Sets three columns per row; whether a header fills a whole row is up to the adapter.
        var layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_yj).layoutManager = layoutManager
        var item = BKGridItem()
        item.setText("热门")
        item.setDrawableId(com.velbedor.weather.prophet.R.mipmap.lprg_icon_hot)
        item.setTitle(true)
        dataList.add(item)

        hotList.forEach {
            // This local variable shadows the outer item, so the loop does not touch the header
            // object; the outer variable is only reassigned for the next header.
            var item = BKGridItem()
            item.setText(it)
            dataList.add(item)
        }

        item = BKGridItem()
        item.setText("婚姻")
        item.setDrawableId(com.velbedor.weather.prophet.R.mipmap.lprg_icon_marriage)
        item.setTitle(true)
        dataList.add(item)

        marriageList.forEach {
            var item = BKGridItem()
            item.setText(it)
            dataList.add(item)
        }

        item = BKGridItem()
        item.setText("生活")
        item.setDrawableId(com.velbedor.weather.prophet.R.mipmap.lprg_icon_life)
        item.setTitle(true)
        dataList.add(item)

        lifeList.forEach {
            var item = BKGridItem()
            item.setText(it)
            dataList.add(item)
        }

        item = BKGridItem()
        item.setText("工商")
        item.setDrawableId(com.velbedor.weather.prophet.R.mipmap.lprg_icon_business)
        item.setTitle(true)
        dataList.add(item)

        businessList.forEach {
            var item = BKGridItem()
            item.setText(it)
            dataList.add(item)
        }

        item = BKGridItem()
        item.setText("建筑")
        item.setDrawableId(com.velbedor.weather.prophet.R.mipmap.lprg_icon_architecture)
        item.setTitle(true)
        dataList.add(item)

        architectureList.forEach {
            var item = BKGridItem()
            item.setText(it)
            dataList.add(item)
        }

        item = BKGridItem()
        item.setText("祭祀")
        item.setDrawableId(com.velbedor.weather.prophet.R.mipmap.lprg_icon_sacrifice)
        item.setTitle(true)
        dataList.add(item)

        sacrificeList.forEach {
            var item = BKGridItem()
            item.setText(it)
            dataList.add(item)
        }

        var adapter = BKRcvGridTitleAdapter(this, dataList)
        adapter.setOnClickListener {
            // isChoose is read when a cell is tapped, so a tab switched after the grid was built
            // still takes effect. This assignment also replaces the activity's own intent property
            // with the detail intent.
            intent = Intent(this, BKYJDetailActivity::class.java)
            intent.putExtra("type", isChoose)
            intent.putExtra("content", it)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.rv_yj).adapter = adapter


    }
}
