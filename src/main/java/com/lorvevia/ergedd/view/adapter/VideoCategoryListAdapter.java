/*
 * Adapter for a list of topic rows. onCreateViewHolder inflates the section layout, and each
 * holder forwards taps on the row and on its follow view to an OnTopicActionListener. The holder
 * keeps the topic, position and listener in public fields that the click handlers read at tap
 * time, so whoever fills them must do so before the user can tap.
 */
package com.lorvevia.ergedd.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.TopicBean;

public class VideoCategoryListAdapter extends RecyclerView.Adapter<VideoCategoryListAdapter.VideoCategoryViewHolder> {
    public Context context;


    public VideoCategoryListAdapter(Context context) {
        this.context = context;
    }

    public void setKeyword(String text) {
    }

    @NonNull
    @Override
    public VideoCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_category_item_section_layout, parent, false);
        return new VideoCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoCategoryViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // With a count of zero, RecyclerView never asks this adapter to create or bind a holder.
        return 0;
    }

    public void setOnTopicActionListener(OnTopicActionListener l) {
    }

    public static class VideoCategoryViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView followView;
        public TopicBean topic;
        public int position;
        public OnTopicActionListener listener;

        public VideoCategoryViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ImageView ivImage = itemView.findViewById(R.id.iv_image);
            TextView tvTopicName = itemView.findViewById(R.id.tv_topic_name);
            TextView tvTopicIntro = itemView.findViewById(R.id.tv_topic_intro);
            this.followView = itemView.findViewById(R.id.tv_follow);
            TextView tvFlag = itemView.findViewById(R.id.tv_flag);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder with no listener ignores taps. Topic and position are whatever the
                    // fields hold at that moment, which is null and 0 if they were never set.
                    if (listener != null) {
                        listener.onTopicClick(topic, position);
                    }
                }
            });
            this.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the holder itself, giving the listener access to this row's
                        // followView.
                        listener.onFollowClick(VideoCategoryViewHolder.this, topic, position);
                    }
                }
            });
        }
    }

    /**
     * Receives row taps and follow-view taps from VideoCategoryViewHolder.
     */
    public interface OnTopicActionListener {
        void onTopicClick(TopicBean topic, int position);

        void onFollowClick(VideoCategoryViewHolder viewHolder, TopicBean topic, int pos);
    }
}
