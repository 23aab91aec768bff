/*
 * Reads install-attribution data for this app's package from the content provider at PROVIDER_URI
 * and reports it in two ways. attribute queries the provider with the package name and reads the
 * enter, install-finish, download-start and track-id columns from the first row. When a track id
 * exists, upload passes these values with the user id, imei and oaid to
 * ApiManager.attributeHuawei. The track id is then parsed as JSON, and a non-empty channel field
 * is handed to the config's attribution listener.
 */
package com.dalnotra.attribution.util

import android.content.Context
import android.net.Uri
import android.util.Log
import com.dalnotra.attribution.AttributionConfig
import com.lorvevia.track.api.ApiBaseListener
import com.dalnotra.attribution.api.ApiManager
import org.json.JSONException
import org.json.JSONObject

object HwAdCallUtil {
    /**
     * Define the column index in the query results.
     */
    private val INDEX_ENTER_AG_TIME = 1
    private val INDEX_INSTALLED_FINISH_TIME = 2
    private val INDEX_START_DOWNLOAD_TIME = 3
    /**
     * As the highest index in use, this sets the minimum column count: attribute reads columns
     * only when columnCount exceeds 4, that is, when there are at least five columns.
     */
    private val INDEX_TRACKID = 4
    private val PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5"
    private val TAG = "HwAdCallUtil"

    private fun upload(
        context: Context,
        attributionConfig: AttributionConfig?,
        imei: String,
        oaid: String,
        enterAgTime: String?,
        startDownloadTime: String?,
        installedFinishTime: String?,
        trackId: String?,
        apiManager: ApiManager?
    ) {
        // A null apiManager skips the upload silently, and the listener ignores both success and
        // failure.
        apiManager?.attributeHuawei(
            attributionConfig?.getUserId(),
            imei,
            oaid,
            enterAgTime,
            startDownloadTime,
            installedFinishTime,
            trackId,
            object : ApiBaseListener<Any>() {
                override fun onApiFailure(message: String?) {
                }

                override fun onApiSuccess(result: Any?) {
                }

            })
    }

    fun attribute(context: Context, attributionConfig: AttributionConfig?, imei: String, oaid: String, apiManager: ApiManager?) {
        val uri = Uri.parse(PROVIDER_URI)
        val packageName = arrayOf<String>(context.getPackageName())
        try {
            // The package name is the only selection argument, with a null selection string. A
            // null cursor skips everything. use is inline, so the early returns below leave
            // attribute itself, and use still closes the cursor on those paths.
            context.contentResolver.query(
                uri,
                null,
                null,
                packageName,
                null,
                null
            )?.use { cursor ->
                cursor.moveToFirst()
                Log.i("HwAdCallUtil", "packageName= ${packageName[0]}")
                if (cursor.columnCount > INDEX_TRACKID) {
                    Log.d("HwAdCallUtil", "enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME))
                    val enterAgTime: String? = cursor.getString(INDEX_ENTER_AG_TIME)
                    Log.d("HwAdCallUtil", "installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME))
                    val installedFinishTime: String? = cursor.getString(INDEX_INSTALLED_FINISH_TIME)
                    Log.d("HwAdCallUtil", "download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME))
                    val startDownloadTime: String? = cursor.getString(INDEX_START_DOWNLOAD_TIME)
                    Log.d("HwAdCallUtil", "track id = " + cursor.getString(INDEX_TRACKID))
                    val trackId: String? = cursor.getString(INDEX_TRACKID)
                    // Without a track id, nothing is uploaded and the listener is not called.
                    if (trackId.isNullOrEmpty()) {
                        return
                    }

                    // The upload runs before the JSON parse, so the raw values are sent even when
                    // the track id is not JSON or has no channel.
                    upload(context, attributionConfig, imei, oaid, enterAgTime, startDownloadTime, installedFinishTime, trackId, apiManager)
                    val json: JSONObject?
                    try {
                        json = JSONObject(trackId)
                        // getString throws JSONException when the key is absent, so the catch
                        // below prints a stack trace and no callback is made.
                        val channel: String? = json.getString("channel")
                        if (channel.isNullOrEmpty()) {
                            return
                        }
                        if (attributionConfig != null && attributionConfig.isLog()) {
                            Log.i("AttributionManger", "huawei attrbution success. channel=$channel")
                        }

                        attributionConfig?.attributionListener?.onAttrSuccess(channel)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    Log.e("HwAdCallUtil", "AppGallery not support")
                }
            }
        } catch (e: Exception) {
            // provider query failures are ignored
        }
    }

}
