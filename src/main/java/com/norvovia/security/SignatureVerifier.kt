package com.norvovia.security

import android.content.Context
import android.content.pm.PackageManager
import j4.AppLog
import java.security.MessageDigest

/**
 * Checks the app's signing certificate: the SHA-256 digest of the first signature against the
 * expected one, the manifest's meta-data [EXPECTED_DIGEST_META_DATA] (hex, colons allowed). The
 * build ships it empty, as no key is made for this app, so the check reports "not verified".
 * The outcome is logged and returned; what follows from it is the caller's.
 */
object SignatureVerifier {
    private const val TAG = "SignatureVerifier"
    const val EXPECTED_DIGEST_META_DATA = "com.norvovia.SIGNATURE_SHA256"

    @Suppress("DEPRECATION")
    fun nativeVerify(context: Context): Boolean {
        val pm = context.packageManager
        val expected = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(EXPECTED_DIGEST_META_DATA).orEmpty().replace(":", "")
        val signature = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            .signatures?.firstOrNull()
        val actual = signature?.let { sha256(it.toByteArray()) }
        return when {
            actual == null -> false.also { AppLog.e(TAG, "signature check: no signing certificate") }
            expected.isEmpty() -> false.also { AppLog.e(TAG, "signature check: no expected digest set, $actual not verified") }
            else -> expected.equals(actual, ignoreCase = true).also {
                AppLog.i(TAG, "signature check: ${if (it) "verified" else "mismatch, $actual is not the expected digest"}")
            }
        }
    }

    private fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02X".format(it) }
}
