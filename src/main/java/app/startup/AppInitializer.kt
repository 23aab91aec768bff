/*
 * Starts the analytics, tracking, attribution and OAID SDKs, gated on the stored
 * "key_user_agreement" flag. preInit registers Umeng and the track SDK with app key and channel
 * only; initAfterAgreement then runs full init in order: Umeng, TrackSdk, attribution, a profile
 * refresh when logged in, then the OAID lookup. Attribution and OAID results both flow back into
 * TrackSdk through callbacks.
 */
package app.startup

import android.app.Application
import android.text.TextUtils
import app.core.AppPrefs
import app.util.AppUtils2
import app.util.ChannelUtils
import app.util.DeviceInfo
import app.util.LoginManager
import app.util.OaidHelper
import com.lorvevia.track.TrackConfig
import com.lorvevia.track.TrackSdk
import com.dalnotra.attribution.AttributionConfig
import com.dalnotra.attribution.AttributionSdk
import com.dalnotra.attribution.listener.AttributionListener
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * 统一处理第三方 SDK 的初始化。
 */
object AppInitializer {

    /**
     * Fixed path handed to both the attribution config and OaidHelper, so the two read the same
     * certificate.
     */
    @JvmStatic
    fun getCertPath(): String = "com.yt1024.yterge.video.cert.pem"

    // 仅执行隐私协议允许后才会安全执行的初始化步骤。
    @JvmStatic
    fun initAfterAgreement(app: Application, isSplash: Boolean) {
        // 若用户尚未同意隐私协议，则直接返回，不做任何操作。
        val userAgreed = AppPrefs.getInstance(app).getBooleanValue("key_user_agreement")
        if (!userAgreed) {
            return
        }

        // TrackSdk is initialised here, before attribution and OAID, so their callbacks to
        // TrackSdk.setAttributeChannel and TrackSdk.setSupplierId reach an initialised SDK.
        initAnalytics(app)
        initAttribution(app)
        applyOptionalSettings()

        initSupplier(app)

    }


    // 初始化 Umeng 统计与埋点 SDK。
    @JvmStatic
    fun initAnalytics(app: Application) {
        initUmeng(app)
        initTrackSdk(app)
    }


    fun initUmeng(app: Application) {
        // Full init reads the channel from ChannelUtils.getChannel; the last argument, the push
        // secret, is null.
        UMConfigure.init(
            app,
            "UMENG_APPKEY_PLACEHOLDER",
            ChannelUtils.getChannel(app),
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        // MANUAL mode records only the pages the app reports itself, not each Activity
        // automatically.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
    }

    // 初始化 AppTrack SDK，收集基础事件数据。
    fun initTrackSdk(app: Application) {
        TrackSdk.init(
            app,
            TrackConfig.Builder()
                .setDeviceId(DeviceInfo.getDeviceId())
                .setLogEnable(false)
                .build()
        )
    }

    // 初始化归因 SDK，使用统一的渠道和用户信息参数。
    @JvmStatic
    fun initAttribution(app: Application) {
        // Uses ChannelUtils.getDefaultChannel rather than getChannel as the Umeng calls do, and
        // the device id as user id.
        AttributionSdk.init(
            app, AttributionConfig.Builder()
                .setAppId("yt1024")
                .setChannel(ChannelUtils.getDefaultChannel())
                .setUserId(DeviceInfo.getDeviceId())
                .setCertPath(getCertPath())
                .setUseHuaweiAttribute(true)  //是否使用华为归因
                .setLog(false)
                .setAttributionListener(object : AttributionListener {
                    override fun onAttrSuccess(channel: String?) {
                        // TextUtils.isEmpty covers both null and "", so only a non-empty channel
                        // reaches TrackSdk.
                        if (!TextUtils.isEmpty(channel)) TrackSdk.setAttributeChannel(channel)
                    }

                    override fun onAttrFail(channel: String?) {
                    }

                    override fun onEventSuccess(event: String) {
                        // Example: attributeType 1 with event "play_callback" sends
                        // onEvent("apptrack", "play", "active"); attributeType 2 returns below,
                        // and an unknown event leaves trackEvent empty and returns at the later
                        // check.
                        val type = AttributionSdk.getAttributionManger().attributeType
                        // 0 为新增用户，1 为活跃用户，其余类型不上报
                        val attrSource = when (type) {
                            0 -> "new"
                            1 -> "active"
                            else -> ""
                        }
                        if (attrSource == "") return
                        var trackEvent = ""
                        when (event) {
                            "register_callback" -> trackEvent =
                                "login"

                            "play_callback" -> trackEvent =
                                "play"

                            "next_day_open_callback" -> trackEvent =
                                "retention"

                            "day_7_pay_callback" -> trackEvent =
                                "pay"

                            else -> {}
                        }

                        if (trackEvent == "") return
                        TrackSdk.onEvent("apptrack", trackEvent, attrSource)
                    }

                    override fun onEventFail(event: String?) {
                    }
                })
                .setPrivacyPolicyListener { isUserAgreed(app) }
                .build()
        )
    }


    /**
     * Re-reads the stored flag on each call, so the attribution SDK's privacy listener sees a
     * consent change without re-init.
     */
    fun isUserAgreed(app: Application) :Boolean{
        return AppPrefs.getInstance(app).getBooleanValue("key_user_agreement")
    }

    // 初始化 OAID 服务
    fun initSupplier(application: Application) {
        // The callback passes supplier, device id and OAID straight to setSupplierId; initOaid
        // starts the lookup, and OaidHelper decides when the callback fires.
        val supplier = OaidHelper(application, getCertPath()) { supplier, deviceId, oaid ->
            setSupplierId(supplier, deviceId, oaid) }
        supplier.initOaid()
    }

    // OAID 回调，更新第三方 SDK 的补充设备信息。
    fun setSupplierId(supplier: String, deviceId: String, oaid: String) {
        TrackSdk.setSupplierId(supplier, deviceId, oaid)
    }

    // 预初始化友盟与埋点 SDK。
    @JvmStatic
    fun preInit(app: Application) {
        // preInit passes only app key and channel, no device id, unlike the full init paths that
        // read DeviceInfo.getDeviceId.
        preInitUmeng(app)
        preInitTrack(app)
    }

    @JvmStatic
    fun preInitUmeng(application: Application) {
        UMConfigure.preInit(
            application, "UMENG_APPKEY_PLACEHOLDER", ChannelUtils.getChannel(application)
        )
        UMConfigure.setLogEnabled(false)
    }

    fun preInitTrack(application: Application) {
        TrackSdk.preInit(
            application, "TRACK_APPKEY_PLACEHOLDER", ChannelUtils.getChannel(application)
        )
    }

    // 将用户相关的可选设置刷新，例如登录态信息。
    fun applyOptionalSettings() {
        // Only a logged-in user triggers a profile fetch; otherwise this does nothing.
        if (AppUtils2.isLoggedIn()) {
            LoginManager.fetchUserInfo(null)
        }
    }
}
