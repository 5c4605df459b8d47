/*
 * Runs the splash and reward-video adapters under Robolectric and checks the order of their
 * callbacks. Each test loads an adapter with app_id and unit_id settings, runs the main looper so
 * posted results arrive, then shows the ad and drives it by a click, a clock advance or a dialog
 * dismiss. One shared loadListener and each show listener write strings into events, so a whole
 * flow is checked as one list, together with isAdReady.
 */
package com.talrevo.luck.ads.define.vivo

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VivoAdaptersTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity and an empty
     * events list.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()

    private val loadListener = object : ATCustomLoadListener {
        override fun onAdCacheLoaded() {
            events += "loaded"
        }

        override fun onAdLoadError(errorCode: String, errorMsg: String) {
            events += "error $errorCode $errorMsg"
        }
    }

    /**
     * Runs the tasks queued on the main looper; the load results arrive only after this, so the
     * asserts come after it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun splashLoadsShowsInContainerAndDismissesAfterItsTime() {
        val adapter = VivoSplashAdapter()
        adapter.internalLoad(activity, mapOf("app_id" to "a1", "unit_id" to "u1"), emptyMap(), loadListener)
        idle()
        assertEquals(listOf("loaded"), events)
        assertTrue(adapter.isAdReady)

        // The container is set as the activity's content, so the adapter's view is attached when
        // shown.
        val container = FrameLayout(activity)
        activity.setContentView(container)
        adapter.internalShow(activity, container, object : CustomSplashEventListener {
            override fun onSplashAdShow() {
                events += "show"
            }

            override fun onSplashAdClicked() {
                events += "click"
            }

            override fun onSplashAdDismiss() {
                events += "dismiss"
            }
        })
        // Showing adds exactly one child to the container, and the click below goes to it.
        assertEquals(1, container.childCount)
        container.getChildAt(0).performClick()
        // Moving the looper clock five seconds ahead lets the splash's timed dismiss run;
        // afterwards isAdReady is false.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)

        assertEquals(listOf("loaded", "show", "click", "dismiss"), events)
        assertFalse(adapter.isAdReady)
    }

    @Test
    fun splashWithoutUnitIdFailsAtOnce() {
        val adapter = VivoSplashAdapter()
        // With no unit_id key the error comes back at once, before any idle.
        adapter.internalLoad(activity, mapOf("app_id" to "a1"), emptyMap(), loadListener)

        // The two spaces come from an empty errorCode between "error" and the message.
        assertEquals(listOf("error  vivo unitId is empty."), events)
        assertFalse(adapter.isAdReady)
    }

    @Test
    fun rewardVideoLoadsPlaysRewardsAndCloses() {
        val adapter = VivoRewardVideoAdapter()
        adapter.internalLoad(activity, mapOf("app_id" to "a1", "unit_id" to "u1"), emptyMap(), loadListener)
        idle()
        assertTrue(adapter.isAdReady)

        adapter.internalShow(activity, object : CustomRewardedVideoEventListener {
            override fun onRewardedVideoAdPlayStart() {
                events += "start"
            }

            override fun onRewardedVideoAdPlayClicked() {
                events += "click"
            }

            override fun onRewardedVideoAdClosed() {
                events += "closed"
            }

            override fun onReward() {
                events += "reward"
            }
        })
        // Closing the dialog that the show opened ends the video. The list holds no click because
        // nothing was tapped.
        ShadowDialog.getLatestDialog().dismiss()
        idle()

        assertEquals(listOf("loaded", "start", "reward", "closed"), events)
    }

    @Test
    fun rewardVideoWithEmptyUnitIdFailsThroughTheSdk() {
        val adapter = VivoRewardVideoAdapter()
        // An empty unit_id is not rejected at once. The 402 error shows up only after idle.
        adapter.internalLoad(activity, mapOf("app_id" to "a1", "unit_id" to ""), emptyMap(), loadListener)
        idle()

        assertEquals(listOf("error 402 position id is empty"), events)
        assertFalse(adapter.isAdReady)
    }
}
