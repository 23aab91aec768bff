/*
 * Lists an album's audio tracks in a RecyclerView and starts playback through the shared
 * AudioService. Callers fill audios, album and lrcEnabled. Binding compares each position with
 * album.free_view_count to mark member-only rows, and with AudioService's current index, audio and
 * playing state to highlight the active row. A tap passes through network checks in VH.onClick.
 * onItemClick then either shows a buy-membership dialog, tracked with audio and album keys, or
 * hands the whole list to AudioService and plays from the tapped position.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import com.bytedance.applog.tracker.Tracker
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.Audio
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.service.AudioService
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity
import com.lorvevia.ergedd.view.CommonTextView
import com.lorvevia.ergedd.view.UnlockDialog
import com.lorvevia.track.TrackSdk

import app.player.FeatureFlags
import app.util.AppUtils2
import app.util.TextUtil
import app.util.ToastUtil
import app.dialog.MessageDialog

class AudioAdapter : RecyclerView.Adapter<AudioAdapter.VH>() {
    /**
     * This backing list is read by binding and by clicks, and the same instance is handed to
     * AudioService as its playlist.
     */
    val audios = ArrayList<Audio>()
    var album: Album? = null
    /**
     * When true, starting playback also opens LrcActivity.
     */
    var lrcEnabled = true

    fun setSubtitle(subtitle: String) {
    }

    fun setDescription(description: String) {
    }

    /**
     * Produces "audio_<id>_<name>", with the name run through TextUtil.truncate at a limit of 20.
     * A null audio or name contributes empty input to both parts.
     */
    private fun buildAudioKey(audio: Audio?): String {
        return String.format("audio_%s_%s", audio?.id ?: "", TextUtil.truncate(audio?.name ?: "", 20))
    }

    /**
     * Built only from the adapter's album, as "audioalbum_<albumId>_<album name truncated at 20>".
     */
    private fun buildAlbumKey(audio: Audio?): String {
        return String.format("audioalbum_%s_%s", album?.id ?: "", TextUtil.truncate(album?.name ?: "", 20))
    }

    override fun getItemCount(): Int {
        return audios.size
    }

    /**
     * Opens the VIP payment flow with the album id and both keys, then records a buypage_click
     * event tagged click.
     */
    private fun openBuyPage(context: Context, audio: Audio?) {
        val audioKey: String = buildAudioKey(audio)
        val albumKey: String = buildAlbumKey(audio)
        AppUtils2.startVipPayment(context, "${album?.id}", "audio", audioKey, albumKey)
        TrackSdk.onEvent("buy", "buypage_click", "click", audioKey, albumKey)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.tvIndex.text = (position + 1).toString()
        holder.tvName.text = audios[position].name
        holder.tvDuration.text = audios[position].durationText
        // Rows at or past the free count are member-only. Example: free_view_count 3 makes
        // positions 0 to 2 (shown as 1 to 3) free and position 3 onward VIP. With no album the
        // count is 0, so every row is VIP.
        if (position >= (album?.free_view_count ?: 0)) {
            holder.ivPlay.setImageResource(R.drawable.icon_audio_list_vip)
            holder.tvNeedVip.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_FFAF28))
            holder.tvNeedVip.text = "会员"
        } else {
            val controller = AudioService
            // A free row shows the pause icon and trial label only while the service is playing
            // and its current audio's id matches this row. Otherwise the row gets the play icon
            // and an empty label.
            if (controller.isPlaying()) {
                val audio = controller.getCurrentAudio()
                if (audio != null && audios[position].id == audio.id) {
                    holder.ivPlay.setImageResource(R.drawable.icon_audio_list_pause)
                    holder.tvNeedVip.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_939292))
                    holder.tvNeedVip.text = "试听"
                } else {
                    holder.ivPlay.setImageResource(R.drawable.icon_audio_list_play)
                    holder.tvNeedVip.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_42ADB2))
                    holder.tvNeedVip.text = ""
                }
            } else {
                holder.ivPlay.setImageResource(R.drawable.icon_audio_list_play)
                holder.tvNeedVip.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_42ADB2))
                holder.tvNeedVip.text = ""
            }
        }
        val controller = AudioService
        val sel: Boolean
        // Both the index and the id must match, so a row whose position equals the service's index
        // but holds a different audio is not highlighted.
        if (controller.getCurrentIndex() == position) {
            val audio = controller.getCurrentAudio()
            sel = audio != null && audios[position].id == audio.id
        } else {
            sel = false
        }

        if (sel) {
            holder.tvIndex.visibility = View.GONE
            holder.ivAnim.visibility = View.VISIBLE

            val color = ContextCompat.getColor(holder.itemView.context, R.color.color_42ADB2)
            holder.tvName.setTextColor(color)
            holder.tvDuration.setTextColor(color)
            holder.ivDuration.setImageResource(R.drawable.icon_audio_list_duration_sel)

            // The ivAnim drawable in the layout must be an AnimationDrawable or this cast throws.
            // Start and stop are guarded so that rebinding does not restart a running animation.
            val anim = holder.ivAnim.drawable as AnimationDrawable
            if (controller.isPlaying()) {
                if (!anim.isRunning) {
                    anim.start()
                }
            } else {
                if (anim.isRunning) {
                    anim.stop()
                }
            }
        } else {
            holder.tvIndex.visibility = View.VISIBLE
            holder.ivAnim.visibility = View.GONE

            val color = ContextCompat.getColor(holder.itemView.context, R.color.color_939292)
            holder.tvName.setTextColor(color)
            holder.tvDuration.setTextColor(color)
            holder.ivDuration.setImageResource(R.drawable.icon_audio_list_duration)
        }
        // Reattached on every bind; the holder reads its current position at tap time.
        holder.itemView.setOnClickListener(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_audio, parent, false)
        return VH(itemView)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Each view is looked up once per holder on first use, and the !! throws if item_audio
         * lacks the id.
         */
        val ivAnim by lazy { itemView.findViewById<ImageView>(R.id.ivAnim)!! }
        val tvIndex by lazy { itemView.findViewById<CommonTextView>(R.id.tvIndex)!! }
        val tvName by lazy { itemView.findViewById<CommonTextView>(R.id.tvName)!! }
        val ivDuration by lazy { itemView.findViewById<ImageView>(R.id.ivDuration)!! }
        val tvDuration by lazy { itemView.findViewById<CommonTextView>(R.id.tvDuration)!! }
        val ivPlay by lazy { itemView.findViewById<ImageView>(R.id.ivPlay)!! }
        val tvNeedVip by lazy { itemView.findViewById<CommonTextView>(R.id.tvNeedVip)!! }

        private fun onItemClick(vh: VH, adapter: AudioAdapter) {
            // The buy dialog appears only when the row is past the free count, the user is not VIP
            // and has no access to this album. album must be set before such a tap reaches the !!.
            if (vh.bindingAdapterPosition >= (adapter.album?.free_view_count ?: 0)
                    && !User.isVip() && !AppUtils2.hasAlbumAccess(adapter.album!!.id)) {
                // 非会员且未购买该专辑时提示购买会员
                val builder = MessageDialog.Builder()
                builder.setTitle("会员")
                builder.setMessage("该音频需会员播放，是否去购买会员？")
                builder.setOkText("去购买")
                builder.setCancelText("否")
                builder.setLayoutId(R.layout.dialog_content)
                builder.setTouchCancelOutside(true)
                builder.setOkListener(View.OnClickListener { view: View? ->
                    Tracker.onClick(view)
                    // to buy
                    val context: Context = vh.itemView.context
                    // The position is read when the button is pressed, not when the dialog was
                    // built.
                    adapter.openBuyPage(context, adapter.audios[vh.bindingAdapterPosition])
                })
                builder.setCancelListener(View.OnClickListener { view: View? ->
                    Tracker.onClick(view)
                    TrackSdk.onEvent("buy", "buypage_click", "cancel",
                            adapter.buildAudioKey(adapter.audios[vh.bindingAdapterPosition]),
                            adapter.buildAlbumKey(adapter.audios[vh.bindingAdapterPosition]))
                })
                val dialog = builder.create(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
                dialog.show()
                TrackSdk.onEvent("buy", "buypage_show", "audio",
                        adapter.buildAudioKey(adapter.audios[vh.bindingAdapterPosition]),
                        adapter.buildAlbumKey(adapter.audios[vh.bindingAdapterPosition]))
                // Returning here keeps a locked audio from reaching the player.
                return
            }
            val controller = AudioService
            // The playlist, index and album are set before play, so the service starts from the
            // tapped audio.
            controller.setPlaylist(adapter.audios)
            controller.updateCurrentIndex(vh.bindingAdapterPosition)
            controller.updateCurrentAlbum(adapter.album)
            controller.play()

            if (adapter.lrcEnabled) {
                vh.itemView.context.startActivity(
                    Intent(vh.itemView.context, LrcActivity::class.java)
                )
            }
        }

        override fun onClick(v: View?) {
            Tracker.onClick(v)
            // bindingAdapterPosition is -1 while the holder is unbound, and the upper bound keeps
            // the later audios[...] reads inside the list.
            if (bindingAdapterPosition >= 0 && bindingAdapterPosition < audios.size) {
                val action = Runnable { onItemClick(this, this@AudioAdapter) }
                // On a usable network the tap plays at once. If AppUtils2.isMobileTimedOut returns
                // true, FeatureFlags.enabled decides whether a parental confirmation dialog comes
                // first. With no network only a toast appears, and if no check matches, the tap
                // does nothing.
                if (AppUtils2.isNetworkUsable(itemView.context)) {
                    action.run()
                } else if (AppUtils2.isMobileTimedOut(com.blankj.utilcode.util.ActivityUtils.getTopActivity())) {
                    if (!FeatureFlags.enabled) {
                        action.run()
                    } else {
                        // Confirming clears FeatureFlags.enabled, so later taps in this state skip
                        // the dialog and run at once.
                        val dialog = UnlockDialog(
                                com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                                "请确认您是家长",
                                "非 WiFi 缓存将产生流量费用！") { v1 ->
                            FeatureFlags.enabled = false
                            action.run()
                        }
                        dialog.show()
                    }
                } else if (AppUtils2.isNoNetwork(itemView.context)) {
                    ToastUtil.showMessage("网络连接失败")
                }
            }
        }
    }
}
