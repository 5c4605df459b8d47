/*
 * Fills a two-step account-deletion confirmation whose title, button label and highlighted warning
 * text depend on step. Confirm notifies the optional listener and then dismisses; cancel only
 * dismisses. The remaining overrides give BKBaseDialog the layout, null enter and exit animations,
 * and a width scale of 0.8.
 */
package com.velbedor.weather.prophet.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.ext.click

class DeleteDialog(context: Context, private var step: Int): BKBaseDialog(context) {

    override fun init() {
        // Step 1 gives the first confirmation wording and any other value gives the second, so
        // callers must pass exactly 1 for the first screen.
        if (step == 1){
            findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_sure).text = "确定"
            findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_title).text = "确认注销"
            // Html.fromHtml turns the font tag into a coloured span inside the message.
            findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_content).text  = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")

        }else{
            findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_sure).text = "注销"
            findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_title).text = "注销提示"
            findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_content).text  = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")

        }
        findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_sure).click {
            // The listener is called before dismiss; when none is set, the button just closes the
            // dialog.
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(com.mywhether.weather.forecast.R.id.tv_cancel).click {
            dismiss()
        }
    }

    var onClickListen: OnClickListen? = null

    fun setSureListen(onClickListen: OnClickListen){
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f

    }

    interface OnClickListen{
        fun onClickAgree()
    }
}
