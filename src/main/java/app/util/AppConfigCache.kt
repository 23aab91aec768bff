/*
 * Serves remote key/value settings kept both as JSON in AppPrefs and as an in-memory list.
 * configItems parses the stored JSON on first use; fetchConfig and loadConfig both request fresh
 * configs and on success pass them to saveConfigItems, which writes the JSON back and replaces the
 * memory copy, with loadConfig also telling a ConfigListener the outcome. The typed getters return
 * the caller's default when the list, the key or the value is missing.
 */
package app.util

import com.google.gson.reflect.TypeToken
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.AppConfigItem
import com.brironix.ergedd.api.Api
import app.core.AppContextHolder
import app.core.AppPrefs

object AppConfigCache {

    private var cachedConfigItems: ArrayList<AppConfigItem>? = null

    val configItems: ArrayList<AppConfigItem>?
        get() {
            // A failed or null parse leaves the cache null, so the next access tries again.
            if (cachedConfigItems == null) {
                try {
                    cachedConfigItems = JsonUtils.fromJson<ArrayList<AppConfigItem>>(
                        AppPrefs.getInstance(AppContextHolder.getApplication()).appConfigs,
                        object : TypeToken<java.util.ArrayList<AppConfigItem>>() {}.type
                    )
                } catch (ignored: Exception) {
                }

            }
            return cachedConfigItems
        }

    fun getConfigInt(key: String, defaultValue: Int): Int {
        val configItems = this.configItems ?: return defaultValue
        val item: AppConfigItem =
            configItems.firstOrNull { it.key == key } ?: return defaultValue
        return try {
            item.value?.toInt() ?: return defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun getConfigString(key: String, default: String): String {
        val configItems = this.configItems ?: return default
        val item: AppConfigItem = configItems.firstOrNull { it.key == key } ?: return default
        return try {
            item.value ?: return default
        } catch (e: Exception) {
            default
        }
    }

    fun fetchConfig() {
        Api.getConfigServiceStatic().getAppConfigs().enqueue(FetchConfigListener())
    }

    class FetchConfigListener : BaseApiListener<ArrayList<AppConfigItem>>() {

        override fun onApiSuccess(configs: ArrayList<AppConfigItem>?) {
            AppConfigCache.saveConfigItems(configs)
        }


        /**
         * Failure leaves both the stored and the cached configs as they were.
         */
        override fun onApiFailure(error: ApiErrorMessage?) {
        }
    }

    fun saveConfigItems(configs: ArrayList<AppConfigItem>?) {
        if (configs == null) {
            AppPrefs.getInstance(AppContextHolder.getApplication()).setAppConfigs("")
        }
        AppPrefs.getInstance(AppContextHolder.getApplication()).setAppConfigs(JsonUtils.toJson(configs))
        // A null list here clears the memory copy, so the next configItems read parses preferences
        // again.
        cachedConfigItems = configs
    }

    interface ConfigListener {
        fun onConfigLoaded()

        fun onConfigFailed()
    }

    fun loadConfig(onStatusListener: ConfigListener) {
        Api.getConfigServiceStatic().getAppConfigs().enqueue(LoadConfigListener(onStatusListener))
    }

    private class LoadConfigListener(private val listener: ConfigListener?) :
        BaseApiListener<ArrayList<AppConfigItem>>() {

        override fun onApiSuccess(configs: ArrayList<AppConfigItem>?) {
            // Saved before notifying, so getConfig calls made from the listener already see the
            // new values.
            saveConfigItems(configs)

            listener?.onConfigLoaded()
        }


        override fun onApiFailure(error: ApiErrorMessage?) {
            listener?.onConfigFailed()
        }
    }
}
