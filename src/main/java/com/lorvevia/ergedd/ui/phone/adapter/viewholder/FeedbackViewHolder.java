/*
 * Shows one feedback entry: the question, an optional reply line with its arc decoration, and a
 * processed or processing status. Row taps go to an ItemBinder. The listener is installed in bind,
 * so bind must run before a click can be reported.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.FeedbackItemModel;
import com.lorvevia.ergedd.view.CommonTextView;

import app.course.listener.ItemBinder;
import app.tracking.ViewClickTracker;

public class FeedbackViewHolder extends RecyclerView.ViewHolder {
    public final TextView suggestText;
    public final CommonTextView statusText;
    public final TextView replyText;
    public final View replyArcView;

    public FeedbackViewHolder(@NonNull View itemView) {
        super(itemView);
        suggestText = itemView.findViewById(R.id.tv_suggest);
        statusText = itemView.findViewById(R.id.tv_status);
        replyText = itemView.findViewById(R.id.tv_reply);
        replyArcView = itemView.findViewById(R.id.view_reply_arc);
    }

    public void bind(FeedbackItemModel item, int position, ItemBinder listener, int count) {
        suggestText.setText(item.question);
        // TextUtils.isEmpty is true for a null reply as well as an empty one, so either case hides
        // the reply text and its arc together. Both branches set visibility, so a recycled row
        // never keeps the previous entry's state.
        if (TextUtils.isEmpty(item.reply)) {
            replyText.setVisibility(View.GONE);
            replyArcView.setVisibility(View.GONE);
        } else {
            replyText.setText("客服回复：" + item.reply);
            replyText.setVisibility(View.VISIBLE);
            replyArcView.setVisibility(View.VISIBLE);
        }
        // The status view's selected flag follows is_reply along with its label, so any
        // state-based styling matches the text.
        if (item.is_reply) {
            statusText.setText(R.string.processed);
            statusText.setSelected(true);
        } else {
            statusText.setText(R.string.processing);
            statusText.setSelected(false);
        }
        // A new listener replaces the old one on every bind, so a recycled row reports the item
        // and position from its latest bind. The tracker runs even when no binder is supplied.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                if (listener != null) {
                    listener.bindItem(itemView, item, position);
                }
            }

        });
    }

}
