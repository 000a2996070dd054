package i4

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/**
 * Why the app asks for a permission: shown to the user before the system's request. Confirming goes
 * on to the request; cancelling (or dismissing) does not.
 */
class PermissionRationale private constructor(private val message: String?, @StringRes private val messageRes: Int) {
    constructor(message: String) : this(message, 0)
    constructor(@StringRes messageRes: Int) : this(null, messageRes)

    /** Shows the rationale on [activity]; then exactly one of [onConfirm] and [onCancel] runs. */
    fun show(activity: FragmentActivity, onConfirm: () -> Unit, onCancel: () -> Unit) {
        var confirmed = false
        AlertDialog.Builder(activity)
            .setTitle("权限说明")
            .setMessage(message ?: activity.getString(messageRes))
            .setPositiveButton("去授权") { _, _ -> confirmed = true }
            .setNegativeButton("取消", null)
            .setOnDismissListener { if (confirmed) onConfirm() else onCancel() }
            .show()
    }
}
