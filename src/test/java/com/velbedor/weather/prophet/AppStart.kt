package com.velbedor.weather.prophet

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velbedor.weather.prophet.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (not a unit test: surefire runs it only when asked, mvn test -Dtest=AppStart).
 * The host's part only: starts the launcher under Robolectric, agrees to the consent dialog, waits out
 * the splash, lands on MainActivity, writes a PNG of each screen to target/screens/ and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun start() {
        if (System.getProperty("base_url") == null) { // no server named: the stand-in of stubs/ on a free port
            System.setProperty("base_url", localserver.StubServer.start(0, "src/main/assets/city.json").baseUrl())
        }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        looper.idle()
        val consent = ShadowDialog.getLatestDialog()
        shot("1-splash", splash.window.decorView, consent?.window?.decorView)
        consent?.findViewById<View>(R.id.tv_agree)?.performClick()
        looper.idleFor(2, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity ?: error("the splash started nothing")
        @Suppress("UNCHECKED_CAST")
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
        for (i in 0 until 100) { // let the app's own network calls come back
            Thread.sleep(100); looper.idle()
        }
        shot("2-main", main.window.decorView)
    }

    private fun shot(name: String, vararg roots: View?) {
        val dir = File("target/screens").apply { mkdirs() }
        roots.filterNotNull().forEachIndexed { i, root ->
            if (root.width == 0 || root.height == 0) return@forEachIndexed
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(dir, if (i == 0) "$name.png" else "$name-dialog.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== ${file.path}: " + texts(root).joinToString(" | "))
        }
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString().replace('\n', ' '))
        else -> emptyList()
    }
}
