/*
 * Combines three sections in one list: SyvaZo albums first, then course albums, then the rows of
 * an inner AlbumAdapter. getItemViewType picks the section by position, and onBindViewHolder
 * subtracts the sizes of the earlier sections before indexing. Album rows are created and bound by
 * calling the inner adapter's methods directly. Each setter replaces or extends its data and then
 * refreshes the whole list.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.course.CourseAlbumModel;
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbumModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.CourseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SyvaZoViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SpellAdapter extends RecyclerView.Adapter {

    public AlbumAdapter albumAdapter;
    public List<CourseAlbumModel> courseModels = new ArrayList<>();
    public List<SyvaZoAlbumModel> syvaZoModels = new ArrayList<>();

    public String source;

    public SpellAdapter(Activity activity, String source) {
        this.source = source;
        // The inner adapter creates and binds the album rows for this one; stable ids are turned
        // on and its page name is set to source.
        albumAdapter = new AlbumAdapter(activity, false);
        albumAdapter.setHasStableIds(true);
        albumAdapter.setPageName(source);
    }

    /**
     * Adds to the inner adapter's items, then refreshes this adapter, whose positions depend on
     * them.
     */
    public void addAlbums(List<Album> albums) {
        albumAdapter.addItems(albums);
        notifyDataSetChanged();
    }

    public int getAlbumCount(){
        return  albumAdapter.countValidAlbums();
    }

    /**
     * Replaces the course list; null leaves it empty.
     */
    public void setCourseAlbums(List<CourseAlbumModel> albums){
        courseModels.clear();
        if(albums!=null){
            courseModels.addAll(albums);
        }
        notifyDataSetChanged();
    }

    public void setSyvaZoAlbums(List<SyvaZoAlbumModel> albums){
        syvaZoModels.clear();
        if(albums!=null){
            syvaZoModels.addAll(albums);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // The album section has as many rows as the inner adapter's getItemCount reports.
        return albumAdapter.getItemCount()+courseModels.size()+syvaZoModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 3 for SyvaZo, 1 for course and 2 for albums. With 2 SyvaZo and 3 course items,
        // positions 0-1 are 3, positions 2-4 are 1, and positions 5 onward are 2.
        return  position<syvaZoModels.size()?3:position<syvaZoModels.size()+courseModels.size()?1:2;
    }

    public void setAlbumList(List<Album> albumList) {
        albumAdapter.replaceItems(albumList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type==3) {
            SyvaZoViewHolder syvaZoViewHolder= (SyvaZoViewHolder) holder;
            syvaZoViewHolder.bind(position,syvaZoModels.get(position),source);
        }else  if(type==1){
            CourseViewHolder courseViewHolder= (CourseViewHolder) holder;
            courseViewHolder.bind(position,courseModels.get(position-syvaZoModels.size()),source);
        }else {
            // The album index is the position minus both earlier sections, so position 5 in the
            // example above becomes 0.
            albumAdapter.onBindViewHolder(holder,position-syvaZoModels.size()-courseModels.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        Context context=parent.getContext();
        if(viewType==1){
            return  new CourseViewHolder(context,parent);
        } else if(viewType==3){
            return  new SyvaZoViewHolder(context,parent);
        }
        // Any other type, in practice 2, is passed unchanged to the inner adapter's
        // onCreateViewHolder.
        return  albumAdapter.onCreateViewHolder(parent,viewType);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so a row's id changes whenever an earlier section grows or
        // shrinks.
        return position;
    }

}
