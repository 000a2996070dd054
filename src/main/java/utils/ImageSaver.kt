/*
 * Turns page-supplied images into new pictures on the device. saveBase64 decodes inline data on
 * the calling thread. saveUrl downloads on an IO coroutine tied to the activity's lifecycle. Both
 * hand the bytes and a file extension to save, then show one toast when a Uri comes back and
 * another when it is null. save picks the storage route by API level, returns the new item's Uri,
 * and logs any exception and returns null instead.
 */
package utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import j4.AppLog
import j4.FileDownloader
import j4.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import java.io.File

/**
 * Saves images the page hands over (base64 data or a link) to the device's pictures.
 */
object ImageSaver {
    private const val TAG = "ImageSaver"

    /**
     * Decodes base64 image data (a "data:image/...;base64," prefix is allowed) and saves it; throws
     * IllegalArgumentException when the data is not base64.
     */
    fun saveBase64(context: Context, data: String) {
        // A header is split off only when the text starts with "data:" and has a comma. For
        // "data:image/png;base64,iVBO" the comma is at index 21, so the header is
        // "data:image/png;base64" and decoding starts at index 22. Bare base64 has no "data:"
        // prefix, so it is decoded whole.
        val comma = data.indexOf(',')
        val header = if (data.startsWith("data:") && comma > 0) data.substring(0, comma) else ""
        val bytes = Base64.decode(if (header.isEmpty()) data else data.substring(comma + 1), Base64.DEFAULT)
        // The extension comes from the header alone. Bare data and any header without "png"
        // (image/webp, for example) are written as jpg.
        val uri = save(context, bytes, if (header.contains("png")) "png" else "jpg")
        ToastUtils.show(if (uri != null) "\u56fe\u7247\u5df2\u4fdd\u5b58" else "\u56fe\u7247\u4fdd\u5b58\u5931\u8d25")
    }

    /** Downloads the image at [url] off the main thread and saves it. */
    fun saveUrl(activity: FragmentActivity, url: String) {
        // The blocking network call and the file write run on the IO pool, and the coroutine is
        // cancelled along with the activity's lifecycle.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val uri = try {
                // use closes the response on every path. A non-2xx status or a missing body gives
                // null, and any exception from the call is logged and also gives null, so exactly
                // one toast follows.
                FileDownloader.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        null
                    } else {
                        // The file is png when the Content-Type subtype is png or the link ends in
                        // ".png"; anything else, gif included, becomes jpg. body.bytes() reads the
                        // whole image into memory.
                        val ext = if (body.contentType()?.subtype == "png" || url.endsWith(".png")) "png" else "jpg"
                        save(activity, body.bytes(), ext)
                    }
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "saveUrl url = $url e = ${e.message}")
                null
            }
            ToastUtils.show(if (uri != null) "\u56fe\u7247\u5df2\u4fdd\u5b58" else "\u56fe\u7247\u4fdd\u5b58\u5931\u8d25")
        }
    }

    /** Writes the bytes as a new picture: MediaStore on Android 10+, the public Pictures folder below. */
    fun save(context: Context, bytes: ByteArray, ext: String): Uri? {
        // The name is made from the current time in milliseconds, for example IMG_<millis>.png,
        // and the MIME type follows the same extension.
        val name = "IMG_${System.currentTimeMillis()}.$ext"
        val mime = if (ext == "png") "image/png" else "image/jpeg"
        return try {
            // On Android 10 and up, a MediaStore row is inserted under the Pictures relative path
            // and the bytes are then streamed into that row's Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, name)
                    put(MediaStore.Images.Media.MIME_TYPE, mime)
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
                // When openOutputStream returns null, the elvis operator returns null just as a
                // failed insert does.
                resolver.openOutputStream(uri)?.use { it.write(bytes) } ?: return null
                uri
            } else {
                // Below Android 10 the file is written directly into the public Pictures
                // directory. mkdirs creates the folder when it is missing, and the Uri returned is
                // a file one.
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                dir.mkdirs()
                val file = File(dir, name)
                file.writeBytes(bytes)
                Uri.fromFile(file)
            }
        } catch (e: Exception) {
            // Every exception from either branch is logged and mapped to null, so callers only
            // need to check the Uri.
            AppLog.e(TAG, "save e = ${e.message}")
            null
        }
    }
}
