/*
 * Decides whether a logged-in user should see a free VIP dialog and which kind. If the cached
 * expiry string is empty, it asks the server whether a trial was just granted. Otherwise it
 * compares the cached service time with the parsed expiry, and shows the expired or
 * less-than-a-day dialog when the server flag allows it, then tells the server the dialog was
 * shown. The object-level flags checking and dialogVisible are shared across calls. checking
 * blocks a second check while one is running, including the network round trip, and the wrapper
 * callbacks keep dialogVisible in step with the dialog. Every path ends with the caller's callback
 * getting either onShow or onDismiss.
 */
package app.ui.tip

import android.app.Activity
import app.event.RewardClaimedEvent
import app.util.AppUtils2
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.FreeVipCheckResp
import com.lorvevia.ergedd.data.User
import com.brironix.ergedd.api.Api
import de.greenrobot.event.EventBus
import com.blankj.utilcode.util.TimeUtils

object FreeVipManager {
    private var checking = false
    private var dialogVisible = false

    fun checkFreeVip(activity: Activity, ignoreNotify: Boolean, callback: Callback2?) {
        // A check already in flight makes the caller see an immediate dismiss instead of a second
        // dialog.
        if (checking) {
            callback?.onDismiss()
            return
        }
        checking = true
        if (dialogVisible) {
            checking = false
            callback?.onDismiss()
            return
        }

        if (!AppUtils2.isLoggedIn()) {
            checking = false
            callback?.onDismiss()
            return
        }
        val freeVipExpireAt = User.current.free_vip_expire_at
        val isEmpty = freeVipExpireAt == null || freeVipExpireAt.isEmpty()
        if (isEmpty) {
            // Here checking stays true until FreeVipCheckListener clears it on success or failure.
            requestFreeVipStatus(activity, ignoreNotify, callback)
        } else {
            val expireTime = TimeUtils.string2Millis(User.current.free_vip_expire_at)
            // Both values are in milliseconds; a service time past the expiry selects the expired
            // dialog, type 2.
            if (User.current.serviceTime > expireTime) {
                if (User.current.show_free_vip_dialog) {
                    FreeVipDialog(activity, 2, ExpiredCallback(callback)).show()
                    reportFreeVipShown()
                } else {
                    callback?.onDismiss()
                }
                checking = false
            } else {
                val secondExpireTime = expireTime - User.current.serviceTime
                // 24 * 60 * 60 * 1000 is one day in ms, so an expiry 2 hours ahead gives
                // 7,200,000, which is below 86,400,000 and selects type 1.
                if (secondExpireTime < 24 * 60 * 60 * 1000) {
                    if (User.current.show_free_vip_dialog) {
                        FreeVipDialog(activity, 1, SoonExpireCallback(callback)).show()
                        reportFreeVipShown()
                    } else {
                        callback?.onDismiss()
                    }
                    checking = false
                } else {
                    checking = false
                    callback?.onDismiss()
                }
            }
        }
    }

    private fun requestFreeVipStatus(
        activity: Activity, ignoreNotify: Boolean, callback: Callback2?
    ) {
        Api.getUserServiceStatic().getFreeVipStatus().enqueue(
            FreeVipCheckListener(
                activity, callback
            )
        )
    }

    private fun reportFreeVipShown() {
        // The server is notified after the dialog is requested; the response is ignored by
        // ReportListener.
        Api.getUserServiceStatic().deleteFreeVipDialog().enqueue(ReportListener())
    }

    interface Callback2 {
        fun onShow()
        fun onDismiss()
    }

    /**
     * ShowCallback clears dialogVisible before forwarding onDismiss, while ExpiredCallback and
     * SoonExpireCallback forward first and clear afterwards.
     */
    private class ShowCallback(val callback: Callback2?) : Callback2 {
        override fun onShow() {
            dialogVisible = true
            callback?.onShow()
        }

        override fun onDismiss() {
            dialogVisible = false
            callback?.onDismiss()
        }
    }

    private class ExpiredCallback(val callback: Callback2?) : Callback2 {
        override fun onShow() {
            dialogVisible = true
            callback?.onShow()
        }

        override fun onDismiss() {
            callback?.onDismiss()
            dialogVisible = false
        }
    }

    private class SoonExpireCallback(val callback: Callback2?) : Callback2 {
        override fun onShow() {
            dialogVisible = true
            callback?.onShow()
        }

        override fun onDismiss() {
            callback?.onDismiss()
            dialogVisible = false
        }
    }

    private class FreeVipCheckListener(
        private val activity: Activity, private val callback: Callback2?
    ) : BaseApiListener<FreeVipCheckResp>() {

        override fun onApiSuccessAllData(response: ApiResponse<FreeVipCheckResp>?) {
            checking = false
            val data = response?.data
            // A missing response or missing data counts as not granted.
            val take = data?.take ?: false
            if (take) {
                // RewardClaimedEvent is posted on the EventBus before the grant dialog, type 0, is
                // shown.
                EventBus.getDefault().post(RewardClaimedEvent())
                FreeVipDialog(activity, 0, ShowCallback(callback)).show()
            } else {
                callback?.onDismiss()
            }
        }

        /**
         * This listener handles results in onApiSuccessAllData, so this override does nothing.
         */
        override fun onApiSuccess(resp: FreeVipCheckResp?) {}
        override fun onApiFailure(message: ApiErrorMessage?) {
            checking = false
            callback?.onDismiss()
        }
    }

    private class ReportListener : BaseApiListener<Any?>() {
        override fun onApiSuccess(resp: Any?) {}
        override fun onApiFailure(message: ApiErrorMessage?) {}
    }
}
