/*
 * Shows a child's latest growth summary, birthday, record list and four line charts, all driven by
 * LiveData on ChildGrowthViewModel. The observers are attached first and load is called right
 * after. load runs again on each resume and whenever the edit activity returns. The birthday is
 * picked in a DatePickerDialog, formatted as yyyy-MM-dd and passed to updateBirthday. Adding a
 * record opens GrowthRecordEditActivity, but only once a non-blank birthday is set.
 */
package com.bralemex.health.growth.ui

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.bralemex.health.growth.model.GrowthRecord
import com.bralemex.health.growth.viewmodel.ChildGrowthViewModel
import com.bralemex.health.growth.widget.GrowthLineChartView
import com.vellevik.lib_base.base.BaseFragment
import com.norvovia.R
import com.norvovia.databinding.FragmentChildGrowthBinding
import j4.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ChildGrowthFragment : BaseFragment<ChildGrowthViewModel, FragmentChildGrowthBinding>() {

    /**
     * The same pattern parses the stored birthday and formats the picked one, so both sides use
     * the form "2023-05-07".
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    // 编辑页返回后重新加载数据
    private val editRecordLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The result code and data are ignored, so the reload happens whether the edit screen
        // saved or was cancelled.
        viewModel.load(requireContext())
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentChildGrowthBinding {
        return FragmentChildGrowthBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<ChildGrowthViewModel> {
        return ChildGrowthViewModel::class.java
    }

    override fun getHostActivity(): FragmentActivity {
        return requireActivity()
    }

    /**
     * Resuming after the edit screen also follows the launcher callback above, so load can run
     * from both places for the same return.
     */
    override fun onResume() {
        super.onResume()
        setLoading(false)
        viewModel.load(requireContext())

    }

    override fun observeViewModel() {


        viewModel.summary.observe(viewLifecycleOwner) { ui ->
            binding.tvLatestHeight.text = ui.height
            binding.tvLatestWeight.text = ui.weight
            binding.tvAgeMonth.text = "月龄 ${ui.ageInMonths}"
            binding.tvBmi.text = "BMI ${ui.bmi}"
            binding.tvHeightStatus.text = ui.heightEvaluation
            binding.tvWeightStatus.text = ui.weightEvaluation
            binding.tvDevelopmentStatus.text = ui.scoreEvaluation
        }

        viewModel.birthday.observe(viewLifecycleOwner) { birthday ->
            binding.tvBirthday.text = if (birthday.isNotBlank()) {
                "出生日期：$birthday"
            } else {
                "出生日期：未设置"
            }
            binding.btnSetBirthday.text = if (birthday.isNotBlank()) "修改" else "设置"
        }

        viewModel.records.observe(viewLifecycleOwner) { records ->
            renderRecords(records)
        }

        // 任何一个图表数据变化，都重新绘制全部图表
        val drawCharts = {
            val dates = viewModel.dates.value ?: emptyList()

            val hBaby = viewModel.heightSeries.value ?: emptyList()
            val hRef = viewModel.heightDeviations.value ?: emptyList()

            // --- 身高 ---
            if (hBaby.size >= 2) {
                binding.heightChart.setData(
                    dates,
                    listOf(
                        GrowthLineChartView.ChartLine(hBaby[0], Color.parseColor("#0A84FF")),
                        GrowthLineChartView.ChartLine(hBaby[1], Color.parseColor("#8E8E93"))
                    )
                )
            }

            // --- 体重 ---
            val wBaby = viewModel.weightSeries.value ?: emptyList()
            val wRef = viewModel.weightDeviations.value ?: emptyList()

            if (wBaby.size >= 2) {
                binding.weightChart.setData(
                    dates,
                    listOf(
                        GrowthLineChartView.ChartLine(wBaby[0], Color.parseColor("#34C759")),
                        GrowthLineChartView.ChartLine(wBaby[1], Color.parseColor("#8E8E93"))
                    )
                )
            }

            // --- 比对图 ---
            if (hRef.size >= 2) {
                binding.compareHeightChart.setData(
                    dates,
                    listOf(
                        GrowthLineChartView.ChartLine(hRef[0], Color.parseColor("#FF9F0A")),
                        GrowthLineChartView.ChartLine(hRef[1], Color.parseColor("#D1D1D6"))
                    )
                )
            }
            if (wRef.size >= 2) {
                binding.compareWeightChart.setData(
                    dates,
                    listOf(
                        GrowthLineChartView.ChartLine(wRef[0], Color.parseColor("#BF5AF2")),
                        GrowthLineChartView.ChartLine(wRef[1], Color.parseColor("#D1D1D6"))
                    )
                )
            }
        }

        // 分别监听各个数据
        viewModel.dates.observe(viewLifecycleOwner) { drawCharts() }
        viewModel.heightSeries.observe(viewLifecycleOwner) { drawCharts() }
        viewModel.weightSeries.observe(viewLifecycleOwner) { drawCharts() }
        viewModel.heightDeviations.observe(viewLifecycleOwner) { drawCharts() }
        viewModel.weightDeviations.observe(viewLifecycleOwner) { drawCharts() }

        // Called after every observer is attached, so the values this load produces reach the
        // views.
        viewModel.load(requireContext())
    }

    override fun bindListeners() {
        binding.btnSetBirthday.setOnClickListener {
            // A missing birthday becomes an empty string, which makes the picker open one year
            // before today.
            showDatePicker(viewModel.birthday.value.orEmpty())
        }

        binding.btnAddRecord.setOnClickListener {
            val birthDate = viewModel.birthday.value

            // Both a null and a blank birthday block the edit screen and show a prompt instead.
            if (birthDate.isNullOrBlank()) {
                ToastUtils.show("请先设置孩子出生日期")
                return@setOnClickListener
            }

            val intent = Intent(requireContext(), GrowthRecordEditActivity::class.java)
            // Launched through editRecordLauncher so that returning from the editor triggers a
            // reload.
            editRecordLauncher.launch(intent)
        }
    }

    private fun showDatePicker(oldValue: String) {
        val calendar = Calendar.getInstance()

        // If the old value fails to parse, runCatching yields null and the calendar stays at
        // today.
        if (oldValue.isNotBlank()) {
            runCatching { dateFormat.parse(oldValue) }
                .getOrNull()
                ?.let { calendar.time = it }
        } else {
            calendar.add(Calendar.YEAR, -1)
        }

        DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth ->
                val selectedCalendar = Calendar.getInstance().apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, dayOfMonth)
                }

                val value = dateFormat.format(selectedCalendar.time)

                val error = viewModel.updateBirthday(value,requireContext())

                // A non-null return is shown as a toast. Null shows nothing.
                if (error != null) {
                    ToastUtils.show(error)
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()


    }

    private fun renderRecords(records: List<GrowthRecord>) {
        // The list is rebuilt from scratch on every emission, so earlier item views are removed
        // first to avoid duplicates.
        binding.recordContainer.removeAllViews()

        binding.tvRecordEmpty.visibility =
            if (records.isEmpty()) View.VISIBLE else View.GONE

        // Newest first by date. For yyyy-MM-dd strings, comparing as text matches date order.
        records.sortedByDescending { it.date }.forEach { record ->
            val itemView = LayoutInflater.from(requireContext()).inflate(
                R.layout.item_growth_record,
                binding.recordContainer,
                false
            )

            itemView.findViewById<TextView>(R.id.tv_record_date).text =
                record.date

            itemView.findViewById<TextView>(R.id.tv_record_values).text =
                "身高 ${record.heightCm}cm · 体重 ${record.weightKg}kg · 发育 ${record.developmentScore}"

            itemView.findViewById<TextView>(R.id.tv_record_note).apply {
                // A blank note is replaced by a placeholder, so the note line is always filled.
                text = record.note.ifBlank { "无备注" }
                setTextColor(Color.parseColor("#8E8E93"))
            }

            binding.recordContainer.addView(itemView)
        }
    }


}
