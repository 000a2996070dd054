/*
 * Checks two lib_base widgets under Robolectric. BannerIndicatorView is built from a fixed
 * attribute set, given a dot count, measured and laid out. It is then drawn onto a Canvas that
 * records every rounded rectangle, so the tests can compare dot positions, widths and colours, and
 * follow the measured size as count and padding change. SecureHoverLinearLayoutManager runs a 200
 * by 50 horizontal RecyclerView of three 30 px items. The tests check where the rows land, and
 * that an exception thrown while binding goes to the log under the manager's tag instead of
 * escaping the layout pass.
 */
package com.vellevik.lib_base.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellevik.lib_base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /** Dots 20 (selected) / 8 (normal) px wide, 4 px high, 6 px apart; blue normal, red selected. */
    private fun indicator() = BannerIndicatorView(
        context, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.indicatorSelectedWidth, "20px")
            .addAttribute(R.attr.indicatorNormalWidth, "8px")
            .addAttribute(R.attr.indicatorSpace, "6px")
            .addAttribute(R.attr.indicatorDotHeight, "4px")
            .addAttribute(R.attr.indicatorNormalColor, "#ff0000ff")
            .addAttribute(R.attr.indicatorSelectedColor, "#ffff0000")
            .build()
    )

    /** Records each dot drawn: its rectangle and colour. */
    private class Dots : Canvas() {
        // Each rectangle is copied, so the record stays right even if the view reuses one RectF
        // for every dot.
        val drawn = mutableListOf<Pair<RectF, Int>>()
        override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) {
            drawn += RectF(rect) to paint.color
        }
    }

    /**
     * Both measure specs are UNSPECIFIED, so the size reported is the one the view asks for
     * itself.
     */
    private fun BannerIndicatorView.measured(count: Int): Pair<Int, Int> {
        this.count = count
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        return measuredWidth to measuredHeight
    }

    @Test
    fun indicatorDrawsItsDotsAtThePosition() {
        val view = indicator()
        view.measured(3)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.updatePosition(1, 0f)
        val dots = Dots().also { view.draw(it) }.drawn
        // With dot 1 selected, the dots run left to right with 6 px gaps: normal 0 to 8, gap to
        // 14, selected 14 to 34 (20 wide), gap to 40, normal 40 to 48.
        assertEquals(listOf(RectF(0f, 0f, 8f, 4f), RectF(14f, 0f, 34f, 4f), RectF(40f, 0f, 48f, 4f)), dots.map { it.first })
        assertEquals(listOf(0xff0000ff.toInt(), 0xffff0000.toInt(), 0xff0000ff.toInt()), dots.map { it.second })

        // half way to the next dot: both are 14 wide and half way between the colours
        view.updatePosition(0, 0.5f)
        val swiping = Dots().also { view.draw(it) }.drawn
        // Halfway through the swipe, the first two dots split one selected width plus one normal
        // width (20 + 8 = 28) into 14 each. The third dot stays 8.
        assertEquals(listOf(14f, 14f, 8f), swiping.map { it.first.width() })
        // Each colour channel lands midway: red rises from 0x00 and blue falls from 0xff, and both
        // reach 0x80.
        assertEquals(listOf(0xff800080.toInt(), 0xff800080.toInt()), swiping.take(2).map { it.second })
    }

    @Test
    fun indicatorWidthFollowsCount() {
        val view = indicator()
        // A count of 0 or 1 measures to nothing. From 2 dots on, the width is one selected width
        // plus (count - 1) normal widths and gaps: 2 gives 20 + 8 + 6 = 34, and 5 gives 20 + 4 * 8
        // + 4 * 6 = 76. The height is always the 4 px dot height.
        assertEquals(0 to 0, view.measured(0))
        assertEquals(0 to 0, view.measured(1))
        assertEquals(34 to 4, view.measured(2))
        assertEquals(76 to 4, view.measured(5))
        view.setPadding(1, 2, 3, 4)
        // Padding adds left plus right (1 + 3) to the width of 76 and top plus bottom (2 + 4) to
        // the height of 4.
        assertEquals(80 to 10, view.measured(5))
        // With a single dot, nothing is drawn at all.
        assertEquals(0, Dots().also { view.measured(1); view.draw(it) }.drawn.size)
    }

    /**
     * Measures and lays the list out right away, so every bind, and any throw from bind, happens
     * inside this call.
     */
    private fun recycler(bind: (Int) -> Unit) = RecyclerView(context).apply {
        layoutManager = SecureHoverLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 3
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(30, ViewGroup.LayoutParams.MATCH_PARENT)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                bind(position)
                (holder.itemView as TextView).text = "item $position"
            }
        }
        measure(View.MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY))
        layout(0, 0, 200, 50)
    }

    @Test
    fun layoutManagerLaysOutItsRows() {
        val list = recycler { }
        assertEquals(3, list.childCount)
        // Items sit side by side from the left edge, each 30 px after the one before, and all
        // three fit within 200 px.
        assertEquals(listOf(0, 30, 60), (0 until 3).map { list.getChildAt(it).left })
        assertEquals("item 2", (list.getChildAt(2) as TextView).text)
    }

    @Test
    fun throwInLayoutPassIsLoggedNotRaised() {
        ShadowLog.clear()
        // Binding item 1 throws, yet recycler() still returns, so the exception did not leave the
        // layout pass.
        recycler { if (it == 1) throw IllegalStateException("bind failed") }
        // single() requires exactly one entry under the manager's tag, and that entry's message is
        // the exception's own.
        val log = ShadowLog.getLogsForTag("SecureHoverLinearLayoutManager").single()
        assertEquals("bind failed", log.msg)
    }
}
