/*
 * Keeps one child's growth data in a ChildGrowthData object persisted through ChildDataStorage,
 * and turns it into LiveData for the screen: sorted records, chart dates, actual versus expected
 * height and weight lines, their deviations and a text summary. initStorage or load must run
 * before any other call that saves, because save and removeTemplateRecords use the lateinit
 * storage. Each change (updateBirthday, addRecord) edits childData, saves it and then calls
 * refreshUi, which rebuilds every published value from childData. Expected values are
 * piecewise-linear functions of age in whole months, counted from the birthday to a yyyy-MM-dd
 * date string.
 */
package com.bralemex.health.growth.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bralemex.health.growth.model.ChildGrowthData
import com.bralemex.health.growth.model.GrowthRecord
import com.bralemex.health.growth.model.GrowthSummaryUi
import com.vellevik.lib_base.base.BaseViewModel
import storage.ChildDataStorage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.abs
import kotlin.math.pow

class ChildGrowthViewModel : BaseViewModel() {

    private lateinit var storage: ChildDataStorage
    /**
     * refreshUi sorts records by their date string and cuts off the year with substring(5), which
     * relies on this fixed-width form.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    val records: MutableLiveData<List<GrowthRecord>> = MutableLiveData(emptyList())
    val birthday: MutableLiveData<String> = MutableLiveData("")
    val summary: MutableLiveData<GrowthSummaryUi> = MutableLiveData(
        GrowthSummaryUi(
            height = "--",
            weight = "--",
            ageInMonths = 0,
            bmi = "--",
            heightEvaluation = "暂无数据",
            weightEvaluation = "暂无数据",
            scoreEvaluation = "暂无数据"
        )
    )

    val dates: MutableLiveData<List<String>> = MutableLiveData(emptyList())
    /**
     * Each inner list is one chart line, matched index by index with dates. The value is empty, or
     * holds only actual heights, or holds actual heights followed by expected heights.
     */
    val heightSeries: MutableLiveData<List<List<Float>>> = MutableLiveData(emptyList())
    val weightSeries: MutableLiveData<List<List<Float>>> = MutableLiveData(emptyList())

    /**
     * Each value is actual minus expected for each record, paired with a zero line of the same
     * length. It is empty when there are no records or no usable age.
     */
    val heightDeviations: MutableLiveData<List<List<Float>>> = MutableLiveData(emptyList())
    val weightDeviations: MutableLiveData<List<List<Float>>> = MutableLiveData(emptyList())

    /**
     * All LiveData above is derived from this object in refreshUi.
     */
    private var childData: ChildGrowthData = ChildGrowthData()

    fun initStorage(context: Context) {
        // Repeat calls are ignored, so the first load stays in use; load is the method that
        // re-reads storage.
        if (::storage.isInitialized) return

        val appContext = context.applicationContext
        storage = ChildDataStorage(appContext)
        childData = storage.load()
        // Template records are removed right after loading, so they never reach the UI. storage is
        // already assigned here, which removeTemplateRecords needs.
        removeTemplateRecords()
        refreshUi()
    }

    /**
     * Both mutating methods end here: childData is persisted first, then all LiveData is rebuilt.
     */
    private fun save() {
        storage.save(childData)
        refreshUi()
    }

