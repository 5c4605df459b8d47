/*
 * Collects user feedback (free text, an 11-digit phone number and a category chosen from four
 * radio buttons) and submits it through BKFeedbackViewModel, with a dialog for copying a contact
 * number. initView wires every listener. The radio listener keeps feedbackType current, and the
 * commit handler reads it together with both text fields once validation passes. Submitting builds
 * a BKFeedbackBean, passes it to getFeedback and closes the screen; startObserve also toasts any
 * feedback LiveData value and closes. showContact lazily creates one Dialog held in mDialog and
 * rebuilds its content on each call.
 */
package com.velbedor.weather.prophet.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.velbedor.weather.prophet.bean.BKFeedbackBean
import com.velbedor.weather.prophet.ext.isMobileNO
import com.velbedor.weather.prophet.ui.base.BaseVMActivity
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.velbedor.weather.prophet.vm.BKFeedbackViewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.mywhether.weather.forecast.R

import org.jetbrains.anko.setTextColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BKFeedbackActivity :BaseVMActivity<BKFeedbackViewModel>() {
    private var mDialog: Dialog? = null
    /**
     * Category code sent with the feedback: 1, 2, 3 or 99 depending on the checked radio button;
     * it stays 1 if the user never changes the selection.
     */
    var feedbackType=1
    override fun initVM(): BKFeedbackViewModel = getViewModel()
    override fun setLayoutId(): Int = com.velbedor.weather.prophet.R.layout.bk_activity_feedback
    override fun initData() {
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Pads the top bar by the status bar height and switches the status bar to dark mode, both
        // through BKStatusBarUtil.
        BKStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        BKStatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text="意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
               // Reads the live field text rather than s, so once the text reaches 200 characters
               // every further change shows the limit toast again, including deletions that leave
               // it at 200 or more.
               if (findViewById<EditText>(R.id.et_idea).text.length>=200){
                       ToastUtils.showShort("已达到最大输入限制")
               }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Each branch sets the category code, darkens only the checked button's text
        // (color_383838) and greys the other three (color_888888), so exactly one label stands
        // out.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                com.velbedor.weather.prophet.R.id.rb_jy->{
                    feedbackType=1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                }
                com.velbedor.weather.prophet.R.id.rb_ts->{
                    feedbackType=2
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                }
                com.velbedor.weather.prophet.R.id.rb_gz->{
                    feedbackType=3
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                }
                com.velbedor.weather.prophet.R.id.rb_qt->{
                    // The last option maps to 99, not 4, so the category codes are not contiguous.
                    feedbackType=99
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(com.velbedor.weather.prophet.R.color.color_383838))
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The phone must be exactly 11 characters and pass isMobileNO. A 10-digit entry fails
            // the length test before isMobileNO is consulted, and since nothing is trimmed here, a
            // leading space also fails it.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length!=11||!isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())){
                ToastUtils.showShort("请输入正确的手机号码")
            }else if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' })||StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })||findViewById<EditText>(R.id.et_phone).text.toString().length!=11){
                ToastUtils.showShort("反馈内容或者联系人不能为空")
            }else{
                // The trimmed text and phone go into the bean along with the app version name, the
                // device id and the current category code.
                val feedbackBean= BKFeedbackBean()
                feedbackBean.appSource= "ldjzsjdw"
                feedbackBean.appVersion= AppUtils.getAppVersionName()
                feedbackBean.deviceId= DeviceUtils.getUniqueDeviceId()
                feedbackBean.content=findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                feedbackBean.contactInformation=findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                feedbackBean.feedbackType=feedbackType
                mViewModel.getFeedback(feedbackBean)
                // The success toast and finish happen right after the call, without waiting for
                // the view model's response.
                ToastUtils.showShort("已提交")
                finish()
            }
        }
        // 联系客服
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }

    override fun startObserve() {
        // Any value posted to feedback is shown as a toast and closes the activity.
        mViewModel.feedback.observe(this) {
            ToastUtils.showShort(it)
            finish()
        }
    }

    /**
     * 展示客服联系页面
     */
    private fun showContact() {
        // 创建一个Dialog对象 传入上下文及Dialog自定义样式
        if (mDialog == null) {
            // Created once and kept in mDialog, so repeated taps reuse the same Dialog instance.
            mDialog = Dialog(this, com.velbedor.weather.prophet.R.style.DialogTheme2)
        }
        // The content view is set again on every call, so the close and copy listeners below are
        // reattached to freshly inflated views each time.
        mDialog!!.setContentView(com.velbedor.weather.prophet.R.layout.bk_dialog_kf) // 此处加载的就是弹出的自定义View了
        mDialog!!.findViewById<View>(com.velbedor.weather.prophet.R.id.iv_fock).setOnClickListener { mDialog!!.dismiss() }
        mDialog!!.findViewById<View>(com.velbedor.weather.prophet.R.id.tv_copy).setOnClickListener {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the fixed string under the label "Label"; the confirmation toast uses the
            // application context.
            val cData = ClipData.newPlainText("Label", "1234567890")
            clipboard.setPrimaryClip(cData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }

        // Tapping outside the dialog dismisses it, in addition to the close icon.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

}
