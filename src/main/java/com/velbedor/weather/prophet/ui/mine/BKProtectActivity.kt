/*
 * Builds a settings-style screen in which most rows open an activity or a web page and log an
 * analytics event. A checkbox mirrors the push flag held by BKAC. Account deletion runs through
 * two confirmation dialogs and ends with a delayed call that pops every activity. Helpers send the
 * user to the system notification or battery-optimization settings under the request codes below.
 * All delayed work goes through one main-thread handler, which onDestroy clears.
 */
package com.velbedor.weather.prophet.ui.mine

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.config.BKAC
import com.velbedor.weather.prophet.dialog.DeleteDialog
import com.velbedor.weather.prophet.ext.click
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.ui.web.BKWebHelper
import com.velbedor.weather.prophet.util.BKNotificationsUtils
import com.velbedor.weather.prophet.util.BKRxUtils
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.velbedor.weather.prophet.util.XIActivityUtil
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.bk_activity_protect.*
import kotlinx.coroutines.Job
import org.jetbrains.anko.startActivity

class BKProtectActivity : BaseActivity() {
    private var manufacturer: String? = null
    /**
     * Filled by getStatus and read by getNotification; both start false until getStatus runs.
     */
    private var notificationEnabled = false
    private var channelNotificationEnabled = false
    /**
     * Both dialogs are created on first use and reused afterwards; their confirm listener is
     * replaced on every open.
     */
    private var unRegistAccountDialog: DeleteDialog? = null
    private var unRegistAccountDialogTwo: DeleteDialog? = null
    /**
     * Codes passed to startActivityForResult, so onActivityResult can tell which settings screen
     * returned.
     */
    private val REQUEST_NOTIFA = 0x1
    private val REQUEST_BACKRUN = 0x2
    private val REQUEST_CODE_SET_WALLPAPER = 0x3
    private val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 0x4
    /**
     * Runs delayed tasks on the main thread; onDestroy removes everything still queued on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var launch1: Job? = null
    override fun initView(savedInstanceState: Bundle?) {
        manufacturer = DeviceUtils.getManufacturer()
        // Pads the top bar so its content sits below the status bar.
        BKStatusBarUtil.setPaddingSmart(this, rl_pro_top)
        tv_version.text = "V ${AppUtils.getAppVersionName()}"
        BKRxUtils.doubleClick(rl_about, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                // Analytics event id for this row; the privacy, user-agreement, feedback and
                // update rows each log their own id.
                MobclickAgent.onEvent(this@BKProtectActivity, "gywm")
                startActivity<BKAboutUsActivity>()
            }
        }, 1)
        // Starts from the stored flag, so the checkbox matches the saved state when the screen
        // opens.
        iv_check.isSelected = BKAC.getInstance().push
        // Flips the selection and writes the new value straight back, so the stored flag always
        // matches what is shown; PersonalFragment's switch uses the same flag.
        iv_check.click {
            val isSelected: Boolean = iv_check.isSelected
            iv_check.isSelected = !isSelected
            BKAC.getInstance().push = iv_check.isSelected
        }
        BKRxUtils.doubleClick(rl_ys, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKProtectActivity, "ysxy")
                // showWeb1 gets a page key and the title to display for it.
                BKWebHelper.showWeb1(this@BKProtectActivity, "privacy_agreement", "隐私政策")
            }
        }, 1)
        BKRxUtils.doubleClick(rl_user, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKProtectActivity, "yhxy")
                BKWebHelper.showWeb1(this@BKProtectActivity, "user_agreement", "用户协议")
            }
        }, 1)
        BKRxUtils.doubleClick(rl_sdk, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb1(this@BKProtectActivity, "sdk_list_agreement", "第三方SDK列表")
            }
        })
        BKRxUtils.doubleClick(rl_detailed, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                BKWebHelper.showWeb1(
                    this@BKProtectActivity,
                    "detailed_list_agreement",
                    "收集个人信息明示清单"
                )
            }
        })
        BKRxUtils.doubleClick(rl_feedback, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKProtectActivity, "yjfk")
                startActivity<BKFeedbackActivity>()
            }
        }, 1)
        BKRxUtils.doubleClick(rl_update, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BKProtectActivity, "jcgx")
                ToastUtils.showShort("您已是最新版本")

            }
        }, 1)
        BKRxUtils.doubleClick(rl_delete, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                // First confirmation step, dialog type 0; agreeing leads to the second step
                // instead of deleting at once.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = DeleteDialog(this@BKProtectActivity, 0)
                }
                unRegistAccountDialog!!.setSureListen(object : DeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })

    }

    /**
     * Held in a field so the same instance is posted; onDestroy then cancels it with the other
     * queued tasks.
     */
    private val mGoUnlockTask = Runnable { XIActivityUtil.popAllActivity() }
    /**
     * Second confirmation step, dialog type 1. Agreeing shows a toast and schedules mGoUnlockTask,
     * which pops all activities.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = DeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSureListen(object : DeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(
                    this@BKProtectActivity,
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                // The 3000 ms delay matches the "3s" in the toast. If this activity is destroyed
                // before then, onDestroy drops the task and the exit does not happen.
                mHandler.postDelayed(mGoUnlockTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    override fun initData() {
        iv_pro_back.setOnClickListener {
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.bk_activity_protect
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Expects getStatus to have run first. Both flags start false, so without it the settings page
     * always opens.
     */
    private fun getNotification() {
        // On API 26 and above, the settings page opens if either app-level or channel-level
        // notifications are off; below 26, only the app-level flag counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationEnabled || !channelNotificationEnabled) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // API 26+ names the package with the standard app-package extra. The older branch
                // instead passes "app_package" and "app_uid".
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                startActivityForResult(intent, REQUEST_NOTIFA)
                // BKUsageDialogActivity is started 500 ms after the settings request, so it
                // launches after the settings screen. It is lost if the handler is cleared first.
                mHandler.postDelayed(Runnable {
                    startActivity(Intent(this, BKUsageDialogActivity::class.java))
                }, 500)
            }
        } else {
            if (!notificationEnabled) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed(Runnable {
                    startActivity(Intent(this, BKUsageDialogActivity::class.java))
                }, 500)
            }
        }
    }

    private fun getStatus() {
        // Reads the current system state each time; the result is not cached beyond these two
        // fields.
        notificationEnabled = BKNotificationsUtils.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only the channel with id "Notifa" is checked. Below API 26,
            // channelNotificationEnabled keeps its earlier value.
            channelNotificationEnabled =
                BKNotificationsUtils.checkNotificationsChannelEnabled(this, "Notifa")
        }
    }

    fun requestIgnoreBatteryOptimizations() {
        // Opens the system prompt for this package only. Any exception, such as no activity
        // handling the intent, is printed and otherwise ignored.
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + this.packageName)
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_NOTIFA) {
            } else if (requestCode == REQUEST_BACKRUN) {
            } else if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
            } else if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending runnable and message on this handler, including the
        // delayed exit and the usage-dialog launch.
        mHandler.removeCallbacksAndMessages(null)
    }
}
