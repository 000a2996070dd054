/*
 * Stand-in for BRV's com.drake.brv.layoutmanager.HoverLinearLayoutManager (not served): a RecyclerView
 * LinearLayoutManager built from XML attributes; the sticky-header (hover) part is not used here.
 */
package com.drake.brv.layoutmanager

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

open class HoverLinearLayoutManager(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes)
