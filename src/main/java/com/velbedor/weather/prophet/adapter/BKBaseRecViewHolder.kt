package com.velbedor.weather.prophet.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * The view is force-unwrapped, so passing null throws a NullPointerException at construction.
 */
open class BKBaseRecViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
