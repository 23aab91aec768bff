/*
 * Shows the header of the search recommendations as one title line, formatted around an album
 * name, with most of the line recoloured by highlightName.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class SearchRecommondHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;

    public SearchRecommondHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.recommond_title);
    }

    public void bind(String albumName, String albumCover, int position) {
        SpannableString spannableName = highlightName(itemView.getContext(), albumName);
        titleText.setText(spannableName);
    }

    public final SpannableString highlightName(Context context, String albumName) {
        String rawText = String.format(context.getString(R.string.search_recommend_span_name), albumName);
        SpannableString spannableString = new SpannableString(rawText);
        // The span runs from index 3 up to, but not including, the last character, so for a
        // 12-character title characters 3 to 10 are coloured. The formatted text needs at least 4
        // characters, or start passes end and setSpan throws.
        spannableString.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.color_FA534F)),
                3, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
