// Stand-in for ImmersionBar ktx's getStatusBarHeight() (the served ktx has only the property statusBarHeight): hands on to ImmersionBar.
package com.gyf.immersionbar.ktx

import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

fun Fragment.getStatusBarHeight(): Int = ImmersionBar.getStatusBarHeight(this)
