/*
 * Robolectric tests for the app's weather screens and tools, run against a StubServer whose
 * behaviour each test steers: the weather provider, the list of places, and a counter of weather
 * requests that tests read. Loads run on background threads, so waitFor alternates between idling
 * the main looper and sleeping until a condition holds or 15 s pass. The RecyclerView helpers lay
 * a list out at a fixed large size before reading text or clicking, so that the positions they use
 * have bound view holders. Several checks compare the app against values asked directly from the
 * stub rather than hard-coded numbers. Other checks compare two screens that read the same stored
 * city list and weather data.
 */
package com.velbedor.weather.prophet

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvonix.ui.activity.MoreToolsActivity
import com.dorvonix.ui.fragment.MoreToolsFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKHealthBean
import com.velbedor.weather.prophet.bean.weather.BKHFIndicesBean
import com.velbedor.weather.prophet.bean.BKWeather15DayBean
import com.velbedor.weather.prophet.bean.weather.BKMojiLiveIndexBean
import com.velbedor.weather.prophet.ext.appViewModelStore
import com.velbedor.weather.prophet.ui.MainActivity
import com.velbedor.weather.prophet.ui.air.BKAQIIndexActivity
import com.velbedor.weather.prophet.ui.air.BKAirQualityActivity
import com.velbedor.weather.prophet.ui.air.BKAirQualityDetailActivity
import com.velbedor.weather.prophet.ui.air.BKPersonalWeatherActivity
import com.velbedor.weather.prophet.ui.air.BKPersonalWeatherFragment
import com.velbedor.weather.prophet.ui.guide.BKGuidePageFragment
import com.velbedor.weather.prophet.ui.guide.LifeGuideActivity
import com.velbedor.weather.prophet.ui.home.BKHomeCityWeatherFragment
import com.velbedor.weather.prophet.ui.web.BKWebActivity
import com.velbedor.weather.prophet.ui.web.BKWebHelper
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.view.BKWeather15DayView
import localserver.StubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ScreensJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Any free port is used, and the address reaches the app only through the base_url
        // property set next.
        server = StubServer.start(0, null)
        System.setProperty("base_url", server.baseUrl())
        // Emptied before and after each test, so screens in this test never get view models left
        // behind by another.
        appViewModelStore.clear()
    }

    @After
    fun tearDown() {
        appViewModelStore.clear()
        server.stop()
    }

    /**
     * Each round runs the due main-looper tasks and then sleeps 20 ms so that background threads
     * can progress. The condition is checked once more at the end, so a condition that turns true
     * right at the deadline still passes, and `what` becomes the failure message.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, cond())
    }

    /**
     * Depth-first, in child order. Every TextView subclass counts as text, and any other leaf adds
     * nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * An exact 1080 × 20000 px layout binds every row that fits into that height. For the lists
     * used here, that covers every position that is read or clicked. Each row becomes one string
     * of its texts joined by spaces.
     */
    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString(" ") }
    }

    private fun cell(rv: RecyclerView, position: Int, id: Int): String {
        rows(rv)
        // The layout pass above makes the holder exist. The !! makes the test fail at once if the
        // position was not bound.
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    private fun click(rv: RecyclerView, position: Int) {
        rows(rv)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Idling afterwards lets whatever the click handler posted, such as list updates, take
        // effect before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun cityFragment(main: FragmentActivity): BKHomeCityWeatherFragment {
        var found: BKHomeCityWeatherFragment? = null
        waitFor("home weather shown") {
            // City pages are children of the main activity's fragments, not direct fragments. A
            // page counts as loaded only once tv_city_weather_tem has text.
            found = main.supportFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments }
                .filterIsInstance<BKHomeCityWeatherFragment>().firstOrNull { f ->
                    f.view?.findViewById<TextView>(R.id.tv_city_weather_tem)?.text?.isNotEmpty() == true
                }
            found != null
        }
        return found!!
    }

    /** The server's own answer for the default city, asked directly. */
    private fun serverWeather(): JSONObject {
        val c = URL(server.baseUrl() + "api/weather/info").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // A form-encoded body with empty province and area and a percent-encoded city value. Only
        // the data object of the JSON reply is returned.
        c.outputStream.use { it.write("province=&city=%E6%9D%AD%E5%B7%9E%E5%B8%82&area=".toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText()).getJSONObject("data")
    }

    @Test
    fun fifteenDayWeatherInTabAndActivity() {
        server.provider = "moji"
        // While this place is listed, both the home load and the tab load are expected to fail.
        // The wait below counts their two toasts, and the tab is left with no rows.
        server.places.add("南京市")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.view<View>(R.id.ll_one).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<BKPersonalWeatherFragment>().single()
        val tabRv = tab.requireView().findViewById<RecyclerView>(R.id.rv_pw_days)
        waitFor("the failures of the home page and the tab") { ShadowToast.shownToastCount() >= 2 }
        assertEquals(0, tabRv.adapter!!.itemCount)
        // Clearing the places lets the next request succeed. The tab is never retried itself; its
        // 7 rows appear only after the home page's retry.
        server.places.clear()
        main.view<View>(R.id.ll_five).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<BKHomeCityWeatherFragment>()
            .first().requireView().findViewById<View>(R.id.tv_try_again).performClick()
        cityFragment(main)
        main.view<View>(R.id.ll_one).performClick()
        waitFor("tab rows after the home page's retry") { tabRv.adapter!!.itemCount == 7 }

        // a pull-to-refresh on the home page answers again, and the tab keeps one copy of the days
        val asked = server.weatherRequests.get()
        main.view<View>(R.id.ll_five).performClick()
        val refresh = cityFragment(main).requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the refresh's request") { server.weatherRequests.get() > asked }
        // About 0.5 s more for the refreshed reply to be applied. The tab then still has 7 rows,
        // not 14, so a refresh replaces the days instead of appending them.
        repeat(25) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        main.view<View>(R.id.ll_one).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, tabRv.adapter!!.itemCount)

        val toasts = ShadowToast.shownToastCount()
        val activity = Robolectric.buildActivity(BKPersonalWeatherActivity::class.java).setup().get()
        val rv = activity.view<RecyclerView>(R.id.rv_pw_days)
        waitFor("15-day rows") { (rv.adapter?.itemCount ?: 0) > 0 }
        // The standalone activity loads without showing any toast, because the toast count stays
        // unchanged.
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertEquals(7, rv.adapter!!.itemCount)
        assertTrue(activity.view<TextView>(R.id.tv_pw_city).text.contains("杭州市"))
        val first = rows(rv)
        assertTrue(first[0], first[0].contains("昨天"))
        assertTrue(first[1], first[1].contains("今天"))
        // Clicking position 6, the last of the 7 rows, grows the list to 16 rows.
        click(rv, 6)
        assertEquals(16, rv.adapter!!.itemCount)

        // After the new city is inserted, a round trip through the tabs is enough for the tab
        // title to show that city.
        BKCityUtils.insertCity(BKAdressManagerBean("南京市", "320100").apply { province = "江苏省" })
        main.view<View>(R.id.ll_five).performClick()
        main.view<View>(R.id.ll_one).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tab.requireView().findViewById<TextView>(R.id.tv_pw_city).text.contains("南京市"))
    }

    @Test
    fun trendViewScrollsOnlyAcrossItsDays() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = BKWeather15DayView(activity)
        // Ten days with tempDay 10 to 19 and tempNight 0 to 9. The day of the month cycles 01 to
        // 09 and then back to 01.
        view.setList(MutableList(10) { BKWeather15DayBean().apply { time = "2026-12-0${it % 9 + 1}"; tempDay = 10 + it; tempNight = it } })
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, 300, view.measuredHeight)
        // The test expects 64 dp per day, so 10 days take 640 px at density 1.0. The largest
        // scroll is then 640 − 300 = 340.
        val content = (64 * activity.resources.displayMetrics.density * 10).toInt()
        // A down event at x = 500 followed by one move of dx, with no up event. A single move is
        // enough to scroll.
        fun drag(dx: Float) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 10f, 0))
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500f + dx, 10f, 0))
        }
        // A drag far past either end is clamped, to content − 300 at the right and to 0 at the
        // left.
        drag(-5000f)
        assertEquals(content - 300, view.scrollX)
        drag(5000f)
        assertEquals(0, view.scrollX)
        // Drawing onto a real bitmap canvas after the scrolling only needs to finish without
        // throwing.
        view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, view.measuredHeight, android.graphics.Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun calculators() {
        val controller = Robolectric.buildActivity(MoreToolsActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.view<TextView>(R.id.et_mt_loan).text = "100"
        activity.view<TextView>(R.id.et_mt_years).text = "30"
        activity.view<TextView>(R.id.et_mt_rate).text = "4.9"
        // The first row's balance of 998776.07 shows that 100 is read as 1,000,000. At 4.9 % / 12
        // per month over 360 months, the level payment is 5307.27. Its interest part is 1,000,000
        // × 0.049 / 12 = 4083.33, and the principal part is 5307.27 − 4083.33 = 1223.93 after
        // rounding the unrounded payment.
        activity.view<View>(R.id.bt_mt_loan).performClick()
        assertTrue(activity.view<TextView>(R.id.tv_mt_loan_result).text.contains("每月月供 5307.27 元"))
        val months = activity.view<RecyclerView>(R.id.rv_mt_month)
        // 30 years × 12 months gives 360 rows.
        assertEquals(360, months.adapter!!.itemCount)
        assertEquals(listOf("第1期", "5307.27", "1223.93", "4083.33", "998776.07"),
            listOf(R.id.tv_num, R.id.tv_month_pay, R.id.tv_local_pay, R.id.tv_extra_pay, R.id.tv_last_pay).map { cell(months, 0, it) })

        activity.view<View>(R.id.tv_mt_tab_tax).performClick()
        activity.view<TextView>(R.id.et_mt_salary).text = "20000"
        val special = activity.view<RecyclerView>(R.id.rv_mt_special)
        assertEquals(6, special.adapter!!.itemCount)
        // Selecting items 0 and 5 together with the deduction threshold takes 10000 off the 20000
        // salary. A tax of 790 fits the 10 % rate less a 210 quick deduction: 10000 × 0.1 − 210.
        click(special, 0)
        click(special, 5)
        activity.view<View>(R.id.bt_mt_tax).performClick()
        assertTrue(activity.view<TextView>(R.id.tv_mt_tax_result).text.toString(),
            activity.view<TextView>(R.id.tv_mt_tax_result).text.contains("应纳税所得额 10000.00 元，应缴个税 790.00 元"))

        activity.view<View>(R.id.tv_mt_tab_unit).performClick()
        activity.view<TextView>(R.id.et_mt_unit).text = "1.5"
        activity.view<Spinner>(R.id.sp_mt_unit).setSelection(0)
        activity.view<View>(R.id.bt_mt_unit).performClick()
        val units = activity.view<RecyclerView>(R.id.rv_mt_unit)
        assertEquals(9, units.adapter!!.itemCount)
        // Spinner entry 0 turns 1.5 into 1500 in the 米 row, so that entry is a unit 1000 times a
        // 米.
        assertEquals(listOf("1500", "米"), listOf(cell(units, 1, R.id.tv_name), cell(units, 1, R.id.tv_unit)))
        assertEquals("3", cell(units, 4, R.id.tv_name))
        // Recreating the activity must leave exactly one MoreToolsFragment, not a restored copy
        // plus a newly added one.
        assertEquals(1, controller.recreate().get().supportFragmentManager.fragments.filterIsInstance<MoreToolsFragment>().size)
    }

    @Test
    fun lifeGuidePages() {
        server.provider = "moji"
        // Opens the guide and waits for three pages that each have rows. The pages are sorted by
        // tag so their order is stable. It then waits 200 ms and checks that only one weather
        // request was made for all three pages.
        fun open(): List<String> {
            val asked = server.weatherRequests.get()
            val activity = Robolectric.buildActivity(LifeGuideActivity::class.java).setup().get()
            val pages = mutableListOf<Fragment>()
            waitFor("three guide pages with advice") {
                pages.clear()
                pages.addAll(activity.supportFragmentManager.fragments.filterIsInstance<BKGuidePageFragment>().sortedBy { it.tag })
                pages.size == 3 && pages.all { (it.view?.findViewById<RecyclerView>(R.id.rv_guide)?.adapter?.itemCount ?: 0) > 0 }
            }
            Thread.sleep(200)
            assertEquals(asked + 1, server.weatherRequests.get())
            return pages.map { rows(it.requireView().findViewById(R.id.rv_guide)).joinToString("|") }
        }
        val text = open()
        assertTrue(text[0], text[0].contains("穿衣指数") && text[0].contains("紫外线指数"))
        // The second page holds different indices from the first, with no clothing entry.
        assertTrue(text[1], text[1].contains("旅游指数") && text[1].contains("钓鱼指数") && !text[1].contains("穿衣"))
        assertTrue(text[2], text[2].contains("过敏指数") && text[2].contains("感冒指数"))
        // With another city inserted, opening the guide again still fills all three pages from a
        // single request.
        BKCityUtils.insertCity(BKAdressManagerBean("南京市", "320100").apply { province = "江苏省" })
        open()
    }

    @Test
    fun webPagesByUrlAndByStoredKey() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The leading space is trimmed, as the URL asserted on the loaded WebView shows.
        BKWebHelper.showWeb(activity, " https://fortune.example/a?channel=x", "测算")
        val started = shadowOf(activity).nextStartedActivity
        val web = Robolectric.buildActivity(BKWebActivity::class.java, started).setup().get()
        assertEquals("https://fortune.example/a?channel=x", shadowOf(web.view<WebView>(R.id.wv_web)).lastLoadedUrl)
        assertEquals("测算", web.view<TextView>(R.id.tv_web_title).text.toString())

        // This uses the other module's MMKV and web helper. The stored value under the key becomes
        // the url extra as it is.
        com.dorvonix.ui.utils.BKMmkvUtil.set("privacy_agreement", server.baseUrl() + "agreement/privacy.html")
        com.dorvonix.ui.utils.BKWebHelper.showWeb1(activity, "privacy_agreement", "隐私政策")
        assertEquals(server.baseUrl() + "agreement/privacy.html", shadowOf(activity).nextStartedActivity.getStringExtra("url"))

        // No value is stored under this key in this test, so no activity starts and a toast naming
        // the page title is shown instead.
        BKWebHelper.showWeb1(activity, "sdk_list_agreement", "第三方SDK列表")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("第三方SDK列表"))
    }

    @Test
    fun airQualityOpensFromHomeWithServerValues() {
        server.provider = "hf"
        val before = Robolectric.buildActivity(Activity::class.java).setup().get()
        // indices without an AQI reading, as when the AQI request failed
        val today = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(java.util.Date())
        BKAirQualityActivity.actionStart(before, null, null, null, null, listOf(BKHFIndicesBean(13, "钓鱼指数", "适宜", "", today)), null)
        val noAqi = Robolectric.buildActivity(BKAirQualityActivity::class.java, shadowOf(before).nextStartedActivity).setup().get()
        // Even without an AQI reading, the health list ends with an air-quality entry after the
        // given index.
        assertEquals(listOf("钓鱼指数", "空气质量指数"), (noAqi.view<RecyclerView>(R.id.rcv_health_advice).adapter as BaseQuickAdapter<*, *>).data.map { (it as BKHealthBean).title })
        // Only checks that a call with the map-shaped indices is accepted. The activity it starts
        // is never built.
        BKAirQualityActivity.actionStart(before, null, null, null, null, null, mapOf("0" to listOf(BKMojiLiveIndexBean(12, "感冒指数", "少发"))))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = cityFragment(main)
        page.requireView().findViewById<View>(R.id.tv_whe_aircon).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(BKAirQualityActivity::class.java.name, intent.component!!.className)
        val air = Robolectric.buildActivity(BKAirQualityActivity::class.java, intent).setup().get()
        // The expected AQI is read from the stub itself, so the assertion follows whatever value
        // the stub serves.
        val expected = serverWeather().getJSONObject("hfData").getJSONObject("airquality").getInt("index")
        assertEquals(expected.toString(), air.view<TextView>(R.id.tv_count).text.toString())
        assertEquals(6, air.view<RecyclerView>(R.id.rcv_quality_parameter).adapter!!.itemCount)
        assertEquals(24, air.view<RecyclerView>(R.id.rcv_hour_quality).adapter!!.itemCount)
        val health = (air.view<RecyclerView>(R.id.rcv_health_advice).adapter as BaseQuickAdapter<*, *>).data.map { (it as BKHealthBean).title }
        // When the server does supply an AQI, the air-quality entry still appears exactly once.
        assertEquals(health.toString(), 1, health.count { it == "空气质量指数" })
        air.view<View>(R.id.iv_air_circle).performClick()
        val index = Robolectric.buildActivity(BKAQIIndexActivity::class.java, shadowOf(air).nextStartedActivity).setup().get()
        assertEquals(6, index.view<RecyclerView>(R.id.rcv_aqi_index).adapter!!.itemCount)
        // The intent from the first click is kept before position 1 is clicked. The detail page is
        // built from it, so its PM2.5 title belongs to position 0.
        click(air.view(R.id.rcv_quality_parameter), 0)
        val detail = shadowOf(air).nextStartedActivity
        assertEquals(BKAirQualityDetailActivity::class.java.name, detail.component!!.className)
        click(air.view(R.id.rcv_quality_parameter), 1)
        val first = Robolectric.buildActivity(BKAirQualityDetailActivity::class.java, detail).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("细颗粒物PM2.5", first.view<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun spokenForecast() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = cityFragment(main)
        page.requireView().findViewById<View>(R.id.iv_voice).performClick()
        val tem = page.requireView().findViewById<TextView>(R.id.tv_today_tem).text
        // The spoken text begins with the default city and includes the same temperature text that
        // the page shows.
        val spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText
        assertTrue(spoken, spoken.startsWith("杭州市 天气:") && spoken.contains("温度:$tem"))
    }

    @Test
    fun weatherNotificationOfFirstCity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = cityFragment(main)
        val app = RuntimeEnvironment.getApplication()
        // The notification posted under this id must be ongoing. Its RemoteViews are inflated into
        // real views to read their texts.
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1539853)
        assertTrue(n.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        val shown = n.contentView.apply(app, FrameLayout(app))
        assertEquals("杭州市", shown.findViewById<TextView>(R.id.tv_city).text.toString())
        // The same view ids hold different fields in the two layouts. The notification's
        // tv_today_tem matches the page's tv_city_weather_tem, and its tv_today_min_max matches
        // the page's tv_today_tem.
        assertEquals(page.requireView().findViewById<TextView>(R.id.tv_city_weather_tem).text.toString(),
            shown.findViewById<TextView>(R.id.tv_today_tem).text.toString())
        assertEquals(page.requireView().findViewById<TextView>(R.id.tv_today_tem).text.toString(),
            shown.findViewById<TextView>(R.id.tv_today_min_max).text.toString())
    }
}
