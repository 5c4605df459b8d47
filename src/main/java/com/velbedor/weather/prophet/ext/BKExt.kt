/*
 * Gathers app-wide helpers: an app-scoped ViewModelStore with a factory that asks Koin first, a
 * click debounce per view, keyboard hiding, a mobile-number check and an MMKV boolean and string
 * wrapper.
 */
package com.velbedor.weather.prophet.ext

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.tencent.mmkv.MMKV
import com.velbedor.weather.prophet.R
import org.koin.core.context.GlobalContext
import java.util.WeakHashMap

val appTheme: Int get() = R.style.AppTheme

/**
 * Every applicationViewModels call uses this store, so fragments asking for the same class share
 * one instance, not tied to any fragment's lifecycle.
 */
val appViewModelStore = ViewModelStore()

inline fun <reified VM : ViewModel> Fragment.applicationViewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = ViewModelLazy(VM::class, { appViewModelStore }, { BKAppViewModelFactory(factoryProducer?.invoke()) })

class BKAppViewModelFactory(private val fallback: ViewModelProvider.Factory?) : ViewModelProvider.Factory {
    // Asks Koin only when it has been started. With no definition it falls back to the given
    // factory, or else to NewInstanceFactory, which needs a no-argument constructor.
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        GlobalContext.getOrNull()?.getOrNull(modelClass.kotlin) ?: (fallback ?: ViewModelProvider.NewInstanceFactory()).create(modelClass)
}

/**
 * Weak keys let a view that is no longer used be collected together with its timestamp.
 */
private val lastClicks = WeakHashMap<View, Long>()

fun clickEnable(v: View): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = lastClicks[v]
    // A click within 500 ms of the last accepted click on the same view is dropped, and a dropped
    // click does not restart the timer.
    if (last != null && now - last < 500) return false
    lastClicks[v] = now
    return true
}

fun View.click(block: (View) -> Unit) = setOnClickListener { if (clickEnable(it)) block(it) }

fun View.hideSoftInput() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Matches exactly eleven digits starting with 1 and then 3 to 9: 13000000000 passes, 12000000000
 * fails.
 */
fun isMobileNO(s: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(s)

class BKSp(private val kv: MMKV) {
    fun getBoolean(key: String, default: Boolean): Boolean = kv.decodeBool(key, default)
    fun put(key: String, value: Boolean) { kv.encode(key, value) }
    fun put(key: String, value: String?) { kv.encode(key, value) }
}

/**
 * Builds a new wrapper on each access over the "sp" MMKV instance.
 */
val sp: BKSp get() = BKSp(MMKV.mmkvWithID("sp", MMKV.SINGLE_PROCESS_MODE))
