/*
 * Robolectric tests that run the app's screens and repositories against a local StubServer, which
 * is started before each test and stopped after it. The server's base URL goes into the base_url
 * system property, which is cleared again in the @After step. Each weather test picks the server's
 * provider and fetches the same answer directly through BKRetrofitClient as its expectation. It
 * then saves a city, builds MainActivity and polls until the city page shows that answer. The
 * remaining tests check feedback submission, IP region results and the update check against state
 * that is configured on or recorded by the server.
 */
package com.velbedor.weather.prophet

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velbedor.weather.prophet.api.BKRetrofitClient
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKLiveIndexBean
import com.velbedor.weather.prophet.bean.BKUpdateBean
import com.velbedor.weather.prophet.bean.BKUpdateRequest
import com.velbedor.weather.prophet.bean.BKWeather15DayBean
import com.velbedor.weather.prophet.bean.BKWeather24HBean
import com.velbedor.weather.prophet.bean.IpRegion
import com.velbedor.weather.prophet.bean.base.BKResultData
import com.velbedor.weather.prophet.bean.weather.BKWeather
import com.velbedor.weather.prophet.repository.BKMainRepository
import com.velbedor.weather.prophet.repository.BKSplashRepository
import com.velbedor.weather.prophet.ui.MainActivity
import com.velbedor.weather.prophet.ui.home.BKHomeCityWeatherFragment
import com.velbedor.weather.prophet.ui.home.BKHomeFragment
import com.velbedor.weather.prophet.ui.mine.BKFeedbackActivity
import com.velbedor.weather.prophet.util.BKCityUtils
import kotlinx.coroutines.runBlocking
import localserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    /**
     * A new server is assigned for every test by startServer, so places, counters and stored
     * feedback never carry over between tests.
     */
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        // The temp file holds two province, city and district triples separated by spaces, and it
        // is deleted when the JVM exits.
        val places = File.createTempFile("places", ".txt").apply { deleteOnExit(); writeText("浙江省 杭州市 西湖区 江苏省 南京市 玄武区") }
        // Port 0 is passed, so the test reads the real address back through baseUrl() rather than
        // assuming one.
        server = StubServer.start(0, places.path)
        System.setProperty("base_url", server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
        // Clearing the property keeps one test's server address from lingering after that server
        // has stopped.
        System.clearProperty("base_url")
    }

    /**
     * Each of up to 400 rounds first idles the main looper, so callbacks the app has posted run
     * before the condition is checked. It then sleeps 25 ms, which gives at least 10 s of sleeping
     * in all before the AssertionError naming what was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun saveCity(province: String, city: String, district: String) {
        BKCityUtils.insertCity(BKAdressManagerBean(city, "330106").apply {
            this.province = province
            this.district = district
        })
    }

    /**
     * Walks from the activity's BKHomeFragment into its child fragments. It returns only once the
     * BKHomeCityWeatherFragment has a view, because callers use requireView().
     */
    private fun cityPage(activity: FragmentActivity): BKHomeCityWeatherFragment {
        lateinit var page: BKHomeCityWeatherFragment
        waitFor("the city page") {
            val home = activity.supportFragmentManager.fragments.filterIsInstance<BKHomeFragment>().firstOrNull()
            val found = home?.childFragmentManager?.fragments?.filterIsInstance<BKHomeCityWeatherFragment>()?.firstOrNull()
            if (found?.view != null) page = found
            found?.view != null
        }
        return page
    }

    private fun text(page: BKHomeCityWeatherFragment, id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    /**
     * A null adapter gives an empty list. The cast to List<T> is unchecked, so a wrong T fails
     * only when an element is read.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rows(page: BKHomeCityWeatherFragment, id: Int): List<T> =
        ((page.requireView().findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>?)?.data ?: emptyList<T>()) as List<T>

    /**
     * Calls the server directly, blocking, for the same place the page asks about. The !! throws
     * if the answer has no data.
     */
    private fun expected(province: String, city: String, area: String): BKWeather = runBlocking {
        BKRetrofitClient(5).getService()
            .postWeatherInfo(emptyMap(), mapOf("province" to province, "city" to city, "area" to area)).data!!
    }

    /**
     * The city is saved before the activity is built so the home page has a city to show. A
     * matching temperature text is taken as the sign that the answer has been bound.
     */
    private fun openWeatherPage(temperature: String): BKHomeCityWeatherFragment {
        saveCity("浙江省", "杭州市", "西湖区")
        val page = cityPage(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        waitFor("the weather answer") { text(page, R.id.tv_city_weather_tem) == temperature }
        return page
    }

    /**
     * Evaluated on each read as the two-digit 24-hour hour, e.g. "09" at 9:05.
     */
    private val nowHour get() = SimpleDateFormat("HH").format(Date())

    @Test
    fun weatherPageShowsHfAnswer() {
        server.provider = "hf"
        val hf = expected("浙江省", "杭州市", "西湖区").hfData!!
        val now = hf.currentconditions!![0]
        val page = openWeatherPage(now.temperature!!.metric!!.value.toInt().toString())
        assertEquals(now.weatherText, text(page, R.id.tv_city_weather_text))
        assertEquals("${now.relativeHumidity}%", text(page, R.id.tv_humidity))
        val hours = rows<BKWeather24HBean>(page, R.id.rv_home_24h)
        assertEquals(nowHour, hours[0].time)
        assertEquals(24, hours.size)
        // The hourly value is converted from Fahrenheit and truncated by toInt, e.g. 77 gives
        // (77-32)/1.8 = 25.0, which becomes 25.
        assertEquals(((hf.forecastsHourly!![0].temperature!!.value - 32) / 1.8).toInt(), hours[0].tem.toInt())
        assertEquals("10日预报", text(page, R.id.tv_15day_title))
        val days = rows<BKWeather15DayBean>(page, R.id.rv15Day)
        val day0 = hf.forecastsDaily!!.dailyForecasts!![0]
        // The title reads 10 days, yet the list is expected to hold 6 rows.
        assertEquals(6, days.size)
        assertEquals(((day0.temperature!!.maximum!!.value - 32) / 1.8).toInt(), days[0].tempDay)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Only indices whose localDateTime begins with today's yyyy-MM-dd are expected, in the
        // server's order.
        val indexNames = hf.indices!!.filter { it.localDateTime!!.startsWith(today) }.map { it.name }
        assertEquals(indexNames, rows<BKLiveIndexBean>(page, R.id.rcv_live_index).map { it.name })
    }

    @Test
    fun weatherPageShowsMojiAnswer() {
        server.provider = "moji"
        val moji = expected("浙江省", "杭州市", "西湖区").mojiData!!
        val page = openWeatherPage(moji.condition!!.temp.toString())
        val hours = rows<BKWeather24HBean>(page, R.id.rv_home_24h)
        assertEquals(nowHour, hours[0].time)
        // A delta of 0.0 demands the exact hourly temperature.
        assertEquals(moji.hourly!![0].temp!!.toDouble(), hours[0].tem, 0.0)
        assertEquals("15日预报", text(page, R.id.tv_15day_title))
        val days = rows<BKWeather15DayBean>(page, R.id.rv15Day)
        assertEquals(moji.forecast!![0].predictDate, days[0].time)
        assertEquals(6, days.size)
        val index = moji.liveIndex!!.values.last().associateBy { it.code }
        // Two entries are fixed names that do not come from the server. The rest are looked up by
        // code in the last liveIndex list.
        val shown = listOf(index[12]!!.name, index[26]!!.name, "过敏指数", index[21]!!.name, index[20]!!.name, index[5]!!.name, index[14]!!.name, "空气污染指数")
        assertEquals(shown, rows<BKLiveIndexBean>(page, R.id.rcv_live_index).map { it.name })
    }

    @Test
    fun unknownPlaceShowsErrorViewAndRetryFetchesAgain() {
        server.provider = "hf"
        // The city is not among the places written in the temp file, and the district is empty.
        saveCity("浙江省", "不存在市", "")
        val page = cityPage(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val error = page.requireView().findViewById<View>(R.id.ll_net_error)
        // Requiring at least one counted request means the error view reflects the server's answer
        // and not a state from before any request.
        waitFor("the error view") { server.weatherRequests.get() >= 1 && error.visibility == View.VISIBLE }
        assertEquals("服务异常，请稍后重试", text(page, R.id.tv_net_error))
        server.places.add("不存在市")
        // The expectation is fetched only after the place is added, so it is a success answer.
        val temperature = expected("浙江省", "不存在市", "").hfData!!.currentconditions!![0].temperature!!.metric!!.value.toInt().toString()
        // asked is read after the direct fetch above, so any request that fetch made is not
        // counted as the retry.
        val asked = server.weatherRequests.get()
        page.requireView().findViewById<View>(R.id.tv_try_again).performClick()
        waitFor("the retried answer") {
            server.weatherRequests.get() > asked && error.visibility == View.GONE && text(page, R.id.tv_city_weather_tem) == temperature
        }
    }

    @Test
    fun feedbackReachesTheServer() {
        val activity = Robolectric.buildActivity(BKFeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rb_ts).performClick()
        // The spaces around the text are expected to be trimmed before sending.
        activity.findViewById<EditText>(R.id.et_idea).setText(" 定位不准 ")
        activity.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        activity.findViewById<View>(R.id.tv_commit).performClick()
        waitFor("the stored feedback") { server.feedback.size == 1 }
        val kept = server.feedback[0]
        assertEquals("定位不准", kept["content"])
        assertEquals("13812345678", kept["contactInformation"])
        // The rb_ts choice is expected to arrive as feedback type 2, stored as a Long.
        assertEquals(2L, kept["feedbackType"])
    }

    @Test
    fun ipRegionCodesMapAsTheDataSourceDefines() = runBlocking {
        val repository = BKSplashRepository()
        // These sets make the server answer the listed users with the two refusal messages checked
        // below.
        server.rejectedUsers.add("u-risk")
        server.disabledUsers.add("u-off")
        val ok = repository.getIpRegion(mapOf("token" to "t", "userId" to "u1"))
        assertEquals(false, ((ok as BKResultData.Success<IpRegion>).data!!).windowEnable)
        // A request without a token is expected to come back as ErrorMessage "501".
        assertEquals("501", (repository.getIpRegion(mapOf("userId" to "u1")) as BKResultData.ErrorMessage).message)
        assertEquals("该用户已被风控拒绝", (repository.getIpRegion(mapOf("token" to "t", "userId" to "u-risk")) as BKResultData.ErrorMessage).message)
        assertEquals("该用户已被禁用", (repository.getIpRegion(mapOf("token" to "t", "userId" to "u-off")) as BKResultData.ErrorMessage).message)
        // 300 is outside the 0 to 255 range of an IPv4 octet, and this request is expected to give
        // Error rather than ErrorMessage.
        assertTrue(repository.getIpRegion(mapOf("token" to "t", "ip" to "300.1.1.1")) is BKResultData.Error)
    }

    @Test
    fun updateAnswerOrErrorByCode() = runBlocking {
        server.latestVersion = "1.2.0"
        val repository = BKMainRepository()
        // 1.1.9 is below the server's 1.2.0, so needUpdate must be true.
        val older = repository.getUpdate(BKUpdateRequest("ldjzsjdw", "1.1.9")) as BKResultData.Success<BKUpdateBean>
        assertTrue(older.data!!.needUpdate)
        assertTrue(repository.getUpdate(BKUpdateRequest("ldjzsjdw", null)) is BKResultData.Error)
    }
}
