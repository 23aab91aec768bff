/*
 * Holds the title TextView of a search-results section header, filled by ButterKnife when
 * constructed; it has no bind method of its own.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

public class SearchTitleHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    public TextView title;

    public SearchTitleHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
