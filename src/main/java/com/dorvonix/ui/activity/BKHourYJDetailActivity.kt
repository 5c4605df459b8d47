/*
 * Shows a vertical list of BKTimeParameterBean items, with a back button and an interstitial shown
 * on open. Callers use actionStart, which stores the list in a companion field before starting the
 * activity. initData later gives that same list to BKHourYJAdapter, so the field must be set
 * before the activity is created.
 */
package com.dorvonix.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrevo.luck.ext.showInterstitial
import com.dorvonix.ui.R
import com.dorvonix.ui.adapter.BKHourYJAdapter
import com.dorvonix.ui.base.BaseActivity
import com.dorvonix.ui.bean.BKTimeParameterBean
import com.dorvonix.ui.utils.BKStatusBarUtil
import kotlinx.android.synthetic.main.bk_activity_hour_yj_detail.*

class BKHourYJDetailActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.bk_activity_hour_yj_detail
    }

    override fun initView(savedInstanceState: Bundle?) {

        BKStatusBarUtil.setPaddingSmart(this, rl_top)

        iv_back.setOnClickListener {
            this.finish()
        }

        showInterstitial(this)
    }

    override fun initData() {
        val adapter = BKHourYJAdapter()
        rcv_hour?.let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = adapter
            adapter.setNewInstance(
                mData
            )
        }
    }

    companion object {
        /**
         * Shared by every instance. Each actionStart call replaces it, and a null list is handed
         * to the adapter unchanged.
         */
        private var mData: ArrayList<BKTimeParameterBean>? = null;
        fun actionStart(context : Context, data : ArrayList<BKTimeParameterBean>?) {
            val intent = Intent(context, BKHourYJDetailActivity::class.java)
            mData = data;
            context.startActivity(intent)
        }
    }

}
