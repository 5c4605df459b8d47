/*
 * Shows BKGridItem rows as 44 dp text cells in two view types: 1 for titles and 0 for terms.
 * onCreateViewHolder styles a bare TextView by its type, onBindViewHolder fills it in and wires
 * the tap, and onAttachedToRecyclerView widens titles to a full row. The click listener is looked
 * up at tap time, so it can be set after binding.
 */
package com.dorvonix.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvonix.ui.bean.BKGridItem

/** Grid of terms; a title item (icon + text) takes a whole row, a term one cell and reports its text on tap. */
class BKRcvGridTitleAdapter(private val context: Context, private val data: MutableList<BKGridItem>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnClickListener {
        fun onClick(content: String)
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = data?.size ?: 0

    /**
     * Only reached for positions under getItemCount, so a null list, which counts as 0, never
     * reaches the !!.
     */
    override fun getItemViewType(position: Int) = if (data!![position].isTitle) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val dp = context.resources.displayMetrics.density
        val tv = TextView(context)
        tv.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (44 * dp).toInt())
        tv.gravity = if (viewType == 1) Gravity.CENTER_VERTICAL else Gravity.CENTER
        tv.textSize = if (viewType == 1) 16f else 14f
        tv.setTextColor(Color.parseColor(if (viewType == 1) "#282828" else "#BE4943"))
        tv.compoundDrawablePadding = (6 * dp).toInt()
        return object : RecyclerView.ViewHolder(tv) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data!![position]
        val tv = holder.itemView as TextView
        tv.text = item.text
        if (item.isTitle) {
            // Term cells never set a drawable. Holders are reused only within one view type, so a
            // term cell never keeps a title's icon.
            tv.setCompoundDrawablesWithIntrinsicBounds(item.drawableId, 0, 0, 0)
            tv.setOnClickListener(null)
        } else {
            tv.setOnClickListener { listener?.onClick(item.text) }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? GridLayoutManager)?.let { glm ->
            glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // For example, with 4 columns a title spans 4 cells and each term spans 1. The
                // lookup is installed only if a GridLayoutManager is already set when this adapter
                // is attached.
                override fun getSpanSize(position: Int) = if (data!![position].isTitle) glm.spanCount else 1
            }
        }
    }
}
