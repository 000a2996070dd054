package com.norvovia.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import j4.AppLog

/**
 * Observes the whole app's process lifecycle (ProcessLifecycleOwner): the app comes to the
 * foreground when its first activity starts and goes to the background when its last one stops.
 */
class ApplicationObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        AppLog.i(TAG, "app in foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        AppLog.i(TAG, "app in background")
    }

    companion object {
        private const val TAG = "ApplicationObserver"
    }
}
