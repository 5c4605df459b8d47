/*
 * Shows a small fixed-width popup that reports on a location lookup. A host calls setState with
 * TYPE_LOCATION while searching, then with TYPE_SUCCESS and the address, or with TYPE_FAILED.
 * Either end state swaps the image and labels and starts a one-second Timer that dismisses the
 * dialog on the UI thread. A new timer always replaces the old one, and onDestroy cancels any
 * pending one.
 */
package com.velbedor.weather.prophet.ui.adress.dialog

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.SizeUtils
import com.mywhether.weather.forecast.R
import java.util.Timer
import java.util.TimerTask

class BKLocationDialog : BKBaseDialogFragment() {

    /**
     * Pending auto-close timer, or null when none is scheduled; only startCloseTimer sets it and
     * only cancelTimer clears it.
     */
    private var timer: Timer? = null

    /**
     * Values for setState's type; any other value leaves the dialog unchanged.
     */
    companion object {
        const val TYPE_LOCATION = 1
        const val TYPE_SUCCESS = 2
        const val TYPE_FAILED = 3
    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        val params: WindowManager.LayoutParams? = window?.attributes
        // Window attributes exist only once the dialog has a window, so sizing happens here;
        // height follows the content and width is fixed at 182dp, converted to pixels for the
        // screen density.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = SizeUtils.dp2px(182f)
            dialog?.window?.attributes = params
        }
    }

    /**
     * Each branch looks up its views again through requireView, which throws when no view exists;
     * the try blocks swallow that, so a call made before the view is created or after it is gone
     * changes nothing. address is read only for TYPE_SUCCESS.
     */
    fun setState(type: Int, address: String = "") {

        if (type == TYPE_LOCATION) {
            try {

                // Glide is skipped once the host activity is destroyed, while the text updates
                // below still run.
                if (activity != null && !requireActivity().isDestroyed) {
                    Glide.with(this).load(com.velbedor.weather.prophet.R.mipmap.lprg_ic_location_gif).into(requireView().findViewById<ImageView>(R.id.imageView))
                }
                requireView().findViewById<TextView>(R.id.tvLocation)?.text = "正在定位..."
                requireView().findViewById<TextView>(R.id.tvLocation)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLocation)?.setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tvCancel)?.text = "取消"
                // While searching, the bottom label is dimmed to 0.4 alpha; both end states set it
                // back to 1.
                requireView().findViewById<TextView>(R.id.tvCancel)?.alpha = 0.4f
            } catch (e: Exception) {
            }

        } else if (type == TYPE_SUCCESS) {

            try {

                if (activity != null && !requireActivity().isDestroyed) {
                    Glide.with(this).load(com.velbedor.weather.prophet.R.mipmap.lprg_ic_location_success).into(requireView().findViewById<ImageView>(R.id.imageView))
                }

                requireView().findViewById<TextView>(R.id.tvLocation)?.text = address
                requireView().findViewById<TextView>(R.id.tvLocation)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLocation)?.setTextColor(Color.parseColor("#4F9AFF"))
                requireView().findViewById<TextView>(R.id.tvCancel)?.text = "定位成功"
                requireView().findViewById<TextView>(R.id.tvCancel)?.alpha = 1f

                // Success and failure both close the dialog by themselves one second later.
                startCloseTimer()
            } catch (e: Exception) {
            }

        } else if (type == TYPE_FAILED) {
            try {
                Log.i("LocationUtils", Thread.currentThread().name)
                if (activity != null && !requireActivity().isDestroyed) {
                    Glide.with(requireActivity()).load(com.velbedor.weather.prophet.R.mipmap.lprg_ic_location_failed).into(requireView().findViewById<ImageView>(R.id.imageView))
                }

                // On failure the address line is hidden rather than cleared, so a later
                // TYPE_LOCATION or TYPE_SUCCESS call shows it again.
                requireView().findViewById<TextView>(R.id.tvLocation)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvCancel)?.text = "定位失败"
                requireView().findViewById<TextView>(R.id.tvCancel)?.alpha = 1f
                startCloseTimer()
            } catch (e: Exception) {
            }


        }

    }

    /**
     * Cancelling first means repeated end-state calls leave a single pending close, timed from the
     * latest call.
     */
    private fun startCloseTimer() {
        cancelTimer()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The dismiss runs on the main thread and may come after the host has saved its
                // state. fragmentManager is null once the fragment is detached, and dismissing
                // without it would throw.
                activity?.runOnUiThread {
                    if (fragmentManager != null) {
                        dismissAllowingStateLoss()
                    }
                }
                // The task runs only once, so the timer is cancelled after its single run.
                timer?.cancel()
            }
        }, 1000)

    }

    /**
     * Each host keeps one instance and shows it on every attempt; while it is still showing from
     * the last attempt it is not shown again.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isAdded) super.show(manager, tag)
    }

    /**
     * With no timer scheduled this does nothing, so it can be called at any time.
     */
    private fun cancelTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    override fun initWidget() {
        super.initWidget()

        // Loads the searching image up front, so the dialog shows progress even before setState is
        // called.
        Glide.with(this).load(com.velbedor.weather.prophet.R.mipmap.lprg_ic_location_gif).into(requireView().findViewById<ImageView>(R.id.imageView))


        // tvCancel closes the dialog in every state, even after its text has changed to a result.
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending close, so the task cannot try to dismiss a destroyed fragment.
        cancelTimer()
    }

    override fun getLayoutId(): Int {
        return com.velbedor.weather.prophet.R.layout.bk_dialog_location
    }


}
