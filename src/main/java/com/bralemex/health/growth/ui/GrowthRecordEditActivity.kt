package com.bralemex.health.growth.ui

import com.bralemex.health.growth.viewmodel.ChildGrowthViewModel
import com.norvovia.databinding.ActivityGrowthRecordEditBinding
import com.vellevik.lib_base.base.BaseActivity
import j4.ToastUtils

/**
 * Adds one growth record. Save checks the input through [ChildGrowthViewModel.addRecord]: an error
 * is shown and the screen stays; a stored record closes it with RESULT_OK.
 */
class GrowthRecordEditActivity : BaseActivity<ChildGrowthViewModel, ActivityGrowthRecordEditBinding>() {

    override fun inflateBinding(): ActivityGrowthRecordEditBinding {
        return ActivityGrowthRecordEditBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ChildGrowthViewModel> {
        return ChildGrowthViewModel::class.java
    }

    override fun initView() {
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener { save() }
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
