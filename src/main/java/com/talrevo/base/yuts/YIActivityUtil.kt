/*
 * Keeps one shared list of activities without duplicates; BKMyApplication's lifecycle callbacks
 * add and remove them. finishAllActivity finishes each one from a copy, so removals during the
 * loop do not disturb it, then clears the list.
 */
package com.talrevo.base.yuts

import android.app.Activity

class YIActivityUtil private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (activity !in activities) activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivity() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = YIActivityUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
