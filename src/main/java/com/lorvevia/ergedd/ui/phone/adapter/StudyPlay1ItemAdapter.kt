/*
 * Lays out plan children as a zig-zag path: rows at even positions sit on the right and rows at
 * odd positions on the left, each inset by a fifth of the shorter screen side. Each node shows one
 * of three states, learned, started or not started, plus a VIP badge when is_vip is set. A tap
 * first checks login. A logged-out user gets a catalog tail stored and a pre-login whose result
 * picks one of two login screens. A logged-in user causes a PlanChildSelectEvent on the default
 * EventBus carrying the child, its position, the container view and pathId.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.DeviceInfo
import app.event.PlanChildSelectEvent
import app.state.AppState
import app.util.AppUtils2
import app.util.LoginManager
import com.airbnb.lottie.LottieAnimationView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.PlanChildren
import com.lorvevia.ergedd.ui.phone.activity.ELoginActivity
import com.lorvevia.ergedd.ui.phone.activity.PhoneNumberVerifyActivity
import de.greenrobot.event.EventBus

class StudyPlay1ItemAdapter : RecyclerView.Adapter<StudyPlay1ItemAdapter.VH>(){
    @JvmField
    val children = arrayListOf<PlanChildren>()
    /**
     * Only forwarded inside PlanChildSelectEvent; a null value is passed on as it is.
     */
    var pathId: String ?= null
    /**
     * Starting value that holds only until the first onCreateViewHolder overwrites it.
     */
    private var itemMargin = AppUtils2.dpToPx(92)

    fun setChildren(data: List<PlanChildren>){
        children.clear()
        children.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // margin is a fifth of the shorter screen side
        val screenWidth = Math.min(DeviceInfo.getScreenWidth(parent.context),DeviceInfo.getScreenHeight(parent.context))
        // Example: a 1080x2340 px screen gives min 1080, so the margin is 216 px; each new holder
        // recomputes this one value, which every row shares.
        itemMargin = screenWidth / 5
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_grade_path, parent, false))
    }

    override fun getItemCount(): Int {
        return children.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val picBook = children[position]
        // Positions 0, 2, 4 get the right rule with rightMargin, and 1, 3 get the left rule with
        // leftMargin; fresh params on each bind keep a recycled row from keeping the other side's
        // rule.
        val params = if (position % 2 == 0) { //偶数，居右
            RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                rightMargin = itemMargin
            }
        } else { //奇数 居左
            RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                leftMargin = itemMargin
            }
        }
        holder.llCommon.layoutParams = params
        // learned is checked first, so a child with both learned and isStart true is drawn as
        // complete.
        if (picBook.learned) {
            holder.ivNoComplete.visibility = View.GONE
            holder.ivStartBg.visibility = View.GONE
            holder.ivStart.visibility = View.GONE
            holder.ivComplete.visibility = View.VISIBLE
            holder.ivStartIcon.visibility = View.GONE

            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = AppUtils2.dpToPx(0)
            holder.ivVip.layoutParams = params
        } else {
            if (picBook.isStart) {
                holder.ivNoComplete.visibility = View.GONE
                holder.ivStartBg.visibility = View.VISIBLE
                holder.ivStart.visibility = View.VISIBLE
                holder.ivComplete.visibility = View.GONE
                holder.ivStartIcon.visibility = View.VISIBLE

                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // The negative margin pulls the VIP badge up 10dp in the started state; the other
                // branches reset it to 0 because a recycled holder may still carry -10.
                params.topMargin = AppUtils2.dpToPx(-10)
                holder.ivVip.layoutParams = params
            } else {
                holder.ivNoComplete.visibility = View.VISIBLE
                holder.ivStartBg.visibility = View.GONE
                holder.ivStart.visibility = View.GONE
                holder.ivComplete.visibility = View.GONE
                holder.ivStartIcon.visibility = View.GONE

                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.topMargin = AppUtils2.dpToPx(0)
                holder.ivVip.layoutParams = params
            }
        }
        // The badge's visibility depends only on is_vip, apart from the learning state.
        if (picBook.is_vip) {
            holder.ivVip.visibility = View.VISIBLE
        } else {
            holder.ivVip.visibility = View.GONE
        }
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view){
        val llContainer by lazy {
            itemView.findViewById<RelativeLayout>(R.id.rl_container)!!
        }
        val llCommon by lazy {
            itemView.findViewById<LinearLayout>(R.id.iv_common_layout)!!
        }
        val ivNoComplete by lazy {
            itemView.findViewById<ImageView>(R.id.iv_common_path_no_complete)!!
        }
        val ivStartIcon by lazy {
            itemView.findViewById<ImageView>(R.id.iv_common_path_start_icon)!!
        }
        val ivStartBg by lazy {
            itemView.findViewById<ImageView>(R.id.iv_common_path_start_bg)!!
        }
        val ivStart by lazy {
            itemView.findViewById<LottieAnimationView>(R.id.iv_common_path_start)!!
        }
        val ivComplete by lazy {
            itemView.findViewById<ImageView>(R.id.iv_common_path_complete)!!
        }
        val ivVip by lazy {
            itemView.findViewById<ImageView>(R.id.iv_common_path_vip)!!
        }
        val rlStatus by lazy {
            itemView.findViewById<RelativeLayout>(R.id.rl_grade_path_status)!!
        }
        val clickListener=View.OnClickListener {
            // position is NO_POSITION when the holder is not bound, and this guard keeps
            // children[position] from being read with -1.
            if (position == RecyclerView.NO_POSITION) return@OnClickListener
            if (!AppUtils2.isLoggedIn()) {
                // The tail is stored before preLogin starts, so it is already set whichever screen
                // the callback opens.
                AppState.setCatalogTail("gradetab_course")
                preLogin(itemView.context)
            } else {
                EventBus.getDefault().post(PlanChildSelectEvent(children[position], position, llContainer,pathId))
            }
        }
        init {
            // Only the node layout takes taps, not the whole row.
            llCommon.setOnClickListener(clickListener)
        }
    }

    /**
     * The callback keeps this context until LoginManager reports the pre-login result.
     */
    private fun preLogin(context: Context) {
        LoginManager.preLogin(PreLoginCallback(context))
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the adapter. Success
     * opens ELoginActivity and failure opens PhoneNumberVerifyActivity, both with the same
     * arguments.
     */
    class PreLoginCallback(private val context: Context) : LoginManager.LoginCallback<String> {
        override fun onSuccess() {
            Log.d("grade", "启动授权页再预登录-预登录成功")
            ELoginActivity.startWithParams(context, 0, 23717113, false)
        }

        override fun onFailure(msg: String) {
            Log.e("grade", "启动授权页再预登录-预登录失败 msg$msg")
            PhoneNumberVerifyActivity.launch(context, 0, 23717113, false)
        }
    }
}
