package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.statistics.PageResourcConstants;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.DownloadVideoActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumViewHolder;

import app.core.AppContextHolder;
import app.event.ActionEvent;
import app.common.core.util.DownloadDeleteHelper;
import app.util.EventTracker;
import app.util.RegionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @描述 带编辑模式的下载专辑列表Adapter
 */
public class DownloadAlbumAdapter extends BaseRecyclerAdapter<Album> {

    public String pageName;
    /**
     * Albums chosen in edit mode. contains and remove rely on Album's equals, and this list
     * supplies the count posted with each selection event.
     */
    public final List<Album> selectedAlbums = new ArrayList<>();

    public DownloadAlbumAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getSelectedCount() {
        return selectedAlbums.size();
    }

    /**
     * Removes every selected album from the displayed items, then passes a separate copy of the
     * selection to DownloadDeleteHelper.deleteAlbums. The selection list and the views are not
     * changed here.
     */
    public void deleteSelected() {
        this.items.removeAll(selectedAlbums);
        ArrayList<Album> deletedAlbums = new ArrayList<>();
        deletedAlbums.addAll(selectedAlbums);
        DownloadDeleteHelper.deleteAlbums(deletedAlbums);
    }

    /**
     * Clearing first keeps each album in the selection at most once, even when selectAll is called
     * again.
     */
    public void selectAll() {
        selectedAlbums.clear();
        selectedAlbums.addAll(items);
    }

    public void clearSelection() {
        selectedAlbums.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always binds with isLastItemEnd false, so rows bound through this path keep their
        // divider visible.
        bindItem(holder, position, false);
    }

    public void bindItem(RecyclerView.ViewHolder viewHolder, final int position, boolean isLastItemEnd) {
        final AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        final Album album = items.get(position);
        // A hidden album is only set to GONE and still keeps its adapter position.
        if (RegionUtil.isCopyrightRestricted() && album.isCopyright_sensitive() == 1) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        String name = album.getName();
        String imageUrl = album.getImage();
        int videoCount = album.getRelatedVideoCounts();
        bindAlbumInfo(isLastItemEnd, holder, name, videoCount);
        holder.setImage(imageUrl);
        //点击事件
        if (isEditMode()) {
            // Listeners and the choose icon are set on every bind because holders are recycled. A
            // reused holder must not keep the previous album's listener or checked state.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the tapped album. For example, with 2 of 3 albums selected, tapping
                    // the third adds it and switches the icon to the selected drawable.
                    // isAllSelected then becomes true, and ACTION_DELETE_ALL_SELECTED is posted
                    // with 3.
                    if (selectedAlbums.contains(album)) {
                        selectedAlbums.remove(album);
                    } else {
                        selectedAlbums.add(album);
                    }
                    holder.chooseView.setImageResource(selectedAlbums.contains(album) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                    if (hasAllSelected(DownloadAlbumAdapter.this)) {
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ALL_SELECTED", getSelectedAlbums(DownloadAlbumAdapter.this).size(), "ALBUM"));
                    } else if (hasNoneSelected(DownloadAlbumAdapter.this)) {
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", getSelectedAlbums(DownloadAlbumAdapter.this).size(), "ALBUM"));
                    } else {
                        // A partial selection posts two events, both carrying the current count.
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", getSelectedAlbums(DownloadAlbumAdapter.this).size(), "ALBUM"));
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_NOT_ALL_SELECTED", getSelectedAlbums(DownloadAlbumAdapter.this).size(), "ALBUM"));
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(v -> onAlbumClick(name, position, album, v));
        }
        holder.chooseView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.chooseView.setImageResource(selectedAlbums.contains(album) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
    }

    /**
     * Reports the click with a one-based position, so position 0 is sent as 1. It then sets the
     * static video-resource marker to local_album and launches DownloadVideoActivity for the album
     * from the application context.
     */
    private void onAlbumClick(String name, int position, Album album, View view) {
        Map<String, Object> extParamsMap = new TrackerBE.Builder()
                .add("name", name)
                .add("position", position + 1)
                .build();
        EventTracker.track(pageName, "album.click", extParamsMap);

        //统计
        PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.local_album.toString();

        //跳转
        DownloadVideoActivity.launch(AppContextHolder.getApplication(), album);
    }

    /**
     * True only for a non-empty selection whose size equals getItemCount(), so an empty adapter
     * never counts as all selected.
     */
    public final boolean isAllSelected() {
        return !selectedAlbums.isEmpty() && selectedAlbums.size() == getItemCount();
    }

    public final boolean isNoneSelected() {
        return selectedAlbums.isEmpty();
    }

    /**
     * Shows the name and a "共N首" count, so videoCount 12 gives 共12首. The divider is hidden only
     * when isTotalLast is true.
     */
    public final void bindAlbumInfo(boolean isTotalLast, final AlbumViewHolder holder,
                               String name, int videoCount) {
        holder.nameView.setText(name);
        holder.countsView.setText("共" + videoCount + "首");
        holder.dividerView.setVisibility((isTotalLast) ? View.GONE : View.VISIBLE);
    }

    /**
     * Static wrappers used by the click listener that read the given adapter's selection state.
     * getSelectedAlbums returns the live list, not a copy.
     */
    public static boolean hasAllSelected(DownloadAlbumAdapter adapter) {
        return adapter.isAllSelected();
    }

    public static boolean hasNoneSelected(DownloadAlbumAdapter adapter) {
        return adapter.isNoneSelected();
    }

    public static List<Album> getSelectedAlbums(DownloadAlbumAdapter adapter) {
        return adapter.selectedAlbums;
    }
}
