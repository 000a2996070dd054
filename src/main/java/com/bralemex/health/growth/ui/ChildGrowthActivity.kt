/*
 * Hosts ChildGrowthFragment in growth_fragment_container, hands this activity to the view model so
 * it can set up its storage, and pads the root layout to clear the system bars and keyboard. The
 * view model and binding types come from the BaseActivity generics, which inflateBinding and
 * getViewModelClass fill in.
 */
package com.bralemex.health.growth.ui

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.bralemex.health.growth.viewmodel.ChildGrowthViewModel
import com.vellevik.lib_base.base.BaseActivity
import com.norvovia.R
import com.norvovia.databinding.ActivityChildGrowthBinding
import j4.AppLog

class ChildGrowthActivity : BaseActivity<ChildGrowthViewModel, ActivityChildGrowthBinding>() {

    override fun inflateBinding(): ActivityChildGrowthBinding {
        return ActivityChildGrowthBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ChildGrowthViewModel> {
        return ChildGrowthViewModel::class.java
    }

    /**
     * replace swaps out whatever fragment the container already holds, rather than stacking a
     * second one.
     */
    override fun initView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.growth_fragment_container, ChildGrowthFragment())
            .commit()
    }


    /**
     * Left, top and right padding follow the system bar insets, while the bottom depends on the
     * keyboard. For example, with the keyboard shown at a 900 px inset and a 48 px nav bar, the
     * bottom padding is 852 px. The insets are returned unchanged.
     */
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        AppLog.debug("=====left==onApplyWindowInsets")
        // 获取系统栏 insets（包括状态栏、导航栏）
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // 键盘
        val isImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

        // 获取导航栏 insets
        val navBarBottom =
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val navBarTop =
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).top

        AppLog.debug("=====left==${systemInsets.left}===${systemInsets.right}=====navBarbottom=${navBarBottom}navBarTop:${navBarTop}========${getGsonLongInfo()}")
        // 设置根布局 padding（单位是 px，不是 dp）
        binding.root.setPadding(
            systemInsets.left,
            systemInsets.top,
            systemInsets.right,
            // With the keyboard hidden, the nav bar's bottom inset keeps content above the bar.
            if (isImeVisible) imeBottom - navBarBottom else navBarBottom
        )

        return insets
    }

    override fun initData() {
        viewModel.initStorage(this)
    }
}
