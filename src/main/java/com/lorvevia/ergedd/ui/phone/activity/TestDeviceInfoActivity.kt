/*
 * Builds a diagnostic screen: a full-screen TextView that lists device identifiers, the IP address
 * and the user agent, one "label:value" line each. The values are gathered once in onCreate.
 * Tapping the text copies that same snapshot to the clipboard and shows a toast, so nothing is
 * read again on tap.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView

import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.track.util.DeviceUtil
import com.lorvevia.track.util.SpUtil

import com.bytedance.applog.tracker.Tracker
import app.util.ToastUtil

class TestDeviceInfoActivity : UIBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textView = TextView(this)
        textView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        textView.textSize = 16f
        textView.setBackgroundColor(Color.WHITE)
        textView.setTextColor(Color.BLACK)
        setContentView(textView)
        val sb = StringBuilder()

        // The lambda passes isImeiAllowed's result to DeviceUtil. The next two lines read indexes
        // 0 and 1, so the returned array must hold at least two entries or this throws.
        val ids: Array<String?> = DeviceUtil.getIMEIPrivacyPolicy(this) { isImeiAllowed() }
        sb.append("imei0:").append(ids[0]).append("\n")
        sb.append("imei1:").append(ids[1]).append("\n")
        sb.append("oaid:").append(SpUtil.getInstance(this).oaidMSA).append("\n")
        sb.append("mac:").append(DeviceUtil.getMAcAddressPrivacyPolicy(this) { isMacAllowed() }).append("\n")
        sb.append("androidId:").append(DeviceUtil.getAndroidID(this)).append("\n")
        sb.append("ip:").append(DeviceUtil.getClientIp(this)).append("\n")
        sb.append("ua:").append(DeviceUtil.getUA()).append("\n")

        textView.text = sb.toString()
        // The listener captures sb, which gets no more appends once the text is set, so the copied
        // text always matches what is displayed.
        textView.setOnClickListener { view ->
            Tracker.onClick(view)
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", sb.toString())
            clipboard.setPrimaryClip(clip)
            ToastUtil.showMessage("已复制到剪切板")
        }
    }

    companion object {
        /**
         * Both checks return true unconditionally, so the lambdas passed to DeviceUtil above
         * always report the lookup as allowed.
         */
        private fun isImeiAllowed(): Boolean {
            return  true
        }

        private fun isMacAllowed(): Boolean {
            return true
        }
    }
}
