/*
 * Wraps HoverLinearLayoutManager so that any Throwable raised during a layout pass is caught and
 * logged as a warning instead of propagating. The extra constructor mirrors the
 * LinearLayoutManager signature by delegating to the default one and then setting orientation and
 * direction.
 */
package com.vellevik.lib_base.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.layoutmanager.HoverLinearLayoutManager

class SecureHoverLinearLayoutManager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : HoverLinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : this(context) {
        setOrientation(orientation)
        setReverseLayout(reverseLayout)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Catching Throwable also catches Errors. When one is caught, this layout pass ends
        // partway with only a log line.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {
            Log.w("SecureHoverLinearLayoutManager", "${e.localizedMessage}")
        }
    }
}
