package com.ansen.shape

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Stands in for com.ansen.shape.AnsenImageView (the "ansen shape" view library, not served): the
 * splash layout uses it as a plain image view, which this is.
 */
open class AnsenImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
