/*
 * Shows one search recommendation with the part matching the query coloured, and reports taps to
 * an ItemBinder.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

import app.course.listener.ItemBinder;
import app.tracking.ViewClickTracker;

public class SearchRecommondViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public SearchRecommondViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.recommond_text);
    }

    public void bind(String text, String highlight, int position, ItemBinder listener, int count) {
        SpannableString spannableText = highlight(itemView.getContext(), text, highlight);
        textView.setText(spannableText);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                if (listener != null) {
                    // The binder receives the full recommendation string and the position minus
                    // one, so adapter position 1 is reported as 0.
                    listener.bindItem(itemView, highlight, position - 1);
                }
            }
        });
    }

    public final SpannableString highlight(Context context, String text, String highlight) {
        // The spannable holds the highlight argument, and the text argument is the piece searched
        // for inside it. For text "ab" and highlight "xaby", indexOf returns 1, so characters 1
        // and 2 are coloured.
        SpannableString spannableString = new SpannableString(highlight);
        // If either string is null or empty, or no match is found, the string comes back
        // uncoloured. Only the first match is ever coloured.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(highlight)) {
            int start = highlight.indexOf(text);
            if (start != -1) {
                int end = start + text.length();
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_FA534F)),
                        start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

}
