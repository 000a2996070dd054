package com.bralemex.health.growth.ui

import android.app.DatePickerDialog
import com.bralemex.health.growth.viewmodel.ChildGrowthViewModel
import com.norvovia.databinding.ActivityGrowthRecordEditBinding
import com.vellevik.lib_base.base.BaseActivity
import j4.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Adds one growth record. Save checks the input through [ChildGrowthViewModel.addRecord]: an error
 * is shown and the screen stays; a stored record closes it with RESULT_OK. The date is picked, not
 * typed, so it reaches addRecord as the zero-padded yyyy-MM-dd the view model sorts by.
 */
class GrowthRecordEditActivity : BaseActivity<ChildGrowthViewModel, ActivityGrowthRecordEditBinding>() {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun inflateBinding(): ActivityGrowthRecordEditBinding {
        return ActivityGrowthRecordEditBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ChildGrowthViewModel> {
        return ChildGrowthViewModel::class.java
    }

    override fun initView() {
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener { save() }
        binding.etDate.setOnClickListener { showDatePicker() }
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                binding.etDate.setText(dateFormat.format(calendar.time))
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    override fun initData() {
        // This screen has its own view model; it reads the stored data the record is added to.
        viewModel.initStorage(this)
    }

    private fun save() {
        // Text that is not a number counts as 0, which addRecord refuses.
        val error = viewModel.addRecord(
            binding.etDate.text.toString().trim(),
            binding.etHeight.text.toString().trim().toFloatOrNull() ?: 0f,
            binding.etWeight.text.toString().trim().toFloatOrNull() ?: 0f,
            binding.etNote.text.toString(),
            this
        )
        if (error != null) {
            ToastUtils.show(error)
            return
        }
        setResult(RESULT_OK)
        finish()
    }
}
