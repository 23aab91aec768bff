/*
 * Shows a section title above album video rows: bind casts the item to Video and shows its album
 * name, hiding the whole title frame when the video, album or name is missing.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Video;

public class AlbumListStickTitleViewHolder extends RecyclerView.ViewHolder {

    public final TextView videoTypeView;
    public final View typeLayoutView;

    public AlbumListStickTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        // Marks this row with a Boolean true tag; AlbumVideoListViewHolder tags its rows false.
        itemView.setTag(true);
        itemView.getContext();
        videoTypeView = (TextView) itemView.findViewById(R.id.iv_video_type);
        typeLayoutView = itemView.findViewById(R.id.fl_video_type);
    }

    public void bind(Object itemData) {
        // The item must be a Video or null; any other type throws ClassCastException.
        Video video = (Video)itemData;
       if(video!=null && video.getAlbum()!=null && !TextUtils.isEmpty(video.getAlbum().getName())) {
           typeLayoutView.setVisibility(View.VISIBLE);
           videoTypeView.setText(video.getAlbum().getName());
       }else{
           typeLayoutView.setVisibility(View.GONE);
       }
    }
}
