/*
 * Tests how cities are chosen, kept and shown. Cities come in by name search, hot-city list,
 * province-city-district picker and location, the last set up through Robolectric's location and
 * geocoder shadows. The tests also check the city manager's order, default and delete rules, the
 * home pager and the permission screen. The test object subscribes to EventBus and records each
 * BKMessageEvent, so a test can check which city id was posted. Cities are saved with BKCityUtils
 * before a screen starts, and results are read back from it after the taps.
 */
package com.velbedor.weather.prophet

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKMessageEvent
import com.velbedor.weather.prophet.ui.MainActivity
import com.velbedor.weather.prophet.ui.adress.BKCityLevelQueryFragment
import com.velbedor.weather.prophet.ui.adress.BKCityManagerActivity
import com.velbedor.weather.prophet.ui.adress.BKCitySelectActivity
import com.velbedor.weather.prophet.ui.adress.BKHotCityFragment
import com.velbedor.weather.prophet.ui.adress.dialog.BKLocationDialog
import com.velbedor.weather.prophet.ui.adress.dialog.BKRequestLocationPermissionDialog
import com.velbedor.weather.prophet.ui.home.ApplyPermissionActivity
import com.velbedor.weather.prophet.ui.home.BKHomeFragment
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.util.BKLocationUtils
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowGeocoder
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CityJobsTest {
    /**
     * Read on each use, so it is the application of the test that is running.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<BKMessageEvent>()
    /**
     * Every activity built through start, kept so tearDown can close them all.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /**
     * Runs only while the test object is registered in setUp.
     */
    @Subscribe
    fun onEvent(e: BKMessageEvent) {
        events += e
    }

    @Before
    fun setUp() {
        // Removes any observers on the shared BKLocationUtils instance before a test starts.
        BKLocationUtils.getInstance().deleteObservers()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // runCatching skips a controller whose activity throws on this sequence, e.g. one that has
        // already finished.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * setup runs the activity through create, start and resume, then idle runs its posted work.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get().also { idle() }

    /**
     * With 0 only tasks already due run; idle(200) also runs those posted up to 200 ms ahead.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    /**
     * Each saved city gets province 浙江省, and the assert fails the test if insertCity returns
     * false.
     */
    private fun save(city: String, code: String, district: String? = null) =
        BKAdressManagerBean(city, code).apply { province = "浙江省"; this.district = district }.also { assertTrue(BKCityUtils.insertCity(it)) }

    /**
     * Scrolls to the position and forces a layout at 1080 × 1920, so a view holder for it exists.
     */
    private fun RecyclerView.row(position: Int, id: Int = 0): View {
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        // Throws if the position still has no holder after the layout; id 0 returns the whole row.
        val item = findViewHolderForAdapterPosition(position)!!.itemView
        return if (id == 0) item else item.findViewById(id)
    }

    /**
     * Finds the first row whose bean code matches; a missing code gives index -1 and row fails.
     * Idling 200 ms lets delayed work from the click finish.
     */
    private fun RecyclerView.click(code: String) {
        val data = (adapter as BaseQuickAdapter<*, *>).data
        row(data.indexOfFirst { (it as? BKAdressManagerBean)?.code == code || (it as? com.velbedor.weather.prophet.bean.BKAdressBean)?.code == code }).performClick()
        idle(200)
    }

    /**
     * The RecyclerView of the first fragment of type F in the activity.
     */
    private inline fun <reified F : Fragment> FragmentActivity.page(): RecyclerView =
        supportFragmentManager.fragments.filterIsInstance<F>().first().requireView().findViewById(R.id.recyclerView)

    /**
     * Opens the select screen with keyType TYPE_FROM_HOME.
     */
    private fun selectActivity() = start(BKCitySelectActivity::class.java, Intent().putExtra("keyType", BKCitySelectActivity.TYPE_FROM_HOME))

    /**
     * A finished pick closes the screen and starts MainActivity.
     */
    private fun assertLeftForMain(activity: Activity) {
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Grants the three location permissions, turns location and GPS on and gives GPS a fix at
     * 30.26, 120.13 with the current time.
     */
    private fun device(address: Address?) {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.26; longitude = 120.13; time = System.currentTimeMillis()
        })
        val geocoder = Geocoder(app, Locale.CHINA)
        // The geocoder returns the given address, or an empty list for null.
        Shadow.extract<ShadowGeocoder>(geocoder).setFromLocation(listOfNotNull(address))
        // The geocoder is written into BKLocationUtils' private geocoder field by reflection, so
        // locating uses this one.
        BKLocationUtils::class.java.getDeclaredField("geocoder").apply { isAccessible = true }.set(BKLocationUtils.getInstance(), geocoder)
    }

    /**
     * The address the geocoder returns: 浙江省, 杭州市, 西湖区.
     */
    private fun xihu() = Address(Locale.CHINA).apply { adminArea = "浙江省"; locality = "杭州市"; subLocality = "西湖区" }

    @Test
    fun searchByNameAddsTheCity() {
        val activity = selectActivity()
        val list = activity.findViewById<RecyclerView>(R.id.rvSearchAddress)
        // A name with no match leaves the result list empty.
        activity.findViewById<EditText>(R.id.etAddress).setText("不存在的地方")
        assertTrue((list.adapter as BaseQuickAdapter<*, *>).data.isEmpty())
        activity.findViewById<EditText>(R.id.etAddress).setText("西湖")
        assertEquals(View.VISIBLE, list.visibility)
        // Tapping the result with code 330106 saves 西湖区.
        list.click("330106")
        val saved = BKCityUtils.getSelectCitys().single()
        assertEquals(listOf("浙江省", "杭州市", "西湖区"), listOf(saved.province, saved.city, saved.district))
        // The only saved city is the default one.
        assertTrue(saved.isDefault)
        assertLeftForMain(activity)
        // The posted city_select event carries the saved city's cityId.
        assertEquals(saved.cityId, events.single { it.action == "city_select" }.code)
    }

    @Test
    fun hotCityIsAdded() {
        val activity = selectActivity()
        val hot = activity.page<BKHotCityFragment>()
        // The first hot city is 北京市.
        assertEquals("北京市", ((hot.adapter as BaseQuickAdapter<*, *>).data[0] as BKAdressManagerBean).city)
        hot.click("330100")
        val saved = BKCityUtils.getSelectCitys().single()
        assertEquals("330100", saved.code)
        assertEquals("浙江省", saved.province)
        assertLeftForMain(activity)
        assertEquals(saved.cityId, events.single { it.action == "city_select" }.code)
    }

    @Test
    fun provinceCityDistrictPickerAddsTheDistrict() {
        val activity = selectActivity()
        // Page 1 of the pager holds the level picker; false skips the smooth scroll.
        activity.findViewById<ViewPager2>(R.id.vpSelectAddress).setCurrentItem(1, false)
        idle()
        val level = activity.page<BKCityLevelQueryFragment>()
        level.click("330000")
        // Thread.sleep lets more than a second of real time pass between the taps, which idle does
        // not do.
        Thread.sleep(1001)
        level.click("330100")
        // After the province and the city the header reads 浙江省、杭州市.
        assertEquals("浙江省、杭州市", activity.findViewById<TextView>(R.id.tvAddressInfo).text.toString())
        Thread.sleep(1001)
        level.click("330106")
        val saved = BKCityUtils.getSelectCitys().single()
        assertEquals(listOf("浙江省", "杭州市", "西湖区", "330106"), listOf(saved.province, saved.city, saved.district, saved.code))
        assertLeftForMain(activity)
    }

    @Test
    fun locatingAddsTheLocatedCity() {
        // A city is saved first, so the located city must be put ahead of it.
        save("宁波市", "330200")
        device(xihu())
        val activity = selectActivity()
        activity.findViewById<View>(R.id.tvStartLocation).performClick()
        idle(200)
        val located = BKCityUtils.queryLocationCity()!!
        // The located city has cityId 1, the same id that locationResultsFailedNewSameAndChanged
        // checks.
        assertEquals(1, located.cityId)
        assertEquals("330106", located.code)
        assertEquals(located.cityId, BKCityUtils.getSelectCitys()[0].cityId)
        assertLeftForMain(activity)
        // One event in total is posted, and it carries cityId 1.
        assertEquals(1, events.single().code)
    }

    @Test
    fun cityManagerListsChoosesSetsDefaultDeletesAndReorders() {
        val a = save("杭州市", "330100")
        val b = save("宁波市", "330200")
        val c = save("温州市", "330300")
        b.weatherRange = "12~20℃"
        // The new range is saved, and row 1 shows it.
        BKCityUtils.updateCityBean(b, false)
        val activity = start(BKCityManagerActivity::class.java)
        val list = activity.findViewById<SwipeRecyclerView>(R.id.recycler_city)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("12~20℃", list.row(1, R.id.tv_weather_temp).let { (it as TextView).text.toString() })

        // The private mItemTouchHelper is read by reflection, so its move listener can be called
        // the way a drag would.
        val helper = SwipeRecyclerView::class.java.getDeclaredField("mItemTouchHelper").apply { isAccessible = true }.get(list) as DefaultItemTouchHelper
        // Moving row 1 onto row 2 swaps b and c in the stored order.
        assertTrue(helper.onItemMoveListener.onItemMove(list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(2)!!))
        assertEquals(listOf(a.cityId, c.cityId, b.cityId), BKCityUtils.getSelectCitys().map { it.cityId })

        // Edit mode shows the select and delete buttons on each row.
        activity.findViewById<View>(R.id.iv_city_edit).performClick()
        // tv_select_city on row 1, now c, makes c the only default.
        list.row(1, R.id.tv_select_city).performClick()
        assertEquals(c.cityId, BKCityUtils.getSelectCitys().single { it.isDefault }.cityId)
        // Row 2 is b, and deleting it leaves a and c.
        list.row(2, R.id.ibn_delete).performClick()
        assertEquals(listOf(a.cityId, c.cityId), BKCityUtils.getSelectCitys().map { it.cityId })

        activity.findViewById<View>(R.id.iv_city_edit_ok).performClick()
        // After edit mode ends, tapping row 0 closes the manager and posts city_select with a's
        // id.
        list.row(0, R.id.ll_content).performClick()
        idle(200)
        assertTrue(activity.isFinishing)
        assertEquals(a.cityId, events.single { it.action == "city_select" }.code)
    }

    @Test
    fun homePagerShowsOnePagePerSavedCity() {
        save("杭州市", "330100")
        val b = save("宁波市", "330200")
        val activity = start(MainActivity::class.java)
        val home = activity.supportFragmentManager.fragments.filterIsInstance<BKHomeFragment>().first()
        val pager = home.requireView().findViewById<ViewPager>(R.id.viewpager)
        // Each saved city gets its own page.
        assertEquals(2, pager.adapter!!.count)
        assertEquals("杭州市", home.requireView().findViewById<TextView>(R.id.tvHeadAddress).text.toString())
        // A city_select event for b moves the pager to page 1 and changes the header.
        EventBus.getDefault().post(BKMessageEvent(b.cityId, "city_select"))
        idle()
        assertEquals(1, pager.currentItem)
        assertEquals("宁波市", home.requireView().findViewById<TextView>(R.id.tvHeadAddress).text.toString())
    }

    @Test
    fun permissionScreenShowsStatesAndLocates() {
        val activity = start(ApplyPermissionActivity::class.java)
        val position = activity.findViewById<TextView>(R.id.btn_position)
        // Both buttons read 去开启 while their permissions are not granted.
        assertEquals("去开启", position.text.toString())
        assertEquals("去开启", activity.findViewById<TextView>(R.id.btn_storage).text.toString())
        // the notification button asks for leave to post notifications and shows it granted
        val notify = activity.findViewById<TextView>(R.id.btn_notify)
        notify.performClick()
        // button2 of the dialog leads on to the notification permission request.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button2).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The result is delivered by hand after the grant, and the button then reads 已开启.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("已开启", notify.text.toString())
        device(xihu())
        position.performClick()
        idle()
        // Exactly one BKRequestLocationPermissionDialog must be showing.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<BKRequestLocationPermissionDialog>().single()
        dialog.requireView().findViewById<View>(R.id.tv_start).performClick()
        idle(200)
        assertEquals("已开启", position.text.toString())
        // tv_start locates, and the geocoder's 西湖区 is stored as 330106.
        assertEquals("330106", BKCityUtils.queryLocationCity()!!.code)
        assertLeftForMain(activity)
        // The posted city_select event carries cityId 1.
        assertEquals(1, events.single { it.action == "city_select" }.code)
    }

    @Test
    fun permissionScreenLocatesAgainWhenGpsIsTurnedOnAndClosesItsDialog() {
        // Permissions are granted, but the GPS and network providers are both off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val activity = start(ApplyPermissionActivity::class.java)
        activity.findViewById<View>(R.id.btn_position).performClick()
        idle()
        activity.supportFragmentManager.fragments.filterIsInstance<BKRequestLocationPermissionDialog>().single().requireView().findViewById<View>(R.id.tv_start).performClick()
        idle()
        // GPS is off: the screen offers the location settings while its locating dialog stays open
        activity.supportFragmentManager.fragments.filterIsInstance<BKRequestLocationPermissionDialog>().last().requireView().findViewById<View>(R.id.tv_start).performClick()
        // The screen starts the location settings for a result.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        // Location is switched on before the result arrives, so the screen locates again on
        // RESULT_OK.
        device(xihu())
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("330106", BKCityUtils.queryLocationCity()!!.code)
        assertLeftForMain(activity)
        // the dialog closes itself a second later, though the screen has stopped by then
        controllers.last().pause().stop()
        // The 1200 ms sleep is real time, and the idle afterwards runs the dialog's delayed close.
        Thread.sleep(1200)
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is BKLocationDialog })
    }

    @Test
    fun homeKeepsTheDefaultCityWhenTheManagerClosesWithNone() {
        // No city is saved before MainActivity starts.
        val main = start(MainActivity::class.java)
        start(BKCityManagerActivity::class.java).onBackPressed()
        idle(200)
        val home = main.supportFragmentManager.fragments.filterIsInstance<BKHomeFragment>().first()
        // The home pager still has one page, showing 杭州市, after the manager closes.
        assertEquals(1, home.requireView().findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
        assertEquals("杭州市", home.requireView().findViewById<TextView>(R.id.tvHeadAddress).text.toString())
    }

    @Test
    fun aCityAlreadySavedIsNotAddedAgain() {
        save("杭州市", "330100")
        val activity = selectActivity()
        // Tapping a hot city that is already saved adds nothing.
        activity.page<BKHotCityFragment>().click("330100")
        assertEquals(1, BKCityUtils.getSelectCitys().size)
        // The screen stays open and no event is posted.
        assertFalse(activity.isFinishing)
        assertTrue(events.isEmpty())
    }

    @Test
    fun theDefaultAndTheLastCityAreNotDeleted() {
        val a = save("杭州市", "330100")
        val b = save("宁波市", "330200")
        // a is removed directly, so b is the only city left.
        BKCityUtils.deleteCity(a)
        var activity = start(BKCityManagerActivity::class.java)
        activity.findViewById<View>(R.id.iv_city_edit).performClick()
        // The delete on the only row leaves b stored.
        activity.findViewById<RecyclerView>(R.id.recycler_city).row(0, R.id.ibn_delete).performClick()
        assertEquals(listOf(b.cityId), BKCityUtils.getSelectCitys().map { it.cityId })

        val c = save("温州市", "330300")
        // The new city c becomes the default.
        assertTrue(c.isDefault)
        activity = start(BKCityManagerActivity::class.java)
        activity.findViewById<View>(R.id.iv_city_edit).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_city)
        // Row 1 holds the default c, so its delete leaves both cities stored.
        list.row(1, R.id.ibn_delete).performClick()
        assertEquals(2, BKCityUtils.getSelectCitys().size)
        // Row 0 holds b, and deleting it leaves c alone.
        list.row(0, R.id.ibn_delete).performClick()
        assertEquals(listOf(c.cityId), BKCityUtils.getSelectCitys().map { it.cityId })
    }

    @Test
    fun locationResultsFailedNewSameAndChanged() {
        val loc = BKLocationUtils.LocationCity().apply { state = 1 }
        // State 1 with no names returns 0 and stores nothing.
        assertEquals(0, BKCityUtils.updateLocation(loc))
        loc.apply { province = "浙江省"; city = "杭州市"; district = "西湖区" }
        // A new place returns 1, and the same place again returns 2.
        assertEquals(1, BKCityUtils.updateLocation(loc))
        assertEquals(2, BKCityUtils.updateLocation(loc))
        loc.district = "滨江区"
        // A changed district returns 1 again and updates the one stored city.
        assertEquals(1, BKCityUtils.updateLocation(loc))
        val located = BKCityUtils.getSelectCitys().single()
        // The located city keeps cityId 1, gets the new district's code 330108 and stays default.
        assertEquals(listOf(1, "330108", true), listOf(located.cityId, located.code, located.isDefault))
    }

    @Test
    fun aFailedLocationAddsNothing() {
        // The geocoder finds no address, so locating fails.
        device(null)
        val activity = selectActivity()
        activity.findViewById<View>(R.id.tvStartLocation).performClick()
        idle(200)
        // After the failure the state is 0 and no location city is stored.
        assertEquals(0, BKLocationUtils.getInstance().city.state)
        assertNull(BKCityUtils.queryLocationCity())
        assertFalse(activity.isFinishing)
        // The screen stays open and shows a failure text that is not empty.
        assertNotNull(activity.findViewById<TextView>(R.id.tvLocationFailed).text.toString().takeIf { it.isNotEmpty() })
    }
}
