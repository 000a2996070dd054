package com.norvovia.ui.web

import androidx.core.os.bundleOf

/** The H5 home page in the system WebView; [HomeActivity][com.norvovia.ui.HomeActivity] switches its page. */
class H5HomeFragment : BaseWebViewFragment() {
    companion object {
        fun newInstance(url: String?) = H5HomeFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
