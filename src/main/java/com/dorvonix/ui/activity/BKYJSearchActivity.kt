/*
 * Builds a three-column grid of 宜忌 terms grouped under six headed sections, and opens
 * BKYJDetailActivity for the term the user taps. Two title tabs switch isChoose between 1 and 2
 * and swap which underline view is visible, but the grid itself stays the same. The tap handler
 * reads isChoose at the moment of the tap, so the detail screen gets whichever tab was chosen
 * last. The grid is filled once in initView, from the six string lists declared at the bottom of
 * the class.
 */
package com.dorvonix.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrevo.luck.ext.showInterstitial
import com.dorvonix.ui.R
import com.dorvonix.ui.adapter.BKRcvGridTitleAdapter
import com.dorvonix.ui.base.BaseActivity
import com.dorvonix.ui.bean.BKGridItem
import com.dorvonix.ui.utils.BKStatusBarUtil

/**
 * 搜索宜忌
 */
class BKYJSearchActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.bk_activity_search_yj

    override fun initView(savedInstanceState: Bundle?) {
        BKStatusBarUtil.setPaddingSmart(this@BKYJSearchActivity, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        showInterstitial(this)

        //忌
        findViewById<LinearLayout>(R.id.ll_title_ji).setOnClickListener {
            // Only the mode flag and the two indicator views change here; the list is not rebuilt,
            // so both tabs show the same terms.
            isChoose = 2
            findViewById<View>(R.id.view_ji).visibility = View.VISIBLE
            findViewById<View>(R.id.view_yi).visibility = View.INVISIBLE
        }
        //宜
        findViewById<LinearLayout>(R.id.ll_title_yi).setOnClickListener {
            isChoose = 1
            findViewById<View>(R.id.view_ji).visibility = View.INVISIBLE
            findViewById<View>(R.id.view_yi).visibility = View.VISIBLE
        }

        //数据
        dataList = ArrayList()
        val gridLayoutManager = GridLayoutManager(this@BKYJSearchActivity, 3)
        findViewById<RecyclerView>(R.id.rv_yj).layoutManager = gridLayoutManager

        // Each section is one title item (with isTitle and an icon) followed by one plain,
        // text-only item per term, and the order of adding is the order shown. In total there are
        // 6 titles and 9+6+12+9+9+9 = 54 terms, so 60 items.
        var item = BKGridItem()
        item.text = "热门"
        item.drawableId = R.mipmap.icon_hot
        item.isTitle = true
        dataList?.add(item)
        // Terms can appear in more than one section, for example 嫁娶 is both hot and marriage, and
        // each copy is a separate item.
        for (content in hotList) {
            item = BKGridItem()
            item.text = content
            dataList?.add(item)
        }

        item = BKGridItem()
        item.text = "婚姻"
        item.drawableId = R.mipmap.icon_marriage
        item.isTitle = true
        dataList?.add(item)
        for (content in marriageList) {
            item = BKGridItem()
            item.text = content
            dataList?.add(item)
        }

        item = BKGridItem()
        item.text = "生活"
        item.drawableId = R.mipmap.icon_life
        item.isTitle = true
        dataList?.add(item)
        for (content in lifeList) {
            item = BKGridItem()
            item.text = content
            dataList?.add(item)
        }

        item = BKGridItem()
        item.text = "工商"
        item.drawableId = R.mipmap.icon_business
        item.isTitle = true
        dataList?.add(item)
        for (content in businessList) {
            item = BKGridItem()
            item.text = content
            dataList?.add(item)
        }

        item = BKGridItem()
        item.text = "建筑"
        item.drawableId = R.mipmap.icon_architecture
        item.isTitle = true
        dataList?.add(item)
        for (content in architectureList) {
            item = BKGridItem()
            item.text = content
            dataList?.add(item)
        }

        item = BKGridItem()
        item.text = "祭祀"
        item.drawableId = R.mipmap.icon_sacrifice
        item.isTitle = true
        dataList?.add(item)
        for (content in sacrificeList) {
            item = BKGridItem()
            item.text = content
            dataList?.add(item)
        }


        // The adapter gets the list built above, so any items added after this point appear only
        // if the adapter is told the data changed.
        val adapter = BKRcvGridTitleAdapter(this@BKYJSearchActivity, dataList)
        adapter.setOnClickListener(object : BKRcvGridTitleAdapter.OnClickListener {
            override fun onClick(content: String) {
                // Assigning to `intent` here replaces the activity's own intent through setIntent
                // before the new activity starts.
                intent = Intent(this@BKYJSearchActivity, BKYJDetailActivity::class.java)
                intent.putExtra("type", isChoose)
                intent.putExtra("content", content)
                startActivity(intent)
            }
        })
        findViewById<RecyclerView>(R.id.rv_yj).adapter = adapter
    }

    override fun initData() {

    }


    /**
     * Read only in the tap handler. The two tab listeners are the only writers.
     */
    private var isChoose = 1 //1宜  2忌
    private var dataList: MutableList<BKGridItem>? = null
    /**
     * Fixed term lists, read only during initView to build the grid items.
     */
    private var hotList = mutableListOf<String>(
        "嫁娶", "入宅", "会亲友", "开市", "出行", "订盟", "置产", "盖屋", "祈福"
    )

    //婚姻
    private var marriageList = mutableListOf<String>(
        "嫁娶", "纳采", "纳婿", "安床", "问名", "合帐"
    )

    //生活
    private var lifeList = mutableListOf<String>(
        "会亲友", "出行", "扫舍", "入学", "理发", "习艺", "伐木", "栽种", "求医", "探病", "针灸", "移徙"
    )

    //工商
    private var businessList = mutableListOf<String>(
        "开市", "开仓", "出货财", "赴任", "订盟", "纳财", "立券", "交易", "置产"
    )

    //建筑
    private var architectureList = mutableListOf<String>(
        "盖屋", "入宅", "开渠", "动土", "作灶", "造仓", "作梁", "上梁", "掘井"
    )

    //祭祀
    private var sacrificeList = mutableListOf<String>(
        "祭祀", "求嗣", "开光", "祈福", "入殓", "安葬", "安香", "修坟", "行丧"
    )

}
