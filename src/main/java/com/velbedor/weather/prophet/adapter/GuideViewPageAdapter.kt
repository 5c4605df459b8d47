/*
 * Supplies three guide pages to a ViewPager2, each a BKGuidePageFragment built from its position.
 * The state adapter can recreate any page from that position alone.
 */
package com.velbedor.weather.prophet.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velbedor.weather.prophet.ui.guide.BKGuidePageFragment

/** Pages of LifeGuideActivity: 0 clothes, 1 outside, 2 body health. */
class GuideViewPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 3

    public override fun createFragment(position: Int): Fragment = BKGuidePageFragment.newInstance(position)
}
