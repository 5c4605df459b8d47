/*
 * Top-level view helpers handle visibility toggling, runtime permission checks and coloring one
 * inserted value inside a formatted string. The permission checks query the application CONTEXT,
 * so they need no Activity. renderTextColor first formats the template and finds where the value
 * lands through countRenderTextIndex. It then gives that range through setSpannerString a color
 * span and a dp-sized span.
 */
package com.velbedor.weather.prophet.ext

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ColorUtils
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.app.BKMyApplication
import org.jetbrains.anko.textColor

private var isShowingXV = false

/**
 * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
 */
fun setControlShow(isShow: Boolean, view: View) {
    view.visibility = if (isShow) View.VISIBLE else View.GONE
}

fun showXN(activity: Activity, flAdContainer: ViewGroup, adId: String? = WmAPO.IN_BOTTOM_INFORMATION_FLOW) {
}

@JvmName("showXNOf")
fun Activity.showXN(flAdContainer: ViewGroup, adId: String? = WmAPO.IN_BOTTOM_INFORMATION_FLOW) = showXN(this, flAdContainer, adId)

fun showXV(activity: Activity, closeBlock: () -> Unit = {}) {
}

/**
 * This is true only when all three location permissions are granted.
 */
fun checkMinePermission(): Boolean {
    return hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
}


// True when the permission is denied.
fun isPermissionDenied(permission: String) =
        (ContextCompat.checkSelfPermission(BKMyApplication.CONTEXT, permission) == PackageManager.PERMISSION_DENIED)

 fun hasPermissions(vararg permissions: String): Boolean {
    // isPermissionDenied is true on denial, so one denied permission makes this false. Passing no
    // permissions returns true.
    permissions.forEach { if(isPermissionDenied(it))return false }
    return true
}


/**
 * completeCopy is a format string that receives needRenderText. The whole text gets completeColor,
 * and the inserted value gets needRenderColor at textSize dp.
 */
fun renderTextColor(needRenderText: String, completeCopy: String, textView: TextView, needRenderColor: Int, completeColor: Int, textSize: Int? = 12) {
    // The base color covers the whole text, and the span set below overrides it for the inserted
    // value only.
    textView.textColor = completeColor
    val triple = countRenderTextIndex(needRenderText, completeCopy)
    // textSize is force-unwrapped, so an explicit null throws a NullPointerException.
    textView.text = setSpannerString(triple.first,  triple.second,  triple.third, Spanned.SPAN_INCLUSIVE_INCLUSIVE,textSize!!, needRenderColor)
}

private fun countRenderTextIndex(needRenderText: String, completeCopy: String): Triple<String, Int, Int> {
    // Example: completeCopy "Rain %s today" with needRenderText "80%" gives "Rain 80% today",
    // start 5 and end 8.
    val endCopy = String.format(completeCopy, needRenderText)
    // indexOf takes the first match, so if the template text already contains the value earlier,
    // the span lands there. If the template has no placeholder, the index is -1 and setSpan
    // throws.
    val indexof = endCopy.indexOf(needRenderText)
    val indexofEnd = indexof + needRenderText.length
    return Triple(
            endCopy,
            indexof,
            indexofEnd
    )
}

fun setSpannerString(text: String, startIndex: Int, endIndex: Int, spanInclusive: Int, textSize: Int? = 8, color: Int? = ColorUtils.getColor(R.color.color333333)): SpannableStringBuilder {
    val spannerString = SpannableStringBuilder(text)
    // The true flag makes textSize a dp value instead of raw pixels.
    val absoluteSizeSpan = AbsoluteSizeSpan(textSize!!, true)
    // The color and size spans share the same range and flags, so the inserted value changes both
    // together.
    spannerString.setSpan(ForegroundColorSpan(color!!), startIndex, endIndex, spanInclusive)
    spannerString.setSpan(absoluteSizeSpan, startIndex, endIndex, spanInclusive)
    return spannerString
}

val yIsShow: Boolean get() {
    return false
}

fun showXNAd(activity: Activity, viewGroup: ViewGroup, adType: String, closeBlock: () -> Unit) {

}
