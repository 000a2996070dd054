package storage

import android.content.Context
import com.bralemex.health.growth.model.ChildGrowthData
import com.google.gson.Gson

/**
 * Keeps the child's growth data on the device, as Gson JSON in SharedPreferences.
 */
class ChildDataStorage(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * The stored data, or the default data when nothing (or nothing readable) is stored.
     */
    fun load(): ChildGrowthData {
        val json = prefs.getString(KEY_DATA, null) ?: return ChildGrowthData()
        return runCatching { gson.fromJson(json, ChildGrowthData::class.java) }.getOrNull()
            ?: ChildGrowthData()
    }

    fun save(data: ChildGrowthData) {
        prefs.edit().putString(KEY_DATA, gson.toJson(data)).apply()
    }

    private companion object {
        const val PREFS = "child_growth"
        const val KEY_DATA = "child_growth_data"
    }
}
