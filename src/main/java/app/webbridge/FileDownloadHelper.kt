/*
 * Downloads a file from a web-supplied URL and opens it in another app. The flow runs
 * downloadAndOpen, then a storage-permission request, then startDownload, where FileDownloader
 * saves the file in the activity's lifecycle scope and hands back a Uri. On success that Uri goes
 * to openFile; on failure the error text is shown. User messages are posted through Logger.notice
 * inside the activity's lifecycleScope rather than as real toasts.
 */
package app.webbridge

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.norvovia.R
import i3.PermissionRequester
import i4.PermissionRationale
import j4.AppLog
import j4.FileDownloader
import j4.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

object FileDownloadHelper {
    private const val TAG = "FileDownloadHelper ==>"
    private const val FILE_PROVIDER_SUFFIX = ".fileprovider"

    fun downloadAndOpen(activity: FragmentActivity, url: String?) {
        AppLog.debugTag(TAG, "downloadAndOpen fileUrl = $url")
        // Null or empty links stop here with a message, so later steps can take a non-null String.
        if (url.isNullOrEmpty()) {
            toast(activity, "文件链接不能为空")
            return
        }

        requestPermissionAndDownload(activity, url)
    }

    private fun requestPermissionAndDownload(activity: FragmentActivity, fileUrl: String) {
        PermissionRequester.with(activity)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .interceptor(PermissionRationale(R.string.writePermission_permission_request))
            .request { _, isAllGranted -> onStoragePermissionResult(activity, fileUrl, isAllGranted) }
    }

    private fun onStoragePermissionResult(activity: FragmentActivity, fileUrl: String, isAllGranted: Boolean) {
        // If storage access is denied the download never starts and no message is shown.
        if (!isAllGranted) {
            return
        }

        startDownload(activity, fileUrl)
    }

    fun startDownload(activity: FragmentActivity, fileUrl: String) {
        val fileName = resolveFileName(fileUrl)

        // The start notice is launched as its own coroutine, so the download call below does not
        // wait for it.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            Logger.notice("开始下载...")
        }

        FileDownloader.download(
            lifecycleScope = activity.lifecycleScope,
            url = fileUrl,
            fileName = fileName,
            onComplete = { savedUri -> onFileSaved(activity, fileName, savedUri) },
            onError = { error -> onDownloadFailed(activity, error) },
        )
    }

    private fun onFileSaved(activity: FragmentActivity, fileName: String, savedUri: Uri) {
        Logger.notice("保存成功：$savedUri")
        openFile(activity, savedUri, fileName)
    }

    private fun onDownloadFailed(activity: FragmentActivity, error: String) {
        toast(activity, "下载失败：$error")
    }

    fun resolveFileName(fileUrl: String): String {
        try {
            val lastPathSegment = Uri.parse(fileUrl).lastPathSegment
            if (!lastPathSegment.isNullOrEmpty() && lastPathSegment.contains(".")) {
                return lastPathSegment
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "file_${System.currentTimeMillis()}"
    }

    fun openFile(activity: FragmentActivity, uri: Uri, fileName: String) {
        try {
            val mimeType = FileDownloader.getMimeType(fileName).ifEmpty { "*/*" }

            // Content URIs are passed on unchanged. Any other URI is read as a filesystem path and
            // wrapped by the FileProvider whose authority is the package name plus
            // ".fileprovider"; a null path returns without opening anything.
            val finalUri = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                uri
            } else {
                val file = File(uri.path ?: return)
                FileProvider.getUriForFile(activity, "${activity.packageName}$FILE_PROVIDER_SUFFIX", file)
            }

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(finalUri, mimeType)
                // The read grant lets the viewing app open the content URI. Failures such as no
                // matching viewer are caught below and shown with the exception message.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            toast(activity, "无法打开文件：${e.message}")
        }
    }

    private fun toast(activity: FragmentActivity, message: String) {
        activity.lifecycleScope.launch {
            Logger.notice(message)
        }
    }
}