    private fun refreshUi() {
        birthday.value = childData.birthday

        val sortedRecords = childData.records.sortedBy { it.date }
        records.value = sortedRecords
        // substring(5) drops the "yyyy-" prefix, so yyyy-MM-dd becomes MM-dd for the chart axis.
        dates.value = sortedRecords.map { it.date.substring(5) }

        if (sortedRecords.isEmpty()) {
            val ageMonths = if (childData.birthday.isBlank()) {
                0
            } else {
                // monthsBetween returns -1 when the birthday is after today; the coerce shows that
                // case as 0 months.
                monthsBetween(childData.birthday, dateFormat.format(Date())).coerceAtLeast(0)
            }

            summary.value = GrowthSummaryUi(
                height = "--",
                weight = "--",
                ageInMonths = ageMonths,
                bmi = "--",
                heightEvaluation = if (childData.birthday.isBlank()) "请先设置出生日期" else "请录入身高记录",
                weightEvaluation = if (childData.birthday.isBlank()) "请先设置出生日期" else "请录入体重记录",
                scoreEvaluation = if (childData.birthday.isBlank()) "请先设置出生日期" else "请录入生长记录后自动评估"
            )

            heightSeries.value = emptyList()
            weightSeries.value = emptyList()
            heightDeviations.value = emptyList()
            weightDeviations.value = emptyList()
            return
        }

        val latest = sortedRecords.last()
        val ageMonths = ageInMonths(latest.date)
        // A value of -1 means there is no birthday or the latest record is dated before it. Raw
        // values are still charted, but there is no expected line and no deviations.
        if (ageMonths < 0) {
            summary.value = GrowthSummaryUi(
                height = "${latest.heightCm} cm",
                weight = "${latest.weightKg} kg",
                ageInMonths = 0,
                bmi = "--",
                heightEvaluation = "请先设置出生日期后评估",
                weightEvaluation = "请先设置出生日期后评估",
                scoreEvaluation = "请先设置出生日期后评估"
            )
            heightSeries.value = listOf(sortedRecords.map { it.heightCm })
            weightSeries.value = listOf(sortedRecords.map { it.weightKg })
            heightDeviations.value = emptyList()
            weightDeviations.value = emptyList()
            return
        }

        val expectedHeight = expectedHeight(ageMonths)
        val expectedWeight = expectedWeight(ageMonths)
        // BMI is kilograms divided by metres squared. For 12 kg at 80 cm: 12 / 0.64 = 18.75, shown
        // as "18.8" with the locale's decimal separator.
        val bmi = latest.weightKg / ((latest.heightCm / 100f).pow(2))

        summary.value = GrowthSummaryUi(
            height = "${latest.heightCm} cm",
            weight = "${latest.weightKg} kg",
            ageInMonths = ageMonths,
            bmi = String.format(Locale.getDefault(), "%.1f", bmi),
            heightEvaluation = describeDeviation(latest.heightCm / expectedHeight, "身高"),
            weightEvaluation = describeDeviation(latest.weightKg / expectedWeight, "体重"),
            scoreEvaluation = describeScore(latest.developmentScore)
        )

        val actualHeights = sortedRecords.map { it.heightCm }
        val actualWeights = sortedRecords.map { it.weightKg }
        // Each record gets an expected value for its own age, so the expected line rises along the
        // record dates.
        val expectedHeightSeries = sortedRecords.map { expectedHeight(ageInMonths(it.date)) }
        val expectedWeightSeries = sortedRecords.map { expectedWeight(ageInMonths(it.date)) }

        val heightDev = sortedRecords.map { it.heightCm - expectedHeight(ageInMonths(it.date)) }
        val weightDev = sortedRecords.map { it.weightKg - expectedWeight(ageInMonths(it.date)) }

        heightSeries.value = listOf(actualHeights, expectedHeightSeries)
        weightSeries.value = listOf(actualWeights, expectedWeightSeries)

        // 第二条线全为 0，作为参考线
        heightDeviations.value = listOf(heightDev, List(heightDev.size) { 0f })
        weightDeviations.value = listOf(weightDev, List(weightDev.size) { 0f })
    }

    /**
     * A ratio below 0.95 counts as slow and one above 1.08 as fast. Anything from 0.95 to 1.08
     * inclusive counts as normal.
     */
    private fun describeDeviation(ratio: Float, label: String): String {
        return when {
            ratio < 0.95f -> "${label}偏慢，建议关注饮食与睡眠"
            ratio > 1.08f -> "${label}偏快，建议规律监测"
            else -> "${label}发育正常"
        }
    }

