/*
 * A row of three album tiles. bindItems shows the slice of a playlist list that starts at offset,
 * one model per tile, and passes the tracking values set through the setters to each tile. Tiles
 * past the end of the list keep their place in the layout but are hidden.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

import java.util.List;

public class AudioAlbumItemRow extends RelativeLayout {

    /**
     * The order of these ids fixes which tile shows offset+0, offset+1 and offset+2.
     */
    @BindViews({
            R.id.audio_album_item_0,
            R.id.audio_album_item_1,
            R.id.audio_album_item_2,
    })
    public AudioAlbumItemView[] audioAlbumItemViews;

    public AudioAlbumItemRow(Context context) {
        super(context);
        initView();
    }

    public AudioAlbumItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioAlbumItemRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * These are copied into each tile at bind time, so they must be set before bindItems. Later
     * changes do not reach tiles already bound.
     */
    public String pv,ac, key;
    public int type;
    public String channel;

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.audio_album_item_row, this);
        ButterKnife.bind(this);
    }

    public void bindItems(List<AudioPlaylistModel> models, int offset) {

        // An empty list hides the whole row. A later non-empty bind makes it visible
        // again.
        if (models == null || models.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // With 7 models and offset 6, the first tile shows model 6 and the other two are hidden.
        // Offset 3 fills all three tiles with models 3 to 5.
        for (int i = 0; i < audioAlbumItemViews.length; ++i) {
            int modelIndex = offset + i;
            if (modelIndex < models.size()) {
                audioAlbumItemViews[i].setVisibility(VISIBLE);
                audioAlbumItemViews[i].bind(models.get(modelIndex));
                // The absolute list index, not the tile index, is passed as the position.
                audioAlbumItemViews[i].setTrackInfo(pv, ac, modelIndex, key, type, channel);
            } else {
                // INVISIBLE rather than GONE keeps the space of the missing tiles in the layout.
                audioAlbumItemViews[i].setVisibility(INVISIBLE);
            }
        }
    }


    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setType(int type) {
        this.type = type;
    }
}
