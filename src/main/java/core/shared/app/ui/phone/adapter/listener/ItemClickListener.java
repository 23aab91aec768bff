package core.shared.app.ui.phone.adapter.listener;

import com.lorvevia.ergedd.data.ChildSongBannerItemModel;

/**
 * A tap on a picture of a song playlist's banner (ChildSongTopBannerViewHolder, ChildSongTopItemViewHolder).
 */
public interface ItemClickListener {
    void onItemClick(ChildSongBannerItemModel model);
}
