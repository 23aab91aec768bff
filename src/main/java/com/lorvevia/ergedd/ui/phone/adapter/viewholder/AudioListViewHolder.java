/*
 * Holds the views of one audio list row and formats a track duration into a zero-padded "mm:ss"
 * label. The duration comes in whole units that are split by 60, and the label is hidden when the
 * duration is not positive.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CircleProgressBar;

public class AudioListViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public ImageView downloadView;
    public ImageView playView;
    public CircleProgressBar progressBar;
    public TextView durationView;
    public ImageView chooseView;

    public AudioListViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_audio_list, parent, false));
    }

    public AudioListViewHolder(View view) {
        super(view);
        nameView = itemView.findViewById(R.id.tv_item_audio_name);
        downloadView = itemView.findViewById(R.id.img_item_audio_download);
        playView = itemView.findViewById(R.id.img_item_audio_play);
        progressBar = itemView.findViewById(R.id.cpbar_item_audio_download);
        chooseView = itemView.findViewById(R.id.item_tablet_video_choose);
        durationView = itemView.findViewById(R.id.duration);
    }

    public void setDuration(long duration){
        // A zero or negative duration hides the label instead of showing "00:00".
        if (duration > 0) {
            durationView.setVisibility(View.VISIBLE);
            // Minutes are not capped or split into hours: 125 gives "02:05" and 3725 gives
            // "62:05".
            int min = (int) (duration / 60); //min
            int sec = (int) (duration % 60); //sec
            String minStr;
            // Single digits get a leading zero, so 5 becomes "05", while values of 100 or more
            // print in full.
            if (min < 10) {
                minStr = "0" + min;
            } else minStr = String.valueOf(min);
            String secStr;
            if (sec < 10) {
                secStr = "0" + sec;
            } else secStr = String.valueOf(sec);
            durationView.setText( minStr + ":" + secStr);
        } else {
            durationView.setVisibility(View.GONE);
        }
    }

}
