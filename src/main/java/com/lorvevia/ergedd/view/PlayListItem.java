/*
 * A playlist row view that inflates its own layout into itself and binds the cover, title and
 * count views with ButterKnife; every constructor goes through initLayout.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

public class PlayListItem extends RelativeLayout {

    @BindView(R.id.cover)
    RoundCornerNetworkImageView cover;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.counts)
    TextView counts;

    public PlayListItem(Context context) {
        super(context);
        initLayout();
    }

    public PlayListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PlayListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Inflation must come before bind, or the required views would not be found. The method is
     * final, so subclasses cannot change it while it runs inside the constructor.
     */
    public final void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_playlist_item, this);
        ButterKnife.bind(this);
    }
}
