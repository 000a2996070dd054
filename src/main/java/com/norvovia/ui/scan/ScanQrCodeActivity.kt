package com.norvovia.ui.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import j4.AppLog
import j4.ToastUtils

/**
 * The QR code scanner: reads the code in a picture the user picks (or the picture this screen was
 * started with as its data) and returns its text as the result extra [EXTRA_SCAN_RESULT].
 */
class ScanQrCodeActivity : Activity() {
    companion object {
        const val EXTRA_SCAN_RESULT = "scan_result"
        private const val TAG = "ScanQrCodeActivity"
        private const val REQUEST_PICK = 1

        /** The text of the QR code in [bitmap], or null when it holds none. */
        fun decode(bitmap: Bitmap): String? {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            val hints = mapOf(
                DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
                DecodeHintType.TRY_HARDER to true,
            )
            return try {
                MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
            } catch (e: NotFoundException) {
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = intent.data
        if (image != null) {
            finishWith(image)
        } else if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val image = data?.data
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || image == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        finishWith(image)
    }

    private fun finishWith(image: Uri) {
        val text = try {
            contentResolver.openInputStream(image)?.use { BitmapFactory.decodeStream(it) }?.let { decode(it) }
        } catch (e: Exception) {
            AppLog.e(TAG, "read $image e = ${e.message}")
            null
        }
        if (text == null) {
            ToastUtils.show("\u672a\u8bc6\u522b\u5230\u4e8c\u7ef4\u7801")
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_SCAN_RESULT, text))
        }
        finish()
    }
}
