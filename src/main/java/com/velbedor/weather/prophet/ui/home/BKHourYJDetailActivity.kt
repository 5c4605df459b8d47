/*
 * Shows the list of BKTimeParameterBean items passed to actionStart. actionStart keeps the list in
 * a companion field instead of the Intent, then starts the activity, and initData later hands that
 * field to BKHourYJAdapter. actionStart must therefore run before the screen builds, or the
 * adapter receives null.
 */
package com.velbedor.weather.prophet.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedor.weather.prophet.adapter.BKHourYJAdapter
import com.velbedor.weather.prophet.bean.BKTimeParameterBean
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.mywhether.weather.forecast.R

class BKHourYJDetailActivity : BaseActivity(){

    override fun setLayoutId(): Int {
        return com.velbedor.weather.prophet.R.layout.bk_activity_hour_yj_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        BKStatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
           finish()
        }
    }

    override fun initData() {
        // If the layout has no rcv_hour view, the method returns without creating an adapter or
        // layout manager.
        if(findViewById<RecyclerView>(R.id.rcv_hour) ==null){
            return
        }

        val adapter = BKHourYJAdapter()
        findViewById<RecyclerView>(R.id.rcv_hour).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rcv_hour).adapter = adapter
        adapter.setNewInstance(mData)
    }


    companion object{
        /**
         * One field shared by every instance. Each actionStart call replaces it, so the screen
         * shows whatever list the latest call stored.
         */
        private var mData:ArrayList<BKTimeParameterBean>? = null


        fun actionStart(context:Context, data:ArrayList<BKTimeParameterBean>?){
            val intent  = Intent(context,BKHourYJDetailActivity::class.java)
            mData = data
            context.startActivity(intent)
        }
    }
}
