/*
 * Decides whether a logged-in user should see a free-membership dialog and shows it. The decision
 * comes from the cached user's expiry time when there is one, and otherwise from a server check.
 * All calls share two module-wide flags: `checking` blocks overlapping checks, and `claimed`
 * blocks new checks after a dialog was confirmed. Every path either shows a dialog whose wrapper
 * listener later calls the caller's listener, or calls `listener.onDismiss()` directly, so callers
 * always get a dismissal or a confirmation back.
 */
package com.lorvevia.ergedd.view.freevip

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.event.RewardClaimedEvent
import app.util.AppUtils2
import app.util.ToastUtil
import app.ui.tip.FreeVipDialog
import app.ui.tip.FreeVipManager
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.FreeVipCheckResp
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.ui.phone.activity.ELoginActivity
import com.lorvevia.ergedd.ui.phone.activity.PhoneNumberVerifyActivity
import com.lorvevia.ergedd.ui.phone.activity.VerifyCodeActivity
import com.brironix.ergedd.api.Api
import de.greenrobot.event.EventBus
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils

object FreeVipUtil {
    /**
     * Set true at the start of a check. It is cleared on every synchronous exit, or later in the
     * server callbacks when `checkCanGetVip` is used; while it is true, further calls only report
     * dismissal.
     */
    private var checking = false
    /**
     * Set true by any dialog's confirm and false by its dismiss; while true, a check ends at once
     * with `onDismiss`.
     */
    private var claimed = false

    fun checkAndShowVip(
        activity: Activity,
        showNotSatisfyNotice: Boolean,
        listener: FreeVipListener?
    ) {
        // Re-entrant or concurrent calls end here without clearing `checking`, because the call
        // already running owns it.
        if (checking) {
            listener?.onDismiss()
            return
        }
        checking = true
        if (claimed) {
            checking = false
            listener?.onDismiss()
            return
        }
        if (!AppUtils2.isLoggedIn()) {
            checking = false
            listener?.onDismiss()
            return
        }
        // With no cached expiry the decision is left to the server, and `checking` stays true
        // until that request calls back.
        if (User.current.free_vip_expire_at.isNullOrEmpty()) {
            checkCanGetVip(activity, showNotSatisfyNotice, listener)
            return
        }

        val expireAt = TimeUtils.string2Millis(User.current.free_vip_expire_at)
        // The expired test comes first, so a negative gap never reaches the expiring branch. For
        // example, with serviceTime 1,000,000 and expireAt 50,000,000, the gap of 49,000,000 ms is
        // under 86,400,000, so the expiring dialog is chosen.
        when {
            User.current.serviceTime > expireAt -> {
                // 显示已过期弹窗
                if (User.current.show_free_vip_dialog) {
                    // The second argument is 2 here, 1 in the expiring branch and 0 after a
                    // successful claim.
                    FreeVipDialog(
                        activity,
                        2,
                        ExpiredListener(listener)
                    ).show();
                    reportVipShown()
                } else {
                    listener?.onDismiss()
                }
                // `checking` is cleared right after the dialog is shown, not when it closes.
                checking = false
            }
            (expireAt - User.current.serviceTime) < 24 * 60 * 60 * 1000L -> {
                // 显示即将到期弹窗
                if (User.current.show_free_vip_dialog) {
                    FreeVipDialog(
                        activity,
                        1,
                        ExpiringListener(listener)
                    ).show();
                    reportVipShown()
                } else {
                    listener?.onDismiss()
                }
                checking = false
            }
            else -> {
                checking = false
                listener?.onDismiss()
            }
        }
    }

    fun reportVipShown() {
        // The outcome is ignored, because `ReportApiListener` has empty handlers.
        Api.getUserServiceStatic().deleteFreeVipDialog().enqueue(ReportApiListener())
    }

