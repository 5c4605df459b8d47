/*
 * Shows a centred, cancelable card for one life-index item. The bean supplies the title, icon and
 * description, and the city string is shown as given. Today's weather text and temperature range
 * come from whichever forecast list is passed. When both lists are non-null, the second list is
 * applied last and its values replace the first list's. A single button dismisses the dialog.
 */
package com.velbedor.weather.prophet.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKLiveIndexBean
import com.velbedor.weather.prophet.bean.weather.BKHFForecastsDailyBean
import com.velbedor.weather.prophet.bean.weather.BKMojiForecastBean

class BKLiveIndexDialog(
    private val activity: Activity,
    private val city: String? = null,
    private val liveBean: BKLiveIndexBean? = null,
    private val dailyForecasts: MutableList<BKHFForecastsDailyBean.DailyForecastsBean>? = null,
    private val forecast: MutableList<BKMojiForecastBean>? = null,

) : Dialog(activity, R.style.UpdateDialog) {

    private var tvName: TextView? = null
    private var tvWeather: TextView? = null
    private var tvTem: TextView? = null
    private var ivIndex: ImageView? = null
    private var tvCity: TextView? = null
    private var tvDesc: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bk_dialog_live_index)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val dialogWindow = this.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }


    private fun initView() {
        tvName = findViewById(R.id.tv_name)
        tvWeather = findViewById(R.id.tv_weather)
        tvTem = findViewById(R.id.tv_tem)
        ivIndex = findViewById(R.id.iv_index)
        tvCity = findViewById(R.id.tv_city)
        tvDesc = findViewById(R.id.tv_desc)

        findViewById<View>(R.id.tv_know).setOnClickListener(mClickListener())
        // liveBean and its resource must be non-null here, because the !! on resource throws
        // otherwise; name and status are joined with a full-width colon.
        tvName!!.text = String.format(liveBean?.name + "：" + liveBean?.status)
        ivIndex!!.setImageResource(liveBean?.resource!!)
        tvDesc!!.text = liveBean.infro
        tvCity!!.text = city

        // Uses the first daily entry and converts its values with (F − 32) / 1.8, truncated by
        // toInt: a minimum of 60 and a maximum of 80 give "15～26°".
        dailyForecasts?.let {
            getTodayWeather(it[0].day!!.iconPhrase!!)
            getTodayTem(((it[0].temperature!!.minimum!!.value - 32) / 1.8).toInt().toString() + "～" + ((it[0].temperature!!.maximum!!.value - 32) / 1.8).toInt().toString() + "°")
        }
        // Reads the second entry rather than the first, and shows the night temperature before the
        // day temperature, as given and with no unit conversion.
        forecast?.let {
            getTodayWeather(forecast[1].conditionDay!!)
            getTodayTem(forecast[1].tempNight + "～" + forecast[1].tempDay!! + "°")
        }
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_know -> {
                    dismiss()

                }

            }
        }

    }

    /**
     * Only sets the text; initView calls it once for each forecast list that is present.
     */
    private fun getTodayTem(tem: String) {
        tvTem!!.text = tem

    }

    private fun getTodayWeather(weather: String) {
        tvWeather!!.text = weather

    }

}