    /**
     * Bands are checked from the top, so each score falls into the highest band it reaches: 85 and
     * up, 70–84, 55–69, or below 55.
     */
    private fun describeScore(score: Int): String {
        return when {
            score >= 85 -> "发育表现优秀"
            score >= 70 -> "发育表现良好"
            score >= 55 -> "发育表现一般，建议加强互动训练"
            else -> "发育需重点观察，建议专业评估"
        }
    }

    /**
     * Returns a message for the UI, or null on success. The birthday is changed and saved only
     * after both checks pass.
     */
    fun updateBirthday(date: String, context: Context): String? {
        if (date.isBlank()) {
            return "出生日期不能为空"
        }
        // Midnight of the given date is compared with the current moment, so a birthday of today
        // is accepted.
        if (toMidnightCalendar(date).timeInMillis > Calendar.getInstance().timeInMillis) {
            return "出生日期不能晚于今天"
        }
        childData = childData.copy(birthday = date)
        save()
        return null
    }

    /**
     * Checks run in order and the first failing check's message is returned. null means the record
     * was added and saved.
     */
    fun addRecord(
        date: String,
        heightCm: Float,
        weightKg: Float,
        note: String,
        context: Context
    ): String? {
        if (childData.birthday.isBlank()) {
            return "请先设置孩子出生日期"
        }
        if (date.isBlank()) {
            return "记录日期不能为空"
        }
        if (heightCm <= 0f || weightKg <= 0f) {
            return "请填写正确的身高和体重"
        }
        // Both sides are set to midnight, so a record dated on the birthday itself is accepted.
        if (toMidnightCalendar(date).timeInMillis < toMidnightCalendar(childData.birthday).timeInMillis) {
            return "记录日期不能早于出生日期"
        }

        val ageMonths = ageInMonths(date)
        if (ageMonths < 0) {
            return "请先设置正确的出生日期"
        }
        // The score is calculated once, from the age at the record date, and stored with the
        // record.
        val score = calculateDevelopmentScore(ageMonths, heightCm, weightKg)
        childData.records.add(
            GrowthRecord(
                id = UUID.randomUUID().toString(),
                date = date,
                heightCm = heightCm,
                weightKg = weightKg,
                developmentScore = score,
                note = note.trim()
            )
        )
        // Keeps the stored list itself in date order, not only the sorted copy made in refreshUi.
        if (childData.records.size > 1) {
            childData.records.sortBy { it.date }
        }
        save()
        return null
    }

    /**
     * Each factor loses points in proportion to its relative gap from the age norm and is clamped
     * to a floor; the three are then weighted 45/35/20. At 12 months, 80 cm and 12 kg give a
     * height score of 100 - 0.0638*180 ≈ 88.5 and a weight score of 100 - 0.2245*170 ≈ 61.8. The
     * BMI ratio is 18.75 / 17.33 ≈ 1.082, giving ≈ 86.9. The blend is ≈ 78.85, which truncates to
     * 78.
     */
    private fun calculateDevelopmentScore(ageInMonths: Int, heightCm: Float, weightKg: Float): Int {
        val expectedHeight = expectedHeight(ageInMonths)
        val expectedWeight = expectedWeight(ageInMonths)
        val bmi = weightKg / ((heightCm / 100f).pow(2))
        val expectedBmi = expectedWeight / ((expectedHeight / 100f).pow(2))

        val heightScore = (100f - abs((heightCm / expectedHeight) - 1f) * 180f).coerceIn(45f, 100f)
        val weightScore = (100f - abs((weightKg / expectedWeight) - 1f) * 170f).coerceIn(45f, 100f)
        val bmiScore = (100f - abs((bmi / expectedBmi) - 1f) * 160f).coerceIn(40f, 100f)

        // Because of the floors, the lowest possible blend is 45*0.45 + 45*0.35 + 40*0.2 = 44.
        return (heightScore * 0.45f + weightScore * 0.35f + bmiScore * 0.2f)
            .toInt()
            .coerceIn(0, 100)
    }

