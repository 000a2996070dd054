package j4

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import c4.AppContext

/**
 * Shows a short toast with the application context, on the main thread.
 */
object ToastUtils {
    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) return
        val toast = { Toast.makeText(AppContext.context, msg, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) toast() else Handler(Looper.getMainLooper()).post(toast)
    }
}
