/*
 * Robolectric tests that drive the app's start-up consent, main tabs, push setting, account
 * deletion and feedback checks through real activities, dialogs and clicks. Each test starts its
 * own StubServer on a free port, publishes its address through the base_url system property, and
 * empties appViewModelStore before and after, so no view model carries state from one test into
 * the next. The main looper is paused, so work the app posts only runs when a test calls idle() or
 * idleFor(). Stored values such as consent and the push flag persist across activities within a
 * test, and several tests depend on that.
 */
package com.velbedor.weather.prophet

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.velbedor.weather.prophet.config.BKAC
import com.velbedor.weather.prophet.config.BKAppConfig
import com.velbedor.weather.prophet.ext.appViewModelStore
import com.velbedor.weather.prophet.ui.MainActivity
import com.velbedor.weather.prophet.ui.air.BKPersonalWeatherFragment
import com.velbedor.weather.prophet.ui.home.BKHomeFragment
import com.velbedor.weather.prophet.ui.mine.BKAboutUsActivity
import com.velbedor.weather.prophet.ui.mine.BKFeedbackActivity
import com.velbedor.weather.prophet.ui.mine.BKProtectActivity
import com.velbedor.weather.prophet.ui.mine.PersonalFragment
import com.velbedor.weather.prophet.ui.splash.BKAgreementDialog
import com.velbedor.weather.prophet.ui.splash.SplashActivity
import com.velbedor.weather.prophet.util.BKMmkvUtil
import com.dorvonix.ui.fragment.MoreToolsFragment
import localserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Port 0 lets the OS pick any free port, so the real address is read back through
        // baseUrl() rather than assumed.
        server = StubServer.start(0, null)
        // Set before any activity is built, so any code that reads base_url during setup already
        // sees the stub; the agreement URLs asserted below are built from this address.
        System.setProperty("base_url", server.baseUrl())
        // Clearing the shared store here, and again in tearDown, keeps view models created by an
        // earlier test from being handed to this test's screens.
        appViewModelStore.clear()
    }

    @After
    fun tearDown() {
        appViewModelStore.clear()
        server.stop()
    }

    /**
     * Runs every main-looper task that is due at the current fake time; delayed tasks stay queued
     * until idleFor moves the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /**
     * Returns null when no toast has been shown. For a toast with a custom view it reads the
     * standard message TextView; otherwise it falls back to the text that Robolectric records for
     * a plain text toast.
     */
    private fun toastText(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /**
     * setup() takes the activity through create, start and resume, so anything it starts or shows
     * on launch is already visible to the shadows.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startAgreeOpensMainAfterTheSplashDelayAndIsRemembered() {
        val activity = splash()
        // On a first run with no stored consent, the splash shows the agreement dialog; the cast
        // fails the test if any other dialog is on top.
        val dialog = ShadowDialog.getLatestDialog() as BKAgreementDialog
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(BKAppConfig.isAgree())
        // After 1900 ms nothing has started yet, and 200 ms later MainActivity has, so the splash
        // delay lies somewhere between 1900 and 2100 ms after consent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        // Once consent is stored, a second splash must show no new dialog. Comparing the
        // shown-dialog count before and after proves it.
        val shown = ShadowDialog.getShownDialogs().size
        val again = splash()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)

        // Polls up to 400 × 25 ms, about 10 s in total, until the detailed_list_agreement value
        // appears in MMKV. Each round also idles the main looper so that results from background
        // threads can be applied.
        repeat(400) { if (BKMmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) { Thread.sleep(25); idle() } }
        val settings = Robolectric.buildActivity(BKProtectActivity::class.java).setup().get()
        // Both privacy rows open a web page whose url extra is the stub's base URL plus a fixed
        // agreement path.
        settings.view<View>(R.id.rl_sdk).performClick()
        assertEquals(server.baseUrl() + "agreement/sdk.html", shadowOf(settings).nextStartedActivity.getStringExtra("url"))
        settings.view<View>(R.id.rl_detailed).performClick()
        assertEquals(server.baseUrl() + "agreement/info.html", shadowOf(settings).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun startDeclineClosesWithoutConsent() {
        val activity = splash()
        (ShadowDialog.getLatestDialog() as BKAgreementDialog).findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(BKAppConfig.isAgree())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun mainTabsShowTheirFragmentsAndBackTwiceExits() {
        // The controller is kept rather than only the activity, so the same activity can be
        // recreated later in this test.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        idle()
        // Lists the classes of the fragments that are visible in fl_container. It reads the var
        // activity, so after recreation it follows the new instance.
        fun shown() = activity.supportFragmentManager.fragments.filter { it.id == R.id.fl_container && !it.isHidden }.map { it.javaClass }
        assertEquals(listOf(BKHomeFragment::class.java), shown())
        // ll_one, ll_two, ll_four and ll_five each leave exactly one visible fragment, and ll_five
        // brings the home page back.
        activity.view<View>(R.id.ll_one).performClick(); idle()
        assertEquals(listOf(BKPersonalWeatherFragment::class.java), shown())
        activity.view<View>(R.id.ll_two).performClick(); idle()
        assertEquals(listOf(MoreToolsFragment::class.java), shown())
        activity.view<View>(R.id.ll_four).performClick(); idle()
        assertEquals(listOf(PersonalFragment::class.java), shown())
        activity.view<View>(R.id.ll_five).performClick(); idle()
        assertEquals(listOf(BKHomeFragment::class.java), shown())

        // recreated, it shows one home page again and its tabs still hide it
        activity = controller.recreate().get()
        idle()
        assertEquals(listOf(BKHomeFragment::class.java), shown())
        activity.view<View>(R.id.ll_four).performClick(); idle()
        assertEquals(listOf(PersonalFragment::class.java), shown())

        // The second back press comes straight after the first without moving the clock, so it
        // falls inside the exit window. Only the second press finishes the activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("请再按一次退出程序", toastText())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun minePushSwitchAndSettingsSwitchShareTheStoredValue() {
        val activity = main()
        activity.view<View>(R.id.ll_four).performClick(); idle()
        val mine = activity.supportFragmentManager.fragments.first { it is PersonalFragment }
        // The switch starts unchecked on a fresh run, and a click stores push = true in BKAC.
        val switch = mine.requireView().findViewById<CompoundButton>(R.id.cb_switch)
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(BKAC.getInstance().push)

        val settings = Robolectric.buildActivity(BKProtectActivity::class.java).setup().get()
        val check = settings.view<View>(R.id.iv_check)
        // The settings screen shows the same stored value as the selected state of iv_check, and
        // clicking it turns push back off.
        assertTrue(check.isSelected)
        check.performClick()
        assertFalse(BKAC.getInstance().push)

        // A new MainActivity must read the stored value back when its mine page is built, so the
        // switch shows off.
        val again = main()
        again.view<View>(R.id.ll_four).performClick(); idle()
        val mineAgain = again.supportFragmentManager.fragments.first { it is PersonalFragment }
        assertFalse(mineAgain.requireView().findViewById<CompoundButton>(R.id.cb_switch).isChecked)
    }

    @Test
    fun settingsOpensAboutAndTwoStepDeletionClosesEveryActivity() {
        // Kept only so the test can check that deletion also finishes an activity other than the
        // settings screen.
        val home = main()
        val settings = Robolectric.buildActivity(BKProtectActivity::class.java).setup().get()
        settings.view<View>(R.id.rl_about).performClick()
        val about = shadowOf(settings).nextStartedActivity
        assertEquals(BKAboutUsActivity::class.java.name, about.component!!.className)
        val aboutPage = Robolectric.buildActivity(BKAboutUsActivity::class.java, about).setup().get()
        // Built from the intent captured above, so the about page gets whatever extras settings
        // put into it.
        assertEquals("V1.0.0", aboutPage.view<TextView>(R.id.tv_version).text.toString())

        // Deletion takes two confirmations. The first tv_sure opens a second, separate dialog and
        // leaves settings running.
        settings.view<View>(R.id.rl_delete).performClick()
        val first = ShadowDialog.getLatestDialog()
        first.findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog()
        assertTrue(first !== second && second.isShowing)
        assertFalse(settings.isFinishing)
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", toastText())
        // At 2900 ms nothing has closed yet, and by 3100 ms the home, settings and about
        // activities are all finishing. This matches the 3 s delay in the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertFalse(home.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(home.isFinishing && settings.isFinishing && aboutPage.isFinishing)
    }

    @Test
    fun feedbackChecksPhoneAndTextBeforeSending() {
        val activity = Robolectric.buildActivity(BKFeedbackActivity::class.java).setup().get()
        val idea = activity.view<EditText>(R.id.et_idea)
        val phone = activity.view<EditText>(R.id.et_phone)
        val commit = activity.view<View>(R.id.tv_commit)

        idea.setText("定位不准")
        // 12812345678 is refused as a phone number, even though the feedback text is filled in.
        phone.setText("12812345678")
        commit.performClick(); idle()
        assertEquals("请输入正确的手机号码", toastText())

        // With an accepted number, text made only of spaces still counts as empty.
        idea.setText("  ")
        phone.setText("13812345678")
        commit.performClick(); idle()
        assertEquals("反馈内容或者联系人不能为空", toastText())

        assertFalse(activity.isFinishing)
        // Gives any upload that was started by mistake 300 ms to reach the stub before checking
        // that the stub recorded no feedback.
        Thread.sleep(300)
        assertTrue(server.feedback.isEmpty())
    }
}
