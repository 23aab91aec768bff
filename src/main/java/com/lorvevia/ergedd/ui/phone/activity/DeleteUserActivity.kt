/*
 * Explains account deletion and sends the delete request when the user confirms. VIP users get a
 * message instead of a request. For everyone else, a successful reply closes this page and then
 * calls LogoutManager.logout(), while a failure leaves the page open.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.router.Router
import app.util.LogoutManager
import app.util.ToastUtil
import app.tracking.ViewClickTracker
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.brironix.ergedd.api.Api
import kotlinx.android.synthetic.main.activity_delete_user.*

class DeleteUserActivity : UIBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_user)
        applyStatusBarColors(R.color.color_F8F8F8, R.color.black)
        Router.getInstance().inject(this)
        initViews()
        initData()
    }


    fun initViews() {
        title_back.setOnClickListener {
            ViewClickTracker.onClick(it)
            onBackPressed()
        }
        title_text.setText(R.string.logout_user_text)
        hideSplitView()
        // The phrase to color is looked up in the resource text at run time, and the span ends 4
        // characters after its start, which is the phrase's length.
        var value = getString(R.string.delete_user_info1)
        var spanString = SpannableStringBuilder(value)
        // Highlight the warning phrase in the description
        spanString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_FF6F2B)),
                value.indexOf("无法恢复"),
                value.indexOf("无法恢复") + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv1.text = spanString
        tvDeleteUser.setOnClickListener {
            ViewClickTracker.onClick(it)
            // Comparing with true treats a missing user or a null is_vip as not VIP, so those
            // users reach the request.
            if(User.current?.is_vip == true){
                ToastUtil.showMessage("您的账号当前拥有付费内容、或正处于会员期内，无法自动注销，请联系客服处理。")
            }else{
                // The String result of this request is not used; only success or failure matters.
                Api.getUserServiceStatic().deleteAccount()
                        .enqueue(object : BaseApiListener<String>() {
                            override fun onApiSuccess(result: String?) {
                                finish()
                                LogoutManager.logout()
                            }

                            // On failure a message is shown, and the page stays open so the user can
                            // retry.
                            override fun onApiFailure(config: ApiErrorMessage?) {
                                ToastUtil.showMessage("注销失败，请稍后重试。")
                            }

                        })
            }
        }
    }

    fun initData() {

    }

}
