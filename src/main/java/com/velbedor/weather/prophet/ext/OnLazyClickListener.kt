/*
 * A click listener whose default onClick ignores null views and passes a view to onLazyClick only
 * when clickEnable accepts it.
 */
package com.velbedor.weather.prophet.ext

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        v?.let {
            if (clickEnable(it)) onLazyClick(v)
        }
    }

    fun onLazyClick(v: View)
}
