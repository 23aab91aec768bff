/*
 * Shows the account and security page, with the current user's avatar, nickname and a version
 * label, plus an entry to account deletion. The page stays open while DeleteUserActivity runs and
 * finishes itself when LogoutDoneEvent arrives.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.content.Intent
import android.os.Bundle
import app.event.LogoutDoneEvent
import app.router.Router
import app.util.ImageLoader
import app.tracking.ViewClickTracker
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import kotlinx.android.synthetic.main.activity_account_safe.*

class AccountSafeActivity : UIBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_safe)
        applyStatusBarColors(R.color.color_F8F8F8, R.color.black)
        Router.getInstance().inject(this)
        initView()
    }

    // Closes this page when the event is received
    fun onEventMainThread(event: LogoutDoneEvent?) {
        finish()
    }

    fun initView() {
        title_back.setOnClickListener {
            ViewClickTracker.onClick(it)
            onBackPressed()
        }
        title_text.setText(R.string.account_and_safe)
        hideSplitView()
        // The avatar and nickname are read once here and are not refreshed while the page stays
        // open.
        ImageLoader.loadCropImage(User.current.avatar, ivPic)
        tvEditName.text=User.current.nick_name
        tvVersion.text= "v3.23.0.release"
        tvDelete.setOnClickListener {
            ViewClickTracker.onClick(it)
            // This page stays open during deletion and closes only when LogoutDoneEvent arrives.
            startActivity(Intent(this@AccountSafeActivity, DeleteUserActivity::class.java))
        }
    }

}
