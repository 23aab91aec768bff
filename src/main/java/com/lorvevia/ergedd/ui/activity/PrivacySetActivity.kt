/*
 * Shows the privacy settings page, with a toggle for personal recommendations and a row that opens
 * the system permission page. When the page opens, the toggle shows the value stored in AppPrefs.
 * Each change is posted on the default EventBus and then written back to AppPrefs.
 */
package com.lorvevia.ergedd.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.AppPrefs
import app.event.PersonalRecommendChangedEvent
import app.tracking.ViewClickTracker
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.activity.SystemPermissionActivity
import com.lorvevia.ergedd.ui.phone.activity.TestDeviceInfoActivity
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_privacy_set.*

/**
 * 隐私设置
 */
class PrivacySetActivity : UIBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_set)
        applyStatusBarColors(R.color.color_F8F8F8, R.color.black)
        title_back.setOnClickListener {
            ViewClickTracker.onClick(it)
            onBackPressed()
        }
        title_text.setText(R.string.setting_page_privacy_set)

        // The event is posted before the preference is saved, so subscribers should read the new
        // state from the event's value, not from AppPrefs.
        personal_switch.setOnToggleChanged {
            EventBus.getDefault().post(PersonalRecommendChangedEvent(it))
            AppPrefs.getInstance(this).isOpenPersonalRecommend = it
        }
        // This runs after the listener is attached and takes its initial value from the stored
        // preference.
        personal_switch.setToggle(AppPrefs.getInstance(this).isOpenPersonalRecommend, false)

        system_permission_ly.setOnClickListener {
            ViewClickTracker.onClick(it)
            SystemPermissionActivity.startSystemPermission(this)
        }
        // Long press opens the device info test page
        system_permission_ly.setOnLongClickListener {
            startActivity(Intent(this, TestDeviceInfoActivity::class.java))
            return@setOnLongClickListener true
        }
    }

    companion object Launcher {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacySetActivity::class.java))
        }
    }
}
