/*
 * Extension functions let a Fragment or a FragmentActivity load several fragments into one
 * container and switch which one is visible. The Fragment versions use its childFragmentManager
 * and the activity versions use its supportFragmentManager. Loading adds all fragments, tagged by
 * class name, in one transaction. Only the fragment at showPosition may reach RESUMED, and the
 * others are hidden and capped at STARTED. Switching applies the same show/hide and lifecycle caps
 * to the chosen fragment, and each transaction is committed with commit().
 */
package com.velbedor.weather.prophet.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

fun Fragment.loadRootFragment(
    containerViewId: Int,
    rootFragment: Fragment
) {
    loadFragmentsTransaction(containerViewId,0,childFragmentManager,rootFragment)
}

fun Fragment.loadFragments(
    containerViewId: Int,
    showPosition: Int = 0,
    vararg fragments: Fragment
) {
    loadFragmentsTransaction(containerViewId,showPosition,childFragmentManager,*fragments)
}

fun Fragment.showHideFragment(
    showFragment: Fragment
) {
    showHideFragmentTransaction(childFragmentManager,showFragment)
}

fun FragmentActivity.loadRootFragment(
    containerViewId: Int,
    rootFragment: Fragment
) {
    loadFragmentsTransaction(containerViewId,0,supportFragmentManager,rootFragment)
}

fun FragmentActivity.loadFragments(
    containerViewId: Int,
    showPosition: Int = 0,
    vararg fragments: Fragment
) {
    loadFragmentsTransaction(containerViewId,showPosition,supportFragmentManager,*fragments)
}

fun FragmentActivity.showHideFragment(
    showFragment: Fragment
) {
    showHideFragmentTransaction(supportFragmentManager,showFragment)
}

private fun loadFragmentsTransaction(
    containerViewId: Int,
    showPosition: Int,
    fragmentManager: FragmentManager,
    vararg fragments: Fragment
) {
    // An empty vararg fails fast, so every load adds at least one fragment.
    if(fragments.size==0) throw IllegalStateException("fragments must not empty")
    fragmentManager.beginTransaction().apply {
        fragments.forEachIndexed { index, fragment ->
            add(containerViewId, fragment, fragment.javaClass.name)
            // If showPosition matches no index, for example 3 with two fragments, every fragment
            // is hidden and none is resumed.
            if (showPosition == index) {
                setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else {
                hide(fragment)
                setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
    }.commit()
}

private fun showHideFragmentTransaction(
    fragmentManager: FragmentManager,
    showFragment: Fragment
) {
    fragmentManager.beginTransaction().apply {
        show(showFragment)
        setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)
        // The loop walks every fragment this manager currently holds, not only the ones passed to
        // loadFragments, so any other child fragment is hidden as well.
        fragmentManager.fragments.forEach {
            if(it!=showFragment){
                hide(it)
                setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        }
    }.commit()
}