    /**
     * Rises 2.1 cm per month from 50 cm to 75.2 cm at 12 months, then 0.85 cm per month; 24 months
     * gives 75.2 + 10.2 = 85.4. Negative ages are treated as 0.
     */
    private fun expectedHeight(ageInMonths: Int): Float {
        val age = ageInMonths.coerceAtLeast(0)
        return if (age <= 12) {
            50f + age * 2.1f
        } else {
            75.2f + (age - 12) * 0.85f
        }
    }

    /**
     * Rises 0.55 kg per month from 3.2 kg to 9.8 kg at 12 months, then 0.22 kg per month; 24
     * months gives 12.44.
     */
    private fun expectedWeight(ageInMonths: Int): Float {
        val age = ageInMonths.coerceAtLeast(0)
        return if (age <= 12) {
            3.2f + age * 0.55f
        } else {
            9.8f + (age - 12) * 0.22f
        }
    }

    /**
     * Returns -1 when there is no birthday, or (through monthsBetween) when the date is before the
     * birthday.
     */
    private fun ageInMonths(dateString: String): Int {
        if (childData.birthday.isBlank()) return -1
        return monthsBetween(childData.birthday, dateString)
    }

    private fun monthsBetween(started: String, target: String): Int {
        val startCalendar = toMidnightCalendar(started)
        val targetCalendar = toMidnightCalendar(target)

        if (targetCalendar.timeInMillis < startCalendar.timeInMillis) {
            return -1
        }

        // Counts the difference in calendar months, then subtracts one if the target day-of-month
        // is lower than the start's. Example: start on day 20 and target on day 19 of the next
        // month gives 1 - 1 = 0.
        var months = (targetCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)) * 12 +
            (targetCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH))

        if (targetCalendar.get(Calendar.DAY_OF_MONTH) < startCalendar.get(Calendar.DAY_OF_MONTH)) {
            months -= 1
        }

        return months.coerceAtLeast(0)
    }

    private fun toMidnightCalendar(dateString: String): Calendar {
        // A date that fails to parse falls back to the current time instead of throwing.
        val parsed = runCatching { dateFormat.parse(dateString) }.getOrNull() ?: Date()
        // Time fields are zeroed, so comparisons and month counts work on whole days.
        return Calendar.getInstance().apply {
            time = parsed
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * Searches the stored list, not the published copy; returns null when no id matches.
     */
    fun findRecord(recordId: String): GrowthRecord? {
        return childData.records.firstOrNull { it.id == recordId }
    }

    /**
     * Writes to storage only when at least one record was removed, so a load without template
     * records causes no save.
     */
    private fun removeTemplateRecords() {
        if (childData.records.isEmpty()) return

        val filteredRecords = childData.records.filterNot { record ->
            isTemplateRecord(record)
        }

        if (filteredRecords.size == childData.records.size) return

        // A new mutable list replaces the old one, because addRecord later adds to and sorts
        // childData.records in place.
        childData = childData.copy(records = filteredRecords.toMutableList())
        storage.save(childData)
    }

    private fun isTemplateRecord(record: GrowthRecord): Boolean {
        val templateNotes = setOf(
            "睡眠稳定",
            "开始扶站",
            "食欲不错",
            "模仿发音",
            "精细动作提升",
            "整体发育良好"
        )
        // A template record has both a template note and template values; a user's record may
        // share either one.
        if (record.note !in templateNotes) return false

        val templateValues = setOf(
            73.2f to 8.8f,
            75.0f to 9.2f,
            76.8f to 9.6f,
            78.1f to 9.9f,
            79.5f to 10.3f,
            80.4f to 10.6f
        )
        // Pairs are compared within 0.01 rather than with ==, so floats that are nearly equal
        // still match.
        return templateValues.any { (height, weight) ->
            abs(record.heightCm - height) < 0.01f && abs(record.weightKg - weight) < 0.01f
        }
    }

    /**
     * Unlike initStorage, this always re-reads storage and replaces childData, then removes
     * template records and rebuilds the UI.
     */
    fun load(context: Context) {
        if (!::storage.isInitialized) {
            initStorage(context)
        }

        childData = storage.load()
        removeTemplateRecords()
        refreshUi()
    }
}
