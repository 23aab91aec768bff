/*
 * Shows a dialog anchored to the bottom of the screen, sized from the longer screen side, with a
 * close button and a tappable area that dismisses and starts VIP payment. onCreateView sizes the
 * window first, and onViewCreated then hides the system bars and sizes the VIP image from the same
 * width used for the window.
 */
package com.lorvevia.ergedd.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.util.DeviceInfo
import app.util.AppUtils2
import app.util.DensityUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.bytedance.applog.tracker.Tracker

class GrownPlanDialog : BaseDialogFragment() {

    var closeButton: ImageView? = null
    var vipLayout: LinearLayout? = null
    var vipImage: ImageView? = null

    val viewCache = mutableMapOf<Int, View>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
        initViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        configureWindow()
        return inflater.inflate(R.layout.dialog_grown_plan, container, false)
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun configureWindow() {
        val dialog = dialog!!
        val window = dialog.window!!
        window.setWindowAnimations(R.style.CacheClearDialogAnimStyle)

        val params = window.attributes
        window.decorView.setPadding(0, 0, 0, 0)
        params.width = getDialogWidth()
        params.height = getDialogHeight()
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    /**
     * Using the longer side keeps the size the same in both orientations. On a 1080 by 2340
     * screen, 2340 * 0.8 = 1872, and 1872 * 360 / 577 in integer math gives 1167.
     */
    fun getDialogWidth() = (Math.max(DeviceInfo.getScreenWidth(requireContext()), DeviceInfo.getScreenHeight(requireContext())) * 0.8).toInt() * 360 / 577

    /**
     * Uses the same base as the width but without the ratio, so 2340 gives 1872.
     */
    fun getDialogHeight() = (0.8 * Math.max(DeviceInfo.getScreenWidth(requireContext()), DeviceInfo.getScreenHeight(requireContext()))).toInt()

    fun initViews(view: View) {
        closeButton = view.findViewById(R.id.close)
        vipLayout = view.findViewById(R.id.grown_plan_vip)
        vipImage = view.findViewById(R.id.grown_plan_vip_image)

        val vipImageWidth = (getDialogWidth() - DensityUtils.dp2px(20f) * 2)
        // The image keeps a width-to-height ratio of 364:361 with integer truncation. If
        // dp2px(20f) returns 60, the width is 1167 - 120 = 1047 and the height is 1047 * 361 / 364
        // = 1038.
        val vipImageHeight = vipImageWidth * 361 / 364
        val vipImageLayoutParams = RelativeLayout.LayoutParams(vipImageWidth, vipImageHeight)
        // If the close button is not found, the image only gets the centring rule and is not
        // placed below anything.
        closeButton?.let { vipImageLayoutParams.addRule(RelativeLayout.BELOW, it.id) }
        vipImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        vipImage?.layoutParams = vipImageLayoutParams

        closeButton?.setOnClickListener { v ->
            Tracker.onClick(v)
            dismiss()
        }

        vipLayout?.setOnClickListener {
            Tracker.onClick(it)
            // Both tap targets dismiss the dialog, and only this one goes on to start payment with
            // the fixed strings below.
            dismiss()
            AppUtils2.startVipPayment(
                requireContext(),
                "",
                "learn",
                "course_vip",
                "learn"
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

}
