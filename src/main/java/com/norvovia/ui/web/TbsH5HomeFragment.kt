package com.norvovia.ui.web

import androidx.core.os.bundleOf
import com.norvovia.ui.web.tbs.BaseTbsWebViewFragment

/** The H5 home page in the X5 WebView; [HomeActivity][com.norvovia.ui.HomeActivity] switches its page. */
class TbsH5HomeFragment : BaseTbsWebViewFragment() {
    companion object {
        fun newInstance(url: String?) = TbsH5HomeFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
