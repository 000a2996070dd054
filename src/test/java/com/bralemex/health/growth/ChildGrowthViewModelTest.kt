/*
 * Tests ChildGrowthViewModel on data it reads back from ChildDataStorage. Each case saves a
 * birthday and records first, then builds a view model whose load reads them, and adds records
 * through addRecord. The cases cover how months are counted, the height thresholds behind the
 * evaluation text, the floor of the development score, and the dropping of template records on
 * load. They also check the messages that addRecord and updateBirthday return for refused input,
 * where null means the input was accepted.
 */
package com.bralemex.health.growth

import com.bralemex.health.growth.model.ChildGrowthData
import com.bralemex.health.growth.model.GrowthRecord
import com.bralemex.health.growth.viewmodel.ChildGrowthViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.ChildDataStorage

@RunWith(RobolectricTestRunner::class)
class ChildGrowthViewModelTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The view model is built only after the save, because load reads whatever storage holds at
     * that moment.
     */
    private fun viewModel(birthday: String, vararg records: GrowthRecord): ChildGrowthViewModel {
        ChildDataStorage(app).save(ChildGrowthData(birthday = birthday, records = records.toMutableList()))
        return ChildGrowthViewModel().apply { load(app) }
    }

    /**
     * Passes an empty note and the test application, and returns addRecord's result, which the
     * last test reads as an error message or null.
     */
    private fun ChildGrowthViewModel.add(date: String, h: Float, w: Float) = addRecord(date, h, w, "", app)

    @Test
    fun monthsCountOnlyOnceTheBirthDayOfMonthIsReached() {
        // A month counts only once the day of month reaches the birth day. From 31 January, 30
        // March gives 1 and 31 March gives 2, even though February has no 31st.
        val vm = viewModel("2024-01-31")
        vm.add("2024-03-30", 60f, 6f)
        assertEquals(1, vm.summary.value!!.ageInMonths)
        vm.add("2024-03-31", 60f, 6f)
        assertEquals(2, vm.summary.value!!.ageInMonths)
    }

    @Test
    fun deviationThresholdsAroundTheExpectedValue() {
        // At 12 months the expected height is 75.2 cm: normal from 0.95 to 1.08 of it.
        val cases = mapOf(
            71.4f to "身高偏慢，建议关注饮食与睡眠",
            71.5f to "身高发育正常",
            81.2f to "身高发育正常",
            81.3f to "身高偏快，建议规律监测"
        )
        // Each height gets a fresh view model, so the summary reflects that single record. Traced:
        // 71.4/75.2 ≈ 0.9495 is below 0.95, 71.5/75.2 ≈ 0.9508 and 81.2/75.2 ≈ 1.0798 are inside,
        // and 81.3/75.2 ≈ 1.0811 is above 1.08.
        for ((height, expected) in cases) {
            val vm = viewModel("2024-01-01")
            vm.add("2025-01-01", height, 9.8f)
            assertEquals(expected, vm.summary.value!!.heightEvaluation)
        }
    }

    @Test
    fun scoreStaysAtItsFloorForFarOffValues() {
        val vm = viewModel("2024-01-01")
        // Values far above the expected ones still score 44, not less, and that score maps to the
        // lowest evaluation text.
        vm.add("2025-01-01", 300f, 100f)
        assertEquals(44, vm.records.value!!.single().developmentScore)
        assertEquals("发育需重点观察，建议专业评估", vm.summary.value!!.scoreEvaluation)

        val good = viewModel("2024-01-01")
        // The height equals the 12-month expected height, and the weight is the one used in the
        // threshold cases; this gives the highest evaluation text.
        good.add("2025-01-01", 75.2f, 9.8f)
        assertEquals("发育表现优秀", good.summary.value!!.scoreEvaluation)
    }

    @Test
    fun loadDropsTemplateRecordsByNoteAndValuesAndSaves() {
        val vm = viewModel(
            "2024-01-01",
            GrowthRecord("a", "2024-03-01", 60f, 6f, 80, "睡眠稳定"),
            GrowthRecord("b", "2024-04-01", 73.205f, 8.8f, 80, "mine"),
            GrowthRecord("c", "2024-05-01", 73.2f, 8.8f, 80, "睡眠稳定")
        )
        // a user's record with only a template note, or only template values, is kept
        assertEquals(listOf("a", "b"), vm.records.value!!.map { it.id })
        // Reading storage directly shows that load also saved the pruned list, not only the
        // records it exposes.
        assertEquals(listOf("a", "b"), ChildDataStorage(app).load().records.map { it.id })
    }

    @Test
    fun addRecordRefusesBadInput() {
        // With no birthday, the birthday message comes first, before the record itself is checked.
        assertEquals("请先设置孩子出生日期", viewModel("").add("2024-05-01", 60f, 6f))
        val vm = viewModel("2024-01-31")
        // A date of only whitespace counts as empty.
        assertEquals("记录日期不能为空", vm.add(" ", 60f, 6f))
        assertEquals("请填写正确的身高和体重", vm.add("2024-05-01", 60f, 0f))
        // One day before the birthday is already refused.
        assertEquals("记录日期不能早于出生日期", vm.add("2024-01-30", 60f, 6f))
        assertEquals("出生日期不能为空", vm.updateBirthday("", app))
        // Succeeding here shows the refused updateBirthday left the birthday 2024-01-31 in place.
        assertNull(vm.add("2024-05-01", 60f, 6f))
    }
}
