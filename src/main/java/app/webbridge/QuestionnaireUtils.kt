package app.webbridge

import c4.ForegroundActivity

/**
 * Notices the bridge shows on the activity in front.
 */
object QuestionnaireUtils {
    /**
     * Shows [title] and [content] with one button of text [buttonText], acting as [button]
     * ([BaseDialog.BUTTON_CONFIRM] or [BaseDialog.BUTTON_CANCEL]); returns whether it was confirmed,
     * false at once when no activity is in front.
     */
    suspend fun showQuestionnaire(
        title: String,
        content: String,
        buttonText: String,
        cancelable: Boolean,
        button: Int,
    ): Boolean {
        val activity = ForegroundActivity.current ?: return false
        val confirm = if (button == BaseDialog.BUTTON_CONFIRM) buttonText else null
        val cancel = if (button == BaseDialog.BUTTON_CANCEL) buttonText else null
        return BaseDialog(activity, title, content, confirm, cancel, cancelable).await()
    }
}
