/*
 * Shows a horizontal, scrollable strip of colour swatches whose first slot is a random-colour
 * button, and reports which one the user picks. The constructor turns colorResIds into ColorModel
 * entries, and onFinishInflate finds the recyclerview_color child and attaches a ColorAdapter to
 * it, so that child must be in the inflated layout before setCurrentColorPosition is called. A tap
 * goes from a view holder to the adapter's OnColorClickListener, then to onColorSelected, which
 * updates currentPosition, tells the ColorChangeListener and redraws the highlight.
 * currentPosition and the adapter's selectedPosition both start at 0, so the random button begins
 * as the selected item.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.color.bean.ColorModel;
import com.lorvevia.ergedd.ui.color.listener.ColorChangeListener;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择layout
 */
public class ColorSelectLayout extends LinearLayout {

    /**
     * Built once in the constructor with one entry per colorResIds element, in the same order, so
     * list index equals adapter position.
     */
    private final List<ColorModel> colorModels;

    public interface OnColorClickListener {
        /**
         * For a swatch, colorRes carries the colour value already resolved through
         * Resources.getColor, not a resource id; the random button sends -1.
         */
        void onColorClick(int position, int colorRes);
    }

    /**
     * Index 0 becomes the random button, whose holder never draws its colour, so swatches start at
     * index 1; the 24 entries give one button plus 23 swatches.
     */
    public static final int[] colorResIds = {R.color.black, R.color.black, R.color.color_F33C33, R.color.color_FB933D, R.color.color_FFF44E, R.color.color_7BD337, R.color.color_76E3FB, R.color.color_4A87F7
            , R.color.color_797979, R.color.color_ccc, R.color.color_F41E24, R.color.color_FB4E95, R.color.color_FDC6D8, R.color.color_F7DEC4, R.color.color_FEB945, R.color.color_FED950
            , R.color.color_123795, R.color.color_54B6F9, R.color.color_45842F, R.color.color_C2EB51, R.color.color_EEFF74, R.color.color_B789FF, R.color.color_611109, R.color.color_93511C};

    /**
     * Starts at 0, so tapping the random button before any other selection is ignored by
     * onColorSelected.
     */
    private int currentPosition = 0;

    private Context context;

    private RecyclerView recyclerView;

    private ColorAdapter adapter;

    private ColorChangeListener colorChangeListener;

    public ColorSelectLayout(Context context) {
        this(context, null);
    }

