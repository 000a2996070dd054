package utils

import com.google.gson.Gson

/**
 * The app's one Gson instance.
 */
object GsonUtils {
    private val gson: Gson by lazy { Gson() }

    fun gson(): Gson = gson
}
