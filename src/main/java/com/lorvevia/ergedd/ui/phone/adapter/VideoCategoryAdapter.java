/*
 * Shows a list of video categories, each row with a name and an icon, and highlights one selected
 * row. setCategories fills the adapter's own list and onBindViewHolder binds each row through
 * VideoCategoryViewHolder. selectPosition moves the highlight, and both it and setCategories
 * redraw the whole list. Taps go back through the adapter's listener field, which each holder
 * reads at click time, so a listener set after rows exist still receives clicks.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.VideoCategoryModel;

import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoCategoryAdapter extends RecyclerView.Adapter<VideoCategoryAdapter.VideoCategoryViewHolder> {
    public List<VideoCategoryModel> categories = new ArrayList<>();

    /**
     * Index of the highlighted row; -1 means none, and onBindViewHolder compares it against each
     * bound position.
     */
    public int selectedPosition = -1;

    /**
     * Returns null instead of throwing when position is outside 0 to size-1, for example -1 or
     * size itself.
     */
    public VideoCategoryModel getItem(int position) {
        if (position < 0 || position >= this.getItemCount())
            return null;

        return categories.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoCategoryViewHolder holder, int position) {
        VideoCategoryModel categoryModel = getItem(position);
        // The position is stored before binding so a click on a recycled holder reports the index
        // it was last bound to.
        holder.setPosition(position);
        holder.bind(categoryModel);
        holder.applySelected(selectedPosition == position);
    }

    @NonNull
    @Override
    public VideoCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoCategoryViewHolder(parent.getContext(), parent);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to data do not show here;
     * null or empty input just empties it. selectedPosition is left as it was.
     */
    public void setCategories(List<VideoCategoryModel> data) {
        categories.clear();
        if (data != null && data.size() > 0)
            categories.addAll(data);
        notifyDataSetChanged();
    }

    public class VideoCategoryViewHolder extends RecyclerView.ViewHolder {
        public int position = -1;
        public final TextView nameView;
        public ImageView icon;

        public View indicator;
        public VideoCategoryModel model;
        public Context context;

        public final View container;


        public VideoCategoryViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.video_category_item_layout, parent, false));
            this.context = context;
            icon = itemView.findViewById(R.id.tv_skill);
            indicator = itemView.findViewById(R.id.v_indicator);
            container = itemView.findViewById(R.id.container_skill);
            nameView = itemView.findViewById(R.id.tv_text_skill);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens while no listener is set.
                    if (listener != null) {
                        listener.onCategoryClicked(position, model);
                    }
                }
            });
        }

        public final String validateName(String name) {
            TextUtils.isEmpty(name);
            return name;
        }

        /**
         * The tag is set before loading, so a later rebind with the same url, as happens on every
         * selectPosition redraw, returns early instead of calling the image loader again.
         */
        public final void loadIcon(ImageView icon, String url) {
            // skip reloading when the view already shows this url
            if (icon.getTag() != null && icon.getTag().equals(url))
                return;

            icon.setTag(url);
            ImageLoader.loadImageWithPlaceholder(url, icon, true, R.drawable.default_video_image);
        }

        public void bind(VideoCategoryModel category) {
            // A null category leaves the previous name, icon and model in place.
            if (category == null) return;

            model = category;
            nameView.setText(validateName(model.name));
            loadIcon(icon, model.icon);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Selected rows get a white background and a visible indicator; other rows get a
         * transparent background, and the indicator is removed from layout with GONE.
         */
        public void applySelected(boolean b) {
            container.setBackgroundColor(context.getResources().getColor(b ? R.color.white : R.color.transparent));
            indicator.setVisibility(b ? View.VISIBLE: View.GONE);
        }
    }

    public OnCategoryClickListener listener;

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range positions return false and keep the old selection; otherwise the whole list is
     * redrawn so both the old and the new row update.
     */
    public boolean selectPosition(int position) {
        if (position < 0 || position >= this.getItemCount())
            return false;
        selectedPosition = position;
        notifyDataSetChanged();
        return true;
    }

    public interface OnCategoryClickListener {
        void onCategoryClicked(int position, VideoCategoryModel model);
    }
}
