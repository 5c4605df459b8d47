/*
 * Shows three guide pages in a ViewPager2 and keeps three tab labels and a full-screen background
 * image in step with the page on screen. Tapping a label jumps to its page. Swiping changes the
 * page through onPageSelected. Both paths restyle the screen with setSubTitle and
 * setActivityBackGround. setSubTitle resets every label to its default look except the ones the
 * caller passes, so each call leaves one tab highlighted. The click and page listeners are
 * attached at the end of initView, after the adapter is set.
 */
package com.velbedor.weather.prophet.ui.guide

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.adapter.GuideViewPageAdapter
import com.velbedor.weather.prophet.ext.click
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.gyf.immersionbar.ktx.statusBarHeight
import com.talrevo.luck.ext.setTitleCardMarginTop
import kotlinx.android.synthetic.main.life_guide_activity.*
import org.jetbrains.anko.textColor

class LifeGuideActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.life_guide_activity

    override fun initData() = Unit

    private val viewPagerAdapter by lazy {
        GuideViewPageAdapter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleCardMarginTop(statusBarHeight, title_life_guide)
        setSupportActionBar(title_life_guide)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // Clears the title so only the back indicator shows; taps on it reach the navigation
            // listener in setListener.
            actionBar.title = ""
            actionBar.setHomeAsUpIndicator(R.drawable.lprg_ic_back)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        fragment_viewpage.apply {
            adapter = viewPagerAdapter
            isUserInputEnabled = true
            // With three pages and a limit of 3, every page stays laid out once created, so
            // switching tabs does not rebuild them.
            offscreenPageLimit = 3
        }
        setListener()
    }

    private fun setListener() {
        title_life_guide.setNavigationOnClickListener {
            onBackPressed()
        }
        tv_clothes.click {
            // Changing the item with setCurrentItem also fires onPageSelected below, which applies
            // the same styling for index 0, so the two branches must use the same values.
            fragment_viewpage.setCurrentItem(0, true)
            setSubTitle(
                clothesBackGround = ContextCompat.getDrawable(this, R.drawable.lprg_bg_subtitle),
                clothesTextColor = R.color.subtitle_select_color
            )
            // Pages 0 and 2 share this background; only page 1 uses the outside image.
            setActivityBackGround(R.drawable.lprg_life_guide_activity)
        }
        tv_outside.click {
            fragment_viewpage.setCurrentItem(1, true)
            setSubTitle(
                outsideBackGround = ContextCompat.getDrawable(this, R.drawable.lprg_bg_subtitle),
                outsideTextColor = R.color.subtitle_select_color
            )
            setActivityBackGround(R.drawable.lprg_outside_guide)
        }
        tv_body_health.click {
            fragment_viewpage.setCurrentItem(2, true)
            setSubTitle(
                bodyBackGround = ContextCompat.getDrawable(this, R.drawable.lprg_bg_subtitle),
                bodyTextColor = R.color.subtitle_select_color
            )
            setActivityBackGround(R.drawable.lprg_life_guide_activity)
        }
        fragment_viewpage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewPagerAdapter.createFragment(position)
                // A position outside 0 to 2 leaves the labels and background as they were.
                when (position) {
                    0 -> {
                        setSubTitle(
                            clothesBackGround = ContextCompat.getDrawable(
                                this@LifeGuideActivity,
                                R.drawable.lprg_bg_subtitle
                            ),
                            clothesTextColor = R.color.subtitle_select_color
                        )
                        setActivityBackGround(R.drawable.lprg_life_guide_activity)
                    }
                    1 -> {
                        setSubTitle(
                            outsideBackGround = ContextCompat.getDrawable(
                                this@LifeGuideActivity,
                                R.drawable.lprg_bg_subtitle
                            ),
                            outsideTextColor = R.color.subtitle_select_color
                        )
                        setActivityBackGround(R.drawable.lprg_outside_guide)
                    }
                    2 -> {
                        setSubTitle(
                            bodyBackGround = ContextCompat.getDrawable(
                                this@LifeGuideActivity,
                                R.drawable.lprg_bg_subtitle
                            ),
                            bodyTextColor = R.color.subtitle_select_color
                        )
                        setActivityBackGround(R.drawable.lprg_life_guide_activity)
                    }
                }
            }
        })
    }

    /**
     * Takes a drawable resource id and resolves it with no theme.
     */
    private fun setActivityBackGround(drawable: Int) {
        iv_background.background = ResourcesCompat.getDrawable(resources, drawable, null)
    }

    /**
     * Every parameter defaults to no background and subtitle_color, so a caller names only the
     * selected tab's arguments. For example, passing just outsideBackGround and outsideTextColor
     * highlights tv_outside, while tv_clothes and tv_body_health lose their backgrounds and return
     * to subtitle_color.
     */
    private fun setSubTitle(
        clothesBackGround: Drawable? = null,
        outsideBackGround: Drawable? = null,
        bodyBackGround: Drawable? = null,
        clothesTextColor: Int = R.color.subtitle_color,
        outsideTextColor: Int = R.color.subtitle_color,
        bodyTextColor: Int = R.color.subtitle_color
    ) {
        tv_clothes.background = clothesBackGround
        // The color parameters are color resource ids, not color ints; they are resolved here, so
        // passing a raw color value would fail the resource lookup.
        tv_clothes.textColor = ContextCompat.getColor(this, clothesTextColor)
        tv_outside.background = outsideBackGround
        tv_outside.textColor = ContextCompat.getColor(this, outsideTextColor)
        tv_body_health.background = bodyBackGround
        tv_body_health.textColor = ContextCompat.getColor(this, bodyTextColor)
    }
}
