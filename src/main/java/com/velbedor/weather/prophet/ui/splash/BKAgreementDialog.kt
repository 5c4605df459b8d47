/*
 * Shows a modal consent dialog whose text links open the privacy policy and user agreement pages.
 * Those pages open through BKWebHelper, keyed by the same names SplashActivity stores the fetched
 * URLs under. Callers go through showAgreementDialog, which sets the callback and owner activity
 * before show() triggers onCreate and view setup. The cancel and agree buttons each call the
 * matching AgreementCallBack method and then dismiss. The back key finishes the owner activity
 * instead of closing the dialog.
 */
package com.velbedor.weather.prophet.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.ui.web.BKWebHelper
import com.blankj.utilcode.util.SpanUtils

class BKAgreementDialog : Dialog {
    /**
     * Both button listeners dereference this, so it must be set before either button can be
     * tapped; showAgreementDialog does that before show().
     */
    private var mCallBack: AgreementCallBack? = null

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.bk_app_splash_dialog_agreement)
        // With onKeyDown swallowing back, the only ways out are the two buttons or finishing the
        // host activity.
        setCanceledOnTouchOutside(false)
        // A transparent window background lets the layout's own shape show; the dialog spans the
        // full width and wraps its height.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    /**
     * onDelay answers the cancel button and onAgree the agree button; each runs before the dialog
     * dismisses itself.
     */
    interface AgreementCallBack {

        fun onDelay()

        fun onAgree()
    }

    private fun initView() {
        findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_title).text = "欢迎使用${context.getString(R.string.app_name)}"
        val mTvHint = findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_agreement)
        // Hides the highlight that is drawn while a clickable span is pressed.
        mTvHint.highlightColor = Color.TRANSPARENT
        // setForegroundColor and setClickSpan apply to the segment appended just before them, so
        // only the two bracketed titles become links. create() writes the result into the TextView
        // passed to with.
        SpanUtils.with(findViewById(com.mywhether.weather.forecast.R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // The default draws the theme link colour; the color and underline set after
                    // it force the same blue for both links.
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("和")
            .append("《用户服务协议》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()

        // Cancel closes the dialog after the callback, which may finish the host.
        findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_cancel).setOnClickListener {
            mCallBack!!.onDelay()
            dismiss()
        }

        findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    /**
     * Returns true for every key, so no key reaches the default dialog handling. Back finishes the
     * owner activity if one is set and leaves the dialog itself undismissed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val activity = ownerActivity
            activity?.finish()
        }
        return true
    }


    /**
     *显示隐私、协议弹窗
     */
    companion object {
        /**
         * A null activity shows nothing. The owner activity is set so that onKeyDown has something
         * to finish.
         */
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            val dialog = activity?.let { BKAgreementDialog(it) }
            if (dialog != null) {
                dialog.setCallBack(callBack)
                dialog.ownerActivity = activity!!
                dialog.show()
            }
        }
    }

    /**
     * The keys passed here match the BKMmkvUtil keys SplashActivity writes the privacy and user
     * agreement URLs under.
     */
    object Helper {
        fun showAgreement(context: Context) {
            BKWebHelper.showWeb1(
                context, "user_agreement", "用户协议")
        }

        fun showPrivacy(context: Context) {
            BKWebHelper.showWeb1(
                context, "privacy_agreement", "隐私政策")
        }
    }
}
