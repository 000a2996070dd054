package i3

import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import i4.PermissionRationale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for runtime permissions: `with(activity).permission(..).interceptor(rationale).request { granted,
 * allGranted -> }`. When some are not granted yet the rationale is shown first, then the system asks;
 * the callback gets the granted permissions and whether all were granted (cancelling the rationale
 * reports the ones already granted, and false). When all are granted already it is called at once.
 */
class PermissionRequester private constructor(private val activity: FragmentActivity) {
    companion object {
        private val nextKey = AtomicInteger()

        fun with(activity: FragmentActivity) = PermissionRequester(activity)
    }

    private val permissions = LinkedHashSet<String>()
    private var rationale: PermissionRationale? = null

    fun permission(permission: String) = apply { permissions.add(permission) }

    fun permissions(permissions: List<String>) = apply { this.permissions.addAll(permissions) }

    fun permissions(permissions: Array<String>) = apply { this.permissions.addAll(permissions) }

    /** Each group is a set of permissions asked together (e.g. camera); all of them are asked. */
    fun permissionGroups(groups: Array<String>) = apply { permissions.addAll(groups) }

    fun interceptor(rationale: PermissionRationale) = apply { this.rationale = rationale }

    /** Runs the request on the main thread (callers may be on a JavaScript interface thread). */
    fun request(callback: (granted: List<String>, allGranted: Boolean) -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) start(callback) else activity.runOnUiThread { start(callback) }
    }

    private fun granted(): List<String> = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun start(callback: (List<String>, Boolean) -> Unit) {
        val denied = permissions - granted().toSet()
        if (denied.isEmpty()) {
            callback(permissions.toList(), true)
            return
        }
        val ask = { ask(denied.toTypedArray(), callback) }
        val rationale = rationale ?: return ask()
        rationale.show(activity, onConfirm = ask, onCancel = { callback(granted(), false) })
    }

    /** Asks the system through a one-off registration on the activity's result registry. */
    private fun ask(denied: Array<String>, callback: (List<String>, Boolean) -> Unit) {
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "i3.PermissionRequester#${nextKey.getAndIncrement()}",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            val granted = permissions.filter { it !in denied || result[it] == true }
            callback(granted, granted.size == permissions.size)
        }
        launcher.launch(denied)
    }
}
