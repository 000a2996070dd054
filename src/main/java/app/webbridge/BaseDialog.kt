package app.webbridge

import android.app.Activity
import android.app.AlertDialog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * A message dialog with a confirm and/or a cancel button (each shown when it has a text);
 * [await] shows it and suspends until it closes.
 */
open class BaseDialog(
    private val activity: Activity,
    private val title: CharSequence?,
    private val message: CharSequence,
    private val confirmText: CharSequence?,
    private val cancelText: CharSequence?,
    private val cancelable: Boolean,
) {
    companion object {
        /** The one button closes the dialog as a confirmation. */
        const val BUTTON_CONFIRM = 1

        /** The one button closes the dialog as a cancel. */
        const val BUTTON_CANCEL = 2
    }

    /** Shows the dialog; true when the confirm button closed it, false on cancel or dismiss. */
    suspend fun await(): Boolean = suspendCancellableCoroutine { cont ->
        var confirmed = false
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setOnDismissListener { if (cont.isActive) cont.resume(confirmed) }
        confirmText?.let { builder.setPositiveButton(it) { _, _ -> confirmed = true } }
        cancelText?.let { builder.setNegativeButton(it) { _, _ -> confirmed = false } }
        val dialog = builder.show()
        cont.invokeOnCancellation { dialog.dismiss() }
    }
}
