/*
 * Asks the user whether to go ahead with location permission and reports the choice through
 * OnLocationDialogClickListener. The close icon and the decline text both dismiss first and then
 * call onLocationDialogCancel. The start text calls onLocationDialogConfirm before asking for
 * dismissal.
 */
package com.velbedor.weather.prophet.ui.adress.dialog

import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.mywhether.weather.forecast.R

class BKRequestLocationPermissionDialog : BKBaseDialogFragment() {

    /**
     * Optional; with no listener set, every button only dismisses the dialog.
     */
    private var onLocationDialogClickListener: OnLocationDialogClickListener? = null
    fun setOnLocationDialogClickListener(l: OnLocationDialogClickListener) { onLocationDialogClickListener = l }


    interface OnLocationDialogClickListener {
        fun onLocationDialogConfirm()

        fun onLocationDialogCancel()

    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        val params: WindowManager.LayoutParams? = window?.attributes
        // Height follows the content; the later width assignment, 300dp, is the value written back
        // to the window.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = SizeUtils.dp2px(285f)
            params.width = SizeUtils.dp2px(300f)
            dialog?.window?.attributes = params
        }
    }


    override fun initWidget() {
        super.initWidget()

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()

            onLocationDialogClickListener?.onLocationDialogCancel()
        }

        // The listener is called before the dismiss is requested, so the confirm work starts while
        // the dialog is still showing.
        requireView().findViewById<TextView>(R.id.tv_start).setOnClickListener {
            onLocationDialogClickListener?.onLocationDialogConfirm()
            dismissAllowingStateLoss()
        }


        requireView().findViewById<TextView>(R.id.tv_not_sett).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }

    }


    override fun getLayoutId(): Int {
        return com.velbedor.weather.prophet.R.layout.bk_dialog_request_location_permission
    }


}
