package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One video row of an AI video group (AiListVideoAdapter): the category list's video row, whose
 * divider the group's last row hides.
 */
public class AiListVideoItemHolder<T> extends VideoCategoryVerticalHolderV2<T> {

    public AiListVideoItemHolder(Activity activity, ViewGroup parent, int resource, String pageName, String sourceName) {
        super(activity, parent, resource, pageName, sourceName);
    }

    public void bind(T t, int position, boolean last) {
        bind(t, position);
        dividerView.setVisibility(last ? View.GONE : View.VISIBLE);
    }
}
