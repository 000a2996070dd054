package c4

import android.app.Application
import android.content.Context

/**
 * The application base: makes the application context reachable through [AppContext] and the
 * activity in front through [ForegroundActivity].
 */
open class BaseApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppContext.context = this
        registerActivityLifecycleCallbacks(ForegroundActivity)
    }
}
