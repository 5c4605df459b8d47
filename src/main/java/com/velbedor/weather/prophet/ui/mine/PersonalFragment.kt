/*
 * Shows a personal tab fragment that lays out cards, sets their click handlers and binds a switch
 * to a stored flag. initView runs first and offsets two header views below the status bar. It then
 * wires rows that open the weather, life-guide, calendar and feedback activities or the privacy
 * and user-agreement web pages. initData binds cb_switch to the same BKAC push flag that
 * BKProtectActivity's checkbox edits. Both methods call requireView, so they depend on the
 * fragment's view already existing.
 */
package com.velbedor.weather.prophet.ui.mine

import com.blankj.utilcode.util.ActivityUtils
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.config.BKAC
import com.velbedor.weather.prophet.ext.click
import com.velbedor.weather.prophet.ui.air.BKPersonalWeatherActivity
import com.velbedor.weather.prophet.ui.calendar.PerpetualCalendarActivity
import com.velbedor.weather.prophet.ui.guide.LifeGuideActivity
import com.velbedor.weather.prophet.ui.web.BKWebHelper
import com.velbedor.weather.prophet.util.BKRxUtils
import com.gyf.immersionbar.ktx.getStatusBarHeight
import com.talrevo.luck.ext.setTitleCardMarginTop
import com.dorvonix.ui.base.BaseFragment
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.personal_fragment.view.*

class PersonalFragment : BaseFragment() {


    override fun setLayoutResId(): Int {
        return R.layout.personal_fragment
    }

    override fun initView() {
        with(requireView()) {
            // Adds the status-bar height as top margin to both views so they are not drawn under
            // the status bar.
            setTitleCardMarginTop(getStatusBarHeight(), cstl_message)
            setTitleCardMarginTop(getStatusBarHeight(), personal_smart_header)
            refresh()
            setClickListener()
        }
    }
    override fun initData() {
        // The switch gets its initial state before the listener is attached, so this first
        // assignment does not write the flag back.
        requireView().cb_switch.isChecked =
            BKAC.getInstance().push
        // Every toggle stores the new state at once; no confirmation or undo step is involved.
        requireView().cb_switch.setOnCheckedChangeListener { compoundButton, b ->
            BKAC.getInstance().push = b
        }
    }
    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)

    }

    private fun setClickListener() {
        requireView().cstl_fifteen_weather.click {
            ActivityUtils.startActivity(BKPersonalWeatherActivity::class.java)
        }
        requireView().cstl_life_guide.click {
            ActivityUtils.startActivity(LifeGuideActivity::class.java)
        }
        requireView().cstl_perpetual_calendar.click {
            ActivityUtils.startActivity(PerpetualCalendarActivity::class.java)
        }
        requireView().rl_ys.click {
            BKWebHelper.showWeb1(requireContext(), "privacy_agreement","隐私政策")
        }
        requireView().rl_user.click {
            BKWebHelper.showWeb1(context, "user_agreement","用户协议")
        }
        // Feedback goes through doubleClick and logs the same "yjfk" event id that
        // BKProtectActivity uses for its feedback row.
        BKRxUtils.doubleClick(requireView().rl_feedback, object :
            BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "yjfk")
                ActivityUtils.startActivity(BKFeedbackActivity::class.java)
            }
        })

    }

    private fun refresh() {
    }

}
