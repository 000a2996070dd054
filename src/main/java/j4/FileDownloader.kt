package j4

import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import c4.AppContext
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a file with OkHttp into the app's storage (the external files' Download folder, or the
 * internal one when there is no external storage) and hands back its file Uri. The callbacks run on
 * the main thread, in the caller's scope.
 */
object FileDownloader {
    private const val TAG = "FileDownloader ==>"

    /** The plain client (no backend headers) the app's downloads of page-given links share. */
    val client by lazy { OkHttpClient() }

    /** Where downloads are saved; the FileProvider shares this folder (res/xml/file_paths.xml). */
    fun downloadDir(): File = (AppContext.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        ?: File(AppContext.context.filesDir, Environment.DIRECTORY_DOWNLOADS)).apply { mkdirs() }

    fun download(
        lifecycleScope: CoroutineScope,
        url: String,
        fileName: String,
        onComplete: (Uri) -> Unit,
        onError: (String) -> Unit,
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val file = File(downloadDir(), fileName)
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                        val body = response.body ?: throw IOException("empty body")
                        file.outputStream().use { out -> body.byteStream().copyTo(out) }
                    }
                    Uri.fromFile(file)
                }
            }
            result.onSuccess(onComplete).onFailure { e ->
                AppLog.e(TAG, "download $url failed: $e")
                onError(e.message ?: e.javaClass.simpleName)
            }
        }
    }

    /** The MIME type of [fileName]'s extension, or "" when it has none or an unknown one. */
    fun getMimeType(fileName: String): String {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        if (extension.isEmpty()) return ""
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
    }
}
