/*
 * Shows a free VIP dialog in one of three layouts: trial just granted, under one day left, or
 * already expired. It reports show, close, confirm and purchase clicks to the tracking SDK. The
 * constructor inflates the layout, looks up its views and fills them by type. show() and dismiss()
 * forward to the optional callback so a caller can track whether the dialog is on screen. Purchase
 * goes through AppUtils2.startVipPayment with the shared page and module names held in the
 * companion object.
 */
package app.ui.tip

import android.app.Activity
import android.app.Dialog
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.TextView
import app.state.AppState
import app.util.AppConfigCache
import app.util.AppUtils2
import com.lorvevia.ergedd.R
import com.lorvevia.track.TrackSdk
import app.tracking.ViewClickTracker
import app.util.DensityUtils

import kotlin.math.min

class FreeVipDialog(
    private val activity: Activity,
    private val type: Int,
    private var callback: FreeVipManager.Callback2?
) : Dialog(activity) {
    /**
     * Views are looked up once in init and stay nullable, since Dialog.findViewById returns null
     * for an id missing from the layout; every use goes through a safe call.
     */
    private var titleView: TextView? = null
    private var vipTitleView: TextView? = null
    private var timeView: TextView? = null
    private var infoView: TextView? = null
    private var confirmView: TextView? = null
    private var closeView: View? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_vip_free)
        titleView = findViewById(R.id.tvTitle)
        vipTitleView = findViewById(R.id.tvTitle_vip)
        timeView = findViewById(R.id.tvTime)
        infoView = findViewById(R.id.tvInfo)
        confirmView = findViewById(R.id.tvConfirm)
        closeView = findViewById(R.id.ivClose)
        // 0: free VIP just granted, 2: free VIP expired, otherwise: less than a day left
        when (type) {
            0 -> {
                showFreeVipState()
            }
            2 -> {
                showExpiredState()
            }
            else -> {
                showOneDayLeftState()
            }
        }
        setCanceledOnTouchOutside(false)
        closeView?.setOnClickListener {
            ViewClickTracker.onClick(it)
            // Closing is tracked as "cancel", and dismiss() then notifies the callback.
            TrackSdk.onEvent("function_click", "dialog_click", "viptrial", "cancel".toString(), AppState.getLastView())
            dismiss()
        }
    }

    private fun showExpiredState() {
        // dp2px gives pixels, so the size is set with COMPLEX_UNIT_PX rather than scaled again as
        // sp.
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(24.0f).toFloat())
        titleView?.setText(R.string.your_free_vip_had_expired)
        vipTitleView?.visibility = View.GONE
        timeView?.visibility = View.GONE
        infoView?.setText(R.string.open_vip_to_continue_service)
        confirmView?.setText(R.string.open_vip_now)
        // In the expired and one-day layouts, confirm opens the payment page but does not dismiss
        // the dialog.
        confirmView?.setOnClickListener {
            ViewClickTracker.onClick(it)
            openVipPage()
        }
    }

    private fun showOneDayLeftState() {
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(24.0f).toFloat())
        titleView?.setText(R.string.your_free_vip_had)
        vipTitleView?.visibility = View.GONE
        timeView?.visibility = View.VISIBLE
        timeView?.let {
            val string = activity.getString(R.string.one_day_expired)
            val styledString = SpannableString(string)
            // Enlarges only the first character of the string to 32dp.
            styledString.setSpan(
                AbsoluteSizeSpan(DensityUtils.dp2px(32.0f)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = styledString
        }
        infoView?.setText(R.string.open_vip_to_continue_service)
        confirmView?.setText(R.string.open_vip_now)
        confirmView?.setOnClickListener {
            ViewClickTracker.onClick(it)
            openVipPage()
        }
    }

    private fun showFreeVipState() {
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(25.0f).toFloat())
        titleView?.setText(R.string.congratulations_you_had_free_vip)
        vipTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(25.0f).toFloat())
        vipTitleView?.visibility = View.VISIBLE
        timeView?.visibility = View.VISIBLE
        // The day count comes from remote config and falls back to 3 when no value is cached.
        val date = AppConfigCache.getConfigInt("v3_vip_free_days", 3)
        timeView?.let {
            val string = activity.getString(
                R.string.format_day,
                date
            )
            val span = SpannableString(string)
            val pxSize = DensityUtils.dp2px(38.0f)
            // The span covers as many leading characters as the day count has digits, for example
            // 3 gives 1 character and 15 gives 2, all set to 38dp.
            span.setSpan(AbsoluteSizeSpan(pxSize), 0, date.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = span
        }
        infoView?.setText(R.string.you_can_free_get_service)
        confirmView?.setText(R.string.confirm)
        confirmView?.setOnClickListener {
            ViewClickTracker.onClick(it)
            // Confirming the granted trial is tracked as "click" and just closes the dialog.
            TrackSdk.onEvent("function_click", "dialog_click", "viptrial", "click".toString(), AppState.getLastView())
            dismiss()
        }
    }

    private fun openVipPage() {
        // An empty string is passed as the second argument; pageName and moduleName are companion
        // fields shared by every instance.
        AppUtils2.startVipPayment(activity, "", pageName, "viptrial", moduleName)
        TrackSdk.onEvent("function_click", "dialog_click", "viptrial", "go".toString(), AppState.getLastView())
    }

    override fun show() {
        // When skipped here, onShow is never called, so the callback hears nothing from this
        // dialog.
        if (activity.isFinishing) return
        if (isShowing) return
        // The tracked label follows the type: 0 is "get", 1 is "1", and any other value is "due".
        TrackSdk.onEvent("function_show", "dialog_show", "viptrial", if (type == 0) "get" else if (type == 1) "1" else "due".toString(), AppState.getLastView())
        callback?.onShow()
        super.show()
        window?.let {
            val attrs = it.attributes
            if (attrs != null) {
                // The width is the shorter screen side, so in landscape the dialog stays as wide
                // as it is in portrait.
                attrs.width = min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight())
            }
            it.attributes = attrs
            // A transparent window background lets the layout's own background and corners show.
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun dismiss() {
        // The callback runs before the window is removed, on every dismiss path, including close
        // and confirm.
        callback?.onDismiss()
        super.dismiss()
    }

    companion object {
        /**
         * Mutable and global; a caller can set these before showing so the payment page gets the
         * right source.
         */
        var pageName = "home"
        var moduleName = "home"
    }
}
