/*
 * Reads and writes flags and account values in one private SharedPreferences file, fetched through
 * the application context on every access. Writes use apply(), so they are readable at once but
 * reach disk asynchronously. String values read back as "" when absent, and setting null removes
 * the key, so cleared and unset values look the same.
 */
package j4

import android.content.Context
import android.content.SharedPreferences
import c4.AppContext

/**
 * The app's one persistent store of switches and account values (SharedPreferences).
 */
object FeatureFlags {
    private const val PREFS = "feature_flags"
    private const val KEY_ENABLED = "enabled"
    private const val KEY_PERF_LOG = "perf_log"
    private const val KEY_TOKEN = "token"
    private const val KEY_ZBID = "zbid"
    private const val KEY_ENCRYPTED_UID = "encrypted_uid"
    private const val KEY_CUSTOM_COOKIES = "custom_cookies"
    private const val KEY_CLIPBOARD = "clipboard_text"

    private val prefs: SharedPreferences
        get() = AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    /**
     * The elvis is a guard; with a non-null default, "" is returned for a missing key.
     */
    private fun get(key: String): String = prefs.getString(key, "") ?: ""

    /**
     * Absent key means enabled; the perf log defaults to off.
     */
    fun isEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, true)
    fun isPerfLogEnabled(): Boolean = prefs.getBoolean(KEY_PERF_LOG, false)
    fun setPerfLogEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_PERF_LOG, enabled).apply()

    fun setToken(token: String?) = put(KEY_TOKEN, token)
    fun getToken(): String = get(KEY_TOKEN)
    fun setZbid(zbid: String?) = put(KEY_ZBID, zbid)
    fun getZbid(): String = get(KEY_ZBID)
    fun setEncryptedUid(uid: String?) = put(KEY_ENCRYPTED_UID, uid)
    fun getEncryptedUid(): String = get(KEY_ENCRYPTED_UID)
    fun setCustomCookies(cookies: String?) = put(KEY_CUSTOM_COOKIES, cookies)
    fun getCustomCookies(): String = get(KEY_CUSTOM_COOKIES)
    fun setClipboardText(text: String?) = put(KEY_CLIPBOARD, text)
}
