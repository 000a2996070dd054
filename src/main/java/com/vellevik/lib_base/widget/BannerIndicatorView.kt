/*
 * Draws a row of pill-shaped page dots for a banner or pager. The dot being left shrinks and fades
 * from the selected look to the normal one while the next dot grows and brightens, both driven by
 * the fraction passed to updatePosition. The count setter triggers a new measure and redraw. With
 * zero or one page the view measures to zero size and draws nothing.
 */
package com.vellevik.lib_base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

import com.vellevik.lib_base.R

class BannerIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Width depends on count, so setting it has to re-measure and not just redraw.
     */
    var count: Int = 0
        set(countVal) {
            field = countVal
            requestLayout()
            invalidate()
        }
    /**
     * This is the index of the dot being scrolled away from, and positionOffset is the fraction
     * from 0 to 1 toward position + 1.
     */
    private var position: Int = 0
    private var positionOffset: Float = 0f

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * These are defaults that the XML attributes read in init can override.
     */
    private var normalColor = Color.parseColor("#CCFFFFFF")
    private var indicatorSelectedColor = Color.WHITE
    /**
     * These sizes are given in dp and converted once at construction, so later density changes are
     * not picked up.
     */
    private var dotSpacing = dpToPx(6f)
    private var dotHeight = dpToPx(8f)
    private var normalWidth = dpToPx(8f)
    private var selectedWidth = dpToPx(20f)
    private val rect = RectF()

    /**
     * recycle sits in finally so the TypedArray is returned even if a read throws.
     */
    init {
        context.obtainStyledAttributes(
            attrs, R.styleable.BannerIndicatorView, 0, 0
        ).apply {
            try {
                normalColor =
                    getColor(R.styleable.BannerIndicatorView_indicatorNormalColor, normalColor)
                indicatorSelectedColor = getColor(
                    R.styleable.BannerIndicatorView_indicatorSelectedColor,
                    indicatorSelectedColor
                )
                dotSpacing = getDimension(R.styleable.BannerIndicatorView_indicatorSpace, dotSpacing)
                dotHeight =
                    getDimension(R.styleable.BannerIndicatorView_indicatorDotHeight, dotHeight)
                normalWidth =
                    getDimension(R.styleable.BannerIndicatorView_indicatorNormalWidth, normalWidth)
                selectedWidth = getDimension(
                    R.styleable.BannerIndicatorView_indicatorSelectedWidth, selectedWidth
                )
            } finally {
                recycle()
            }
        }
    }

    // Linear per-channel ARGB interpolation
    @ColorInt
    fun evaluateColor(
        fraction: Float, @ColorInt startColor: Int, @ColorInt endColor: Int
    ): Int {
        // Each channel is pulled out as a fraction of 255 before blending.
        val startA = (startColor shr 24 and 0xff) / 255.0f
        val startR = (startColor shr 16 and 0xff) / 255.0f
        val startG = (startColor shr 8 and 0xff) / 255.0f
        val startB = (startColor and 0xff) / 255.0f
        val endA = (endColor shr 24 and 0xff) / 255.0f
        val endR = (endColor shr 16 and 0xff) / 255.0f
        val endG = (endColor shr 8 and 0xff) / 255.0f
        val endB = (endColor and 0xff) / 255.0f
        // interpolate and scale to the [0..255] range
        val a = (startA + fraction * (endA - startA)) * 255.0f
        val r = (startR + fraction * (endR - startR)) * 255.0f
        val g = (startG + fraction * (endG - startG)) * 255.0f
        val b = (startB + fraction * (endB - startB)) * 255.0f
        // Adding 0.5 rounds to the nearest value before truncating, so blending 0x00 and 0xFF at
        // fraction 0.5 gives 127.5 + 0.5 = 128.
        return ((a + 0.5f).toInt() shl 24) or ((r + 0.5f).toInt() shl 16) or ((g + 0.5f).toInt() shl 8) or (b + 0.5f).toInt()
    }

    /**
     * For example, 8 dp on a density-3 screen gives 24 px.
     */
    fun dpToPx(valueInDp: Float): Float {
        val metrics = context.resources.displayMetrics
        return valueInDp * metrics.density
    }

    /**
     * There is no bounds check on position. Dot sizes change but the total width does not, so
     * invalidate is enough here.
     */
    fun updatePosition(position: Int, positionOffset: Float) {
        this.position = position
        this.positionOffset = positionOffset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This matches onMeasure, which gives zero size for the same counts.
        if (count <= 1) return
        var left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        for (i in 0 until count) {
            //定义小圆点的宽度
            val dotWidth: Float = if (i == position) {
                // With a selected width of 20, a normal width of 8 and an offset of 0.25, this dot
                // is 20 − 12·0.25 = 17 and the next one is 8 + 3 = 11. Together they still make
                // 28, so the row keeps the width that onMeasure reserved.
                selectedWidth - (selectedWidth - normalWidth) * positionOffset
            } else if (i == position + 1) {
                normalWidth + (selectedWidth - normalWidth) * positionOffset
            } else normalWidth
            // colors
            val color: Int = if (i == position) {
                // At offset 0 this dot is fully the selected colour, and it reaches the normal
                // colour as the offset nears 1.
                evaluateColor(1 - positionOffset, normalColor, indicatorSelectedColor)
            } else if (i == position + 1) {
                evaluateColor(positionOffset, normalColor, indicatorSelectedColor)
            } else {
                // Fraction 0 returns normalColor, so every other dot keeps the normal look.
                evaluateColor(0f, normalColor, indicatorSelectedColor)
            }
            //画笔设置颜色
            paint.color = color
            //画rect
            rect.set(left, top, left + dotWidth, top + dotHeight)
            //画圆角矩形
            canvas.drawRoundRect(rect, dotHeight / 2, dotHeight / 2, paint)
            // spacing
            left += dotWidth + dotSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (count <= 1) {
            setMeasuredDimension(0, 0)
            return
        }
        // For 3 dots at density 1: 20 + 2·8 + 2·6 = 48 px plus padding, with no spacing added
        // after the last dot.
        var width =
            selectedWidth + (count - 1) * normalWidth + (count - 1) * dotSpacing + paddingLeft + paddingRight
        var height = dotHeight + paddingTop + paddingBottom
        // resolveSize applies the parent's constraints, and fractional pixels are truncated.
        width = resolveSize(width.toInt(), widthMeasureSpec).toFloat()
        height = resolveSize(height.toInt(), heightMeasureSpec).toFloat()
        setMeasuredDimension(width.toInt(), height.toInt())
    }
}
