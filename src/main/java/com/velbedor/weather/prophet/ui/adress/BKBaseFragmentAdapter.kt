/*
 * Supplies a ViewPager2 with a fixed list of fragments, one page per entry. The titled constructor
 * goes through setFragments, which removes the currently held fragments from the given manager,
 * runs that removal at once, then swaps in the new list and refreshes the pager. The other
 * constructor just stores the list.
 */
package com.velbedor.weather.prophet.ui.adress

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager2.adapter.FragmentStateAdapter

class BKBaseFragmentAdapter : FragmentStateAdapter {

    /**
     * 页面列表数据
     */
    private var fragmentList: List<Fragment> = arrayListOf()

    /**
     * 构造，[fragmentList] fragment列表
     */
    constructor(ac: FragmentActivity, fm: FragmentManager, fragmentList: List<Fragment>) : super(ac) {
        this.fragmentList = fragmentList
    }

    /**
     * 构造，[fragmentList] fragment列表，[mTitles] 标题列表
     */
    constructor(
        ac: FragmentActivity,
        fm: FragmentManager,
        fragmentList: List<Fragment>,
        mTitles: List<String>
    ) : super(ac) {
        this.mTitles = mTitles
        setFragments(fm, fragmentList, mTitles)
    }

    /**
     * 标题数据
     */
    private var mTitles: List<String>? = null

    /**
     * 重置Fragment
     */
    private fun setFragments(
        fragmentManager: FragmentManager, fragments: List<Fragment>, mTitles: List<String>
    ) {
        this.mTitles = mTitles
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        // When called from the constructor, the held list is still the empty initial one, so
        // nothing is removed.
        fragmentList.forEach {
            ft.remove(it)
        }
        ft.commitAllowingStateLoss()
        // Runs the removal right away so it completes before the new list is installed.
        fragmentManager.executePendingTransactions()
        this.fragmentList = fragments
        notifyDataSetChanged()
    }

    override fun getItemCount() = fragmentList.size

    override fun createFragment(position: Int): Fragment = fragmentList[position]
}
