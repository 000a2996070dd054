package app.network

import api.ApiService
import api.BaseApiManager

/**
 * The services the request helpers call. They all share the one ApiService that BaseApiManager
 * builds once.
 */
object AppManager {
    val api: ApiService
        get() = BaseApiManager.getApi()

    val apiService: ApiService
        get() = BaseApiManager.getApi()

    fun liveApiService(): ApiService = BaseApiManager.getApi()
}
