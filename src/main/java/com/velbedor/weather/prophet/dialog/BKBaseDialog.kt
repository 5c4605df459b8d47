/*
 * Gives subclasses one dialog setup driven by abstract hooks. onCreate drops the title, inflates
 * getContentViewId, makes the window background transparent, sizes the window, then calls init.
 * onStart starts the enter animation. dismiss plays the exit animation first and closes only when
 * it ends; with no exit animation it closes at once.
 */
package com.velbedor.weather.prophet.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

abstract class BKBaseDialog(context: Context) : Dialog(context) {

    abstract fun init()

    abstract fun getContentViewId(): Int

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is a fraction of the screen: a scale of 0.8 on a 1080-pixel-wide display gives
        // 864 pixels, and the height wraps the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        val exit = setExitAnim() ?: return super.dismiss()
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BKBaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
