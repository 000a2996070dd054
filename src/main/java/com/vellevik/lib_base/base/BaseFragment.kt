/*
 * Gives fragments a view binding, the host activity's view model and a loading indicator. The
 * binding exists from onCreateView on, and the view model from onViewCreated on, before the two
 * hooks run. setLoading keeps at most one ProgressBar per view lifetime, adding it to the
 * activity's content on first show and only toggling visibility afterwards. onDestroyView removes
 * and forgets that bar.
 */
package com.vellevik.lib_base.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * Fragment base: inflates the binding, takes the view model from [getHostActivity] (so the fragment
 * and its activity share one), then runs [observeViewModel] and [bindListeners].
 */
abstract class BaseFragment<VM : ViewModel, VB : ViewBinding> : Fragment() {

    lateinit var binding: VB
    /**
     * Set in onViewCreated, so reading it earlier (e.g. in onCreateView) throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM

    private var loadingView: ProgressBar? = null

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun getViewModelClass(): Class<VM>

    abstract fun getHostActivity(): FragmentActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflateBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keyed by class on the host activity, so two fragments there asking for the same class
        // get one instance.
        viewModel = ViewModelProvider(getHostActivity())[getViewModelClass()]
        observeViewModel()
        bindListeners()
    }

    open fun observeViewModel() {}

    open fun bindListeners() {}

    /**
     * Shows or hides a progress indicator centred over the host activity's content.
     */
    fun setLoading(loading: Boolean) {
        if (!loading) {
            loadingView?.visibility = View.GONE
            return
        }
        // Without a content view nothing is shown, and no bar is created.
        val content = getHostActivity().findViewById<ViewGroup>(android.R.id.content) ?: return
        // Created only on the first show; later calls reuse the same bar.
        val progress = loadingView ?: ProgressBar(requireContext()).also {
            content.addView(it, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            loadingView = it
        }
        progress.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        (loadingView?.parent as? ViewGroup)?.removeView(loadingView)
        loadingView = null
        super.onDestroyView()
    }
}
