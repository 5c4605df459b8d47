// Stand-in for the maker's ad extensions (showInterstitial shows nothing: ads are off), with its two view helpers.
package com.talrevo.luck.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes

fun showInterstitial(activity: Activity) {
}

fun setTitleCardMarginTop(top: Int, view: View) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = top
    view.layoutParams = params
}

fun Context.getFormatString(@StringRes id: Int, vararg args: Any): String = getString(id, *args)
