package com.dorvonix.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.talrevo.luck.ext.showInterstitial
import com.dorvonix.ui.R
import com.dorvonix.ui.base.BaseActivity
import com.dorvonix.ui.fragment.MoreToolsFragment
import com.dorvonix.ui.utils.BKStatusBarUtil

/**
 * 计算器
 *
 */
class MoreToolsActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_more_tools

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        //状态栏留白
        BKStatusBarUtil.setPaddingSmart(this@MoreToolsActivity, findViewById(R.id.rl_top))
        showInterstitial(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The title is set in code, so this screen reads 计算器 whatever the layout text says.
        findViewById<TextView>(R.id.tv_title).text = "计算器"

        val transaction = supportFragmentManager.beginTransaction()
        // commit() is asynchronous, so the fragment's views exist only after the transaction runs.
        // A recreated activity keeps the fragment the manager restored.
        if (savedInstanceState == null) transaction.add(R.id.fm, MoreToolsFragment()).commit()
    }


}
