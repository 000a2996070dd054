package drama

import com.norvovia.uploadtool.LogUploadInfoUtils
import j4.AppLog

/**
 * Reports the drama player's plays to the log sink: the start of an episode, and its end with how
 * long it played.
 */
object DramaPlayReporter {
    private const val TAG = "DramaPlayReporter"
    const val CODE_VIDEO_PLAY = 7201
    const val CODE_VIDEO_OVER = 7202

    private class Play(val dramaId: Long, val index: Int, val startedAt: Long)

    @Volatile
    private var playing: Play? = null

    /** Episode [index] of drama [dramaId] started playing. */
    fun reportVideoPlay(dramaId: Long, index: Int) {
        playing = Play(dramaId, index, System.currentTimeMillis())
        LogUploadInfoUtils.uploadInfo(CODE_VIDEO_PLAY, "0", dramaId, "&drama_id=$dramaId&index=$index")
    }

    /** The episode reported last stopped playing; nothing is sent when none was reported. */
    fun reportVideoOver() {
        val play = playing ?: return AppLog.d(TAG, "video over without a reported play")
        playing = null
        val duration = System.currentTimeMillis() - play.startedAt
        LogUploadInfoUtils.uploadInfo(
            CODE_VIDEO_OVER, "0", duration, "&drama_id=${play.dramaId}&index=${play.index}"
        )
    }
}
