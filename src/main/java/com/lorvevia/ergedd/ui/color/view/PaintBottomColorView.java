/*
 * Shows a palette of round color swatches read from the color_tool_lump array, laid out by a
 * two-span grid manager built with horizontal orientation. init builds the adapter and grid, reads
 * each color into a ColorModel and hands the list to the adapter. A tap goes from
 * ColorViewHolder.onClick through the adapter's listener to onColorSelected, which records the
 * index, tells the ColorChangeListener and has the adapter redraw with the new selection.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.color.bean.ColorModel;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentGridLayoutManager;
import com.lorvevia.ergedd.view.CircleImageView;
import com.lorvevia.ergedd.view.CommonItemDecoration;

import com.lorvevia.ergedd.ui.color.listener.ColorChangeListener;
import app.util.DensityUtils;
import app.tracking.ViewClickTracker;

import java.util.ArrayList;
import java.util.List;

public class PaintBottomColorView extends RecyclerView {

    /**
     * Kept open after init so that destroy can recycle it.
     */
    public TypedArray colorArray;

    public ColorAdapter adapter;
    /**
     * Starts at 0, as the adapter's selectedPosition does, so swatch 0 shows as selected from the
     * start.
     */
    public int selectedIndex = 0;

    /**
     * Starts as the first palette color; only setColor changes it, not a swatch tap.
     */
    public int currentColor;
    public Context context;

    public int getCurrentColor() {
        return currentColor;
    }

    public void setColor(int color) {
        this.currentColor = color;
    }

    public ColorChangeListener colorChangeListener;

    public PaintBottomColorView(@NonNull Context context) {
        this(context, null);
    }

    public PaintBottomColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PaintBottomColorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * A tap on the swatch already selected returns early. For example, with swatch 3 selected,
     * another tap on 3 does nothing, while a tap on 5 sets selectedIndex to 5, reports (5, color)
     * and redraws.
     */
    private final void onColorSelected(int position, @ColorInt int colorInt) {
        if (position == selectedIndex) {
            return;
        }
        selectedIndex = position;
        if (null != colorChangeListener) {
            // The listener gets the swatch position and its color int.
            colorChangeListener.onColorChanged(position, colorInt);
        }
        adapter.setSelectedPosition(position);
    }

    public final void init() {
        adapter = new ColorAdapter();
        // The second lambda argument is the swatch's color int, taken from ColorModel.colorRes.
        adapter.setOnColorClickListener((position, resId) -> {
            onColorSelected(position, resId);
        });
        // Item ids are positions (see getItemId), so each swatch keeps a fixed id while the list
        // order stays the same.
        adapter.setHasStableIds(true);
        final WrapContentGridLayoutManager layoutManger = new WrapContentGridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        addItemDecoration(new CommonItemDecoration(DensityUtils.dp2px(2), DensityUtils.dp2px(2)));
        setLayoutManager(layoutManger);
        setAdapter(adapter);
        colorArray = getResources().obtainTypedArray(R.array.color_tool_lump);
        final int length = colorArray.length();
        final ArrayList<ColorModel> colors = new ArrayList<>();
        // The first entry becomes the starting color, matching swatch 0; an entry that holds no
        // color reads as 0.
        currentColor = colorArray.getColor(0, 0);
        for (int i = 0; i < length; i++) {
            colors.add(new ColorModel(colorArray.getColor(i, 0)));
        }
        // The adapter is already attached and setColors notifies it, so the swatches appear with
        // no further setAdapter.
        adapter.setColors(colors);
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    /** Gives back the palette's typed array; the view shows no new palette after this. */
    public void destroy() {
        colorArray.recycle();
    }

    public static class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

        public final List<ColorModel> colors;
        public int selectedPosition;
        public OnColorClickListener clickListener;

        public ColorAdapter() {
            colors = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            // The listener is rebound on every bind, so a reused holder always reports to the
            // current listener.
            holder.bind(colors.get(position), position, selectedPosition);
            holder.bindListener(clickListener);
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_tools_lump, parent, false));
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list
         * are not seen.
         */
        public void setColors(List<ColorModel> list) {
            this.colors.clear();
            this.colors.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Redraws every item, so the old selection is cleared without remembering which position
         * it was.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public void setOnColorClickListener(OnColorClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public interface OnColorClickListener {
        void onColorClick(int position, @ColorInt int colorInt);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final CircleImageView circleView;
        public final ImageView bgView;
        public final ImageView starView;
        public final View shadowView;

        public final ImageView transBgView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            itemView.setOnClickListener(this);
            circleView = itemView.findViewById(R.id.lump_color);
            bgView = itemView.findViewById(R.id.color_bg);
            starView = itemView.findViewById(R.id.color_star);
            this.transBgView = itemView.findViewById(R.id.color_trans_bg);
            this.shadowView = itemView.findViewById(R.id.lump_color_shadow);
        }

        public int colorRes;
        public int position;
        public OnColorClickListener listener;
        public Context context;

        /**
         * Saves the position and color so that a later tap can report them.
         */
        public void bind(ColorModel colorModel, int position, int selectedPosition) {
            this.position = position;
            this.colorRes = colorModel.colorRes;
            this.circleView.setCircleBackgroundColor(colorRes);
            this.starView.setVisibility(selectedPosition == position ? VISIBLE : GONE);
            // The selected swatch gets a star, the transparent-background layer and a background
            // tinted with its own color, and loses its shadow; other swatches show only the
            // shadow.
            if (selectedPosition == position) {
                this.bgView.setImageDrawable(tintDrawable(context, R.drawable.paint_ic_color_bg, colorRes));
                this.bgView.setVisibility(VISIBLE);
                this.transBgView.setVisibility(VISIBLE);
                this.shadowView.setVisibility(GONE);
            } else {
                this.bgView.setVisibility(GONE);
                this.transBgView.setVisibility(GONE);
                this.shadowView.setVisibility(VISIBLE);
            }
        }

        public Drawable tintDrawable(Context context, int drawableRes, int tintColor) {
            Drawable drawable = ContextCompat.getDrawable(context,drawableRes);
            if(drawable != null){
                // mutate gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource; a missing resource returns null.
                drawable = DrawableCompat.wrap(drawable).mutate();
                DrawableCompat.setTint(drawable, tintColor);
            }

            return drawable;
        }

        public void bindListener(OnColorClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            ViewClickTracker.onClick(v);
            if (null != listener) {
                // Reports the position and color saved by the last bind.
                listener.onColorClick(position, colorRes);
            }
        }
    }
}