    fun checkCanGetVip(
        activity: Activity,
        showNotSatisfyNotice: Boolean,
        listener: FreeVipListener?
    ) {
        Api.getUserServiceStatic().getFreeVipStatus()
            .enqueue(object : BaseApiListener<FreeVipCheckResp>() {
                // Left empty because the response is handled in `onApiSuccessAllData`, which also
                // gives access to the server message.
                override fun onApiSuccess(data: FreeVipCheckResp?) {
                }

                override fun onApiSuccessAllData(responseBean: ApiResponse<FreeVipCheckResp>?) {
                    checking = false
                    val checkResponse = responseBean?.data
                    // A missing body, or `take` being false, both count as not granted.
                    if (checkResponse != null && checkResponse.take) {
                        // 发放会员成功，发送通知、弹窗提示
                        EventBus.getDefault().post(RewardClaimedEvent())
                        FreeVipDialog(activity, 0, ClaimSuccessListener(listener)).show()
                    } else {
                        listener?.onDismiss()
                        if (showNotSatisfyNotice) {
                            // 登录相关页面在最上层时，等该页面销毁后再提示
                            val topActivity = ActivityUtils.getTopActivity()
                            val activityName = topActivity.javaClass.simpleName
                            if (arrayOf(
                                    ELoginActivity::class.java.simpleName,
                                    VerifyCodeActivity::class.java.simpleName,
                                    PhoneNumberVerifyActivity::class.java.simpleName
                                ).contains(activityName) && topActivity is ComponentActivity
                            ) {
                                // The observer removes itself on first destroy, so the toast is
                                // shown only once per screen.
                                topActivity.lifecycle.addObserver(object : LifecycleObserver {
                                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                    fun onDestroy() {
                                        topActivity.lifecycle.removeObserver(this)
                                        val errorMessage =
                                            responseBean?.message
                                                ?: topActivity.getString(R.string.adv_only_to_new_user_you_cant_get_free_vip)
                                        ToastUtil.showMessage(errorMessage)
                                    }
                                })
                            } else {
                                val errorMessage = responseBean?.message
                                    ?: activity.getString(R.string.adv_only_to_new_user_you_cant_get_free_vip)
                                ToastUtil.showMessage(errorMessage)
                            }
                        }
                    }
                }

                override fun onApiFailure(code: ApiErrorMessage?) {
                    // On failure no notice is shown, whatever `showNotSatisfyNotice` says.
                    checking = false
                    listener?.onDismiss()
                }
            })
    }

    /**
     * Wraps the caller's listener for the expired dialog and records confirm or dismiss in
     * `claimed`.
     */
    private class ExpiredListener(
        private val listener: FreeVipListener?
    ) : FreeVipListener {
        override fun onConfirm() {
            claimed = true
            listener?.onConfirm()
        }

        override fun onDismiss() {
            listener?.onDismiss()
            // The caller is notified before `claimed` is cleared, while `ClaimSuccessListener`
            // clears it first.
            claimed = false
        }

    }

    private class ExpiringListener(
        private val listener: FreeVipListener?
    ) : FreeVipListener {
        override fun onConfirm() {
            claimed = true
            listener?.onConfirm()
        }

        override fun onDismiss() {
            listener?.onDismiss()
            claimed = false
        }

    }

    private class ClaimSuccessListener(
        private val listener: FreeVipListener?
    ) : FreeVipListener {
        override fun onConfirm() {
            claimed = true
            listener?.onConfirm()
        }

        override fun onDismiss() {
            claimed = false
            listener?.onDismiss()
        }
    }

    /**
     * Result of the shown-dialog report; both outcomes are ignored.
     */
    private class ReportApiListener : BaseApiListener<Any>() {
        override fun onApiSuccess(responseBean: Any?) {
        }

        override fun onApiFailure(code: ApiErrorMessage?) {
        }
    }

    interface FreeVipListener : FreeVipManager.Callback2 {
        fun onConfirm()
        /**
         * A `Callback2` show event is forwarded to `onConfirm`, so implementers handle showing and
         * confirming in one method.
         */
        override fun onShow() = onConfirm()
    }
}