    public ColorSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ColorSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        colorModels = new ArrayList<>(colorResIds.length);
        for (int colorRes : colorResIds) {
            colorModels.add(new ColorModel(colorRes));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.recyclerview_color);
        initAdapter();
    }

    /**
     * The adapter gets its click listener before it is attached, so every holder it binds forwards
     * taps here.
     */
    private void initAdapter() {
        adapter = new ColorAdapter(colorModels);
        adapter.setOnColorClickListener((position, colorRes) -> {
            onColorSelected(position, colorRes);
        });
        // Stable ids are safe because getItemId returns the position and the list never changes
        // after construction.
        adapter.setHasStableIds(true);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The listener is notified before the adapter redraws, so it runs while the old item still
     * looks selected.
     */
    private void onColorSelected(int position, int colorRes) {
        //已经选择过的
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(position, colorRes);
        }
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * 外部指定某个颜色为当前颜色
     */
    public void setCurrentColorPosition(int currentPosition) {
        if (currentPosition == this.currentPosition) {
            return;
        }
        this.currentPosition = currentPosition;
        recyclerView.smoothScrollToPosition(currentPosition);
        adapter.setSelectedPosition(currentPosition);
        adapter.notifyDataSetChanged();
    }

    public static class ColorAdapter extends RecyclerView.Adapter {

        private List<ColorModel> colorModels;

        private int selectedPosition;

        private OnColorClickListener clickListener;

        /**
         * Copies the models into its own list, so later changes to the caller's list do not reach
         * the adapter.
         */
        public ColorAdapter(List<ColorModel> colorModels) {
            this.colorModels = new ArrayList<>();
            this.colorModels.addAll(colorModels);
        }

        /**
         * Every item is redrawn because both the old and the new selected item must change look.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return colorModels.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 makes onCreateViewHolder inflate the random-button layout.
            if (position == 0) { //第一个为随机按钮
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The listener is set again on every bind because holders are recycled across
            // positions and types.
            if (holder instanceof ColorItemViewHolder) {
                ((ColorItemViewHolder) holder).bindListener(clickListener);
                ColorItemViewHolder.bindItem((ColorItemViewHolder) holder, position, selectedPosition, colorModels.get(position).colorRes);
            } else if (holder instanceof RandomColorViewHolder) {
                ((RandomColorViewHolder) holder).bindListener(clickListener);
                RandomColorViewHolder.bindItem((RandomColorViewHolder) holder, position, selectedPosition);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_random_item, parent, false);
                return new RandomColorViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
                return new ColorItemViewHolder(itemView);
            }
        }

        public void setOnColorClickListener(OnColorClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Keeps the position and colour it was last bound to, so a tap reports the item it currently
     * shows.
     */
    public static class ColorItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;

        private int colorRes;

        private final ImageView checkedView;

        private final ImageView lumpView;

        private final ImageView bgView;

        private final Resources resources;

        private Context context;

        private OnColorClickListener clickListener;

        /**
         * The private constructor means only ColorAdapter.onCreateViewHolder creates these
         * holders.
         */
        private ColorItemViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            itemView.setOnClickListener(this);
            checkedView = itemView.findViewById(R.id.color_checked);
            lumpView = itemView.findViewById(R.id.lump_color);
            bgView = itemView.findViewById(R.id.color_bg);
            resources = context.getResources();
        }

        public static void bindItem(ColorItemViewHolder itemViewHolder, int position, int selectPosition, int colorRes) {
            itemViewHolder.bind(position, selectPosition, colorRes);
        }

        private void bind(int position, int selectPosition, int colorRes) {
            this.position = position;
            this.colorRes = colorRes;
            // Only the selected swatch shows the background image, tinted with its own colour;
            // other swatches hide it, and GONE removes it from layout.
            if (selectPosition == position) {
                Drawable wrapDrawable = createTintedDrawable(context, R.drawable.draw_icon_color_select_bg, colorRes);
                bgView.setImageDrawable(wrapDrawable);
                bgView.setVisibility(VISIBLE);
            } else {
                bgView.setVisibility(GONE);
            }
            lumpView.setBackgroundColor(resources.getColor(colorRes));
            // The checked marker is selected only on the selected swatch, so recycled holders
            // clear a stale mark.
            checkedView.setSelected(position == selectPosition);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The resource id is resolved to a colour value here, so the listener gets a
                // colour int.
                clickListener.onColorClick(position, resources.getColor(colorRes));
            }
        }
        /**
         * Returns null when the drawable resource cannot be loaded, and ImageView.setImageDrawable
         * then shows no image.
         */
        public Drawable createTintedDrawable(Context context, int drawableResId, int colorResId) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
            if (drawable != null) {
                // 使用 DrawableCompat.wrap() 来创建一个可变的Drawable
                Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
                // 使用 ContextCompat.getColorStateList() 来获取颜色状态列表
                ColorStateList colorStateList = ContextCompat.getColorStateList(context, colorResId);
                // 设置Drawable的着色列表
                DrawableCompat.setTintList(wrappedDrawable, colorStateList);
                return wrappedDrawable;
            }
            return null;
        }
        public void bindListener(OnColorClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Shown only at position 0; it keeps no colour and reports -1 when tapped.
     */
    private static class RandomColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;

        private final ImageView bgView;

        private Context context;

        private OnColorClickListener clickListener;

        private RandomColorViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            itemView.setOnClickListener(this);
            bgView = itemView.findViewById(R.id.color_bg);
        }

        public static void bindItem(RandomColorViewHolder itemViewHolder, int position, int selectPosition) {
            itemViewHolder.updateSelected(position, selectPosition);
        }


        /**
         * The selected state of the background view is what marks the random button as chosen.
         */
        private void updateSelected(int position, int selectPosition) {
            this.position = position;
            if (position == selectPosition) {
                bgView.setSelected(true);
            } else {
                bgView.setSelected(false);
            }
        }

        public void bindListener(OnColorClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // -1 tells listeners that the random option was picked, since there is no fixed
                // colour.
                clickListener.onColorClick(position, -1);
            }
        }
    }

    /**
     * May be null or left unset, in which case selections only update the highlight.
     */
    public void setOnColorChangeListener(ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }
}
