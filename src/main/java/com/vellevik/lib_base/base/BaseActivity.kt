package com.vellevik.lib_base.base

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import com.vellevik.lib_res.BaseCaringModeActivity

/**
 * Activity base: sets the binding's root as content, gets the view model scoped to this activity,
 * installs [onApplyWindowInsets] on the root, then runs [initView] and [initData].
 */
abstract class BaseActivity<VM : ViewModel, VB : ViewBinding> : BaseCaringModeActivity() {

    lateinit var binding: VB
    lateinit var viewModel: VM

    abstract fun inflateBinding(): VB

    abstract fun getViewModelClass(): Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets -> onApplyWindowInsets(v, insets) }
        initView()
        initData()
    }

    open fun initView() {}

    open fun initData() {}

    /**
     * Called with the root view's window insets; returns them unconsumed unless overridden.
     */
    open fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat = insets

    /**
     * A debug text of this screen (its class and the intent's extras) as JSON.
     */
    fun getGsonLongInfo(): String {
        val extras = intent?.extras
        val info = mapOf(
            "activity" to javaClass.name,
            "extras" to extras?.keySet()?.associateWith { extras.get(it)?.toString() }
        )
        return Gson().toJson(info)
    }
}
