/*
 * Lists hot albums below a search history view. Row 0 is always the SearchHistoryView given to the
 * constructor, and each later row shows one album from albums, shifted by one. Taps on an album
 * image go to the OnItemClickListener set through setOnItemClickListener, along with the album and
 * its index in albums.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SearchHotVideoHolder;
import com.lorvevia.ergedd.view.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

public class SearchHotVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public List<Album> albums = new ArrayList<>();
    public Context context;
    public OnItemClickListener listener;
    /**
     * View type of the history row. Album rows use the base adapter's default type, 0, so the two
     * never clash.
     */
    private static final int  TYPE_HISTORY = 0x37;


    public SearchHistoryView historyView;
    public SearchHotVideoAdapter(Context context, SearchHistoryView searchHistoryView) {
        this.context=context;
        this.historyView=searchHistoryView;
    }

    /**
     * Appends to the existing albums without checking for duplicates.
     */
    public void addAlbums(List<Album> albums){
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the history view, so an empty album list still shows it.
        return albums.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)return TYPE_HISTORY;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HISTORY) return;

        if(holder instanceof SearchHotVideoHolder) {
            bindAlbumHolder((SearchHotVideoHolder) holder, position-1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Wraps the given history view in a holder with no binding of its own; onBindViewHolder
        // skips row 0.
        if(viewType ==TYPE_HISTORY)
            return new RecyclerView.ViewHolder(historyView) {
            };
        return new SearchHotVideoHolder(LayoutInflater.from(context).inflate(R.layout.item_search_hot_video_layout,parent,false));
    }

    /**
     * Takes the album index, not the adapter row. Only the image is clickable, and the listener
     * field is read at click time, so a listener set after binding still gets clicks.
     */
    public final void bindAlbumHolder(SearchHotVideoHolder searchHotVideoHolder, int position) {
        searchHotVideoHolder.bind(albums.get(position));
        searchHotVideoHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)listener.onItemClick(albums.get(position),position);
            }
        });
    }

    public interface OnItemClickListener{
        void onItemClick(Album album,int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
       this. listener = listener;
    }
}
