/*
 * Robolectric tests of the child growth screen and its record editor, plus the inflation of two
 * bindings and the caring mode text scale. Data is written through ChildDataStorage before a
 * screen launches and is read back after an action, so that storage is the state the tests share
 * with the screen. AppContext.context is set before each test, and caring mode is switched off
 * after it. Checks read label texts, the dates of the record rows, chart draw calls, toasts,
 * dialogs, and the results and starts of activities.
 */
package com.bralemex.health.growth

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import c4.AppContext
import com.bralemex.health.growth.model.ChildGrowthData
import com.bralemex.health.growth.model.GrowthRecord
import com.bralemex.health.growth.ui.ChildGrowthActivity
import com.bralemex.health.growth.ui.GrowthRecordEditActivity
import com.norvovia.R
import com.norvovia.databinding.ActivitySplashBinding
import com.norvovia.databinding.FragmentSoftwareSettingsBinding
import l4.CaringModeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storage.ChildDataStorage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChildGrowthScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Dates are written and parsed as yyyy-MM-dd, the same form in which the screen shows and
     * stores the birthday.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    @Before
    fun setUp() {
        // The test application is put in AppContext before any screen or storage is created.
        AppContext.context = app
    }

    /**
     * Caring mode is a shared setting, so resetting it stops a test that enables it from enlarging
     * text in the next one.
     */
    @After
    fun tearDown() = CaringModeManager.setEnabled(false)

    /**
     * Overwrites the stored data with this birthday and the records in the given order.
     */
    private fun store(birthday: String, vararg records: GrowthRecord) =
        ChildDataStorage(app).save(ChildGrowthData(birthday = birthday, records = records.toMutableList()))

    private fun record(date: String, h: Float, w: Float, note: String = "") =
        GrowthRecord(date, date, h, w, 80, note)

    private fun launch(): ChildGrowthActivity {
        val activity = Robolectric.buildActivity(ChildGrowthActivity::class.java).setup().get()
        // Idling after setup lets work posted during creation finish before anything is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.rowDates(): List<String> {
        val container = findViewById<LinearLayout>(R.id.record_container)
        return (0 until container.childCount).map {
            container.getChildAt(it).findViewById<TextView>(R.id.tv_record_date).text.toString()
        }
    }

    /**
     * Shifts today by the months, then by the days: (-10) gives the date ten months ago, and (0,
     * 1) gives tomorrow.
     */
    private fun daysFromToday(months: Int, days: Int = 0): String = format.format(
        Calendar.getInstance().apply { add(Calendar.MONTH, months); add(Calendar.DAY_OF_MONTH, days) }.time
    )

    @Test
    fun showsStoredDataNewestFirstWithCharts() {
        store("2024-01-01", record("2025-01-01", 75.2f, 9.8f, "体检"), record("2024-07-01", 62f, 7f))
        val activity = launch()

        assertEquals("出生日期：2024-01-01", activity.text(R.id.tv_birthday))
        assertEquals("修改", activity.text(R.id.btn_set_birthday))
        // The latest figures come from the 2025-01-01 record, the newest one, and twelve months
        // lie between the birthday and that date.
        assertEquals("75.2 cm", activity.text(R.id.tv_latest_height))
        assertEquals("9.8 kg", activity.text(R.id.tv_latest_weight))
        assertEquals("月龄 12", activity.text(R.id.tv_age_month))
        assertEquals("身高发育正常", activity.text(R.id.tv_height_status))
        assertEquals(listOf("2025-01-01", "2024-07-01"), activity.rowDates())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_record_empty).visibility)
        // Each of the four charts draws its two lines.
        for (id in listOf(R.id.height_chart, R.id.weight_chart, R.id.compare_height_chart, R.id.compare_weight_chart)) {
            val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888))
            // Each chart is laid out by hand at 400 by 300 and drawn on a bitmap canvas, whose
            // shadow counts the path draws.
            activity.findViewById<View>(id).apply { layout(0, 0, 400, 300) }.draw(canvas)
            assertEquals(2, shadowOf(canvas).pathPaintHistoryCount)
        }
    }

    @Test
    fun rootPaddingKeepsContentAboveNavigationBarAndKeyboard() {
        val root = launch().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // Sets a status bar of 24 at the top, a navigation bar of 48 at the bottom, and a keyboard
        // of the given height that is marked visible only when its height is above 0.
        fun apply(ime: Int) = ViewCompat.dispatchApplyWindowInsets(root, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 24, 0, 0))
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48))
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, ime))
            .setVisible(WindowInsetsCompat.Type.ime(), ime > 0).build())

        apply(0)
        assertEquals(listOf(24, 48), listOf(root.paddingTop, root.paddingBottom))
        apply(900)
        // With the keyboard up, the bottom padding is 852, the 900 of the keyboard less the 48 of
        // the navigation bar.
        assertEquals(852, root.paddingBottom)
    }

    @Test
    fun withNoDataShowsEmptyTextsAndRefusesAdding() {
        val activity = launch()

        assertEquals("出生日期：未设置", activity.text(R.id.tv_birthday))
        assertEquals("请先设置出生日期", activity.text(R.id.tv_development_status))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_record_empty).visibility)
        // Without a birthday, the add button only shows a toast and starts no editor.
        activity.findViewById<View>(R.id.btn_add_record).performClick()
        assertEquals("请先设置孩子出生日期", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun pickBirthday(activity: Activity, date: String) {
        activity.findViewById<View>(R.id.btn_set_birthday).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val (y, m, d) = date.split("-").map { it.toInt() }
        // DatePicker months start at 0, so "2024-10-01" becomes updateDate(2024, 9, 1).
        dialog.updateDate(y, m - 1, d)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun birthdayFromDatePickerIsSavedAndFutureRefused() {
        val activity = launch()
        val birthday = daysFromToday(-10)

        pickBirthday(activity, birthday)
        assertEquals("出生日期：$birthday", activity.text(R.id.tv_birthday))
        // A birthday ten months back gives a month age of 10 when no records are stored.
        assertEquals("月龄 10", activity.text(R.id.tv_age_month))
        assertEquals("请录入身高记录", activity.text(R.id.tv_height_status))
        assertEquals(birthday, ChildDataStorage(app).load().birthday)

        // Tomorrow is refused with a toast, and the stored birthday stays the earlier one.
        pickBirthday(activity, daysFromToday(0, 1))
        assertEquals("出生日期不能晚于今天", ShadowToast.getTextOfLatestToast())
        assertEquals(birthday, ChildDataStorage(app).load().birthday)
    }

    @Test
    fun addRecordValidatesStoresAndListsOnReturn() {
        store("2024-01-01", record("2024-07-01", 62f, 7f))
        val activity = launch()
        activity.findViewById<View>(R.id.btn_add_record).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GrowthRecordEditActivity::class.java.name, started.intent.component!!.className)

        // The editor is built from the exact intent the screen started, so it gets whatever extras
        // that intent carries.
        val edit = Robolectric.buildActivity(GrowthRecordEditActivity::class.java, started.intent).setup().get()
        fun fill(id: Int, value: String) = edit.findViewById<EditText>(id).setText(value)
        fill(R.id.et_height, "")
        fill(R.id.et_weight, "9.8")
        edit.findViewById<View>(R.id.btn_save).performClick()
        // With the date empty, the date message comes before any complaint about the empty height.
        assertEquals("记录日期不能为空", ShadowToast.getTextOfLatestToast())

        // the date is picked, not typed, and reaches the record zero-padded
        val date = edit.findViewById<EditText>(R.id.et_date)
        // The date field takes no focus, so it cannot be typed into.
        assertTrue(!date.requestFocus())
        date.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Month index 9 is October, and the field shows 2024-10-01 with both parts
            // zero-padded.
            updateDate(2024, 9, 1)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2024-10-01", date.text.toString())
        edit.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请填写正确的身高和体重", ShadowToast.getTextOfLatestToast())
        // A failed check leaves the editor open.
        assertTrue(!edit.isFinishing)

        fill(R.id.et_height, "75.2")
        // The note is padded with spaces here and is expected back trimmed.
        fill(R.id.et_note, " 体检 ")
        edit.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(edit.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // The result carries no data, so the new row at the top shows that the screen rebuilt its
        // list from storage.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("2024-10-01", "2024-07-01"), activity.rowDates())
        assertEquals("75.2 cm", activity.text(R.id.tv_latest_height))
        assertEquals("体检", ChildDataStorage(app).load().records.first { it.date == "2024-10-01" }.note)
    }

    @Test
    fun splashAndSoftwareSettingsBindingsInflate() {
        // Both bindings are inflated with the app theme applied.
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        val splash = ActivitySplashBinding.inflate(inflater)
        assertNotNull(splash.logoImage.drawable)
        val settings = FragmentSoftwareSettingsBinding.inflate(inflater)
        assertEquals("软件设置", settings.titleText.text.toString())
    }

    @Test
    fun caringModeEnlargesTextOfBaseActivityScreens() {
        // Caring mode is enabled before launch, so the new screen's configuration picks up
        // CARING_FONT_SCALE.
        CaringModeManager.setEnabled(true)
        val activity = launch()

        assertEquals(CaringModeManager.CARING_FONT_SCALE, activity.resources.configuration.fontScale)
        val size = activity.findViewById<TextView>(R.id.tv_birthday).textSize
        // 16sp is 16 px at density 1 without caring mode.
        assertTrue(size > 16f * activity.resources.displayMetrics.density)
    }
}
