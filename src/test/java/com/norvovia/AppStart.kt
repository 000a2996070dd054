package com.norvovia

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.norvovia.ui.web.H5Pages
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import backend.StandInBackend
import androidx.startup.InitializationProvider
import org.robolectric.RuntimeEnvironment

/**
 * The README's start: launches an activity in Robolectric (the app's host here) and prints the texts
 * of its visible views (a web view: the page it loaded). `-Dactivity=<class>` names another declared activity.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val name = System.getProperty("activity")?.takeIf { it.isNotBlank() }
            ?: "com.norvovia.ui.HomeActivity"
        // the backend the app talks to: the stand-in on this machine (stubs/backend)
        val backend = StandInBackend.start()
        println("== stand-in backend at $backend")
        // the H5 pages' address: a setting, pointed at this machine
        H5Pages.baseUrl = System.getProperty("norvovia.h5.baseUrl") ?: "${backend}h5/"
        // the app (APP) is created before the screen; the manifest's startup provider, which
        // Robolectric does not start itself, starts the process lifecycle APP observes
        println("== application ${RuntimeEnvironment.getApplication().javaClass.name} created")
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, Intent()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${cls.simpleName} shows:")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is WebView) println("[web page ${shadowOf(view).lastLoadedUrl}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
