/*
 * Renders one game in a download list that can switch into a delete mode. In that mode, tapping a
 * row adds or removes its game from a selection list shared with the adapter and posts selection
 * events on the EventBus. The constructor inflates the row and installs one click listener that
 * reads the game, position and editing fields, so bind must run before clicks and each rebind
 * retargets that same listener. setAdapter must be called before any toggle, because toggle asks
 * the adapter whether the selection is full or empty.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.GameModel;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GameSelectable;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickCallback;

import app.event.ActionEvent;
import app.util.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GameDownloadListHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_choose)
    public ImageView itemChoose;
    @BindView(R.id.game_item_container)
    public LinearLayout gameItemContainer;

    @BindView(R.id.item_work_flag_img)
    public ImageView workFlagImg;

    @BindView(R.id.item_work_img)
    public ImageView workImgView;

    /**
     * Receives plain row taps outside delete mode and may be null.
     */
    public ItemClickCallback listener;
    /** The adapter's selection, shared by all its rows. */
    public List<GameModel> selected;
    /**
     * Asked after each toggle whether all games or none are selected; it stays null until
     * setAdapter runs.
     */
    public GameSelectable adapter;
    public GameModel game;
    public int position;
    public boolean editing;

    protected GameDownloadListHolder() {
        super(null);
    }

    public GameDownloadListHolder(Context context, ViewGroup parent, ItemClickCallback listener, List<GameModel> selected) {
        super(LayoutInflater.from(context).inflate(R.layout.item_download_game, parent, false));
        itemChoose = itemView.findViewById(R.id.item_choose);
        gameItemContainer = itemView.findViewById(R.id.game_item_container);
        workFlagImg = itemView.findViewById(R.id.item_work_flag_img);
        workImgView = itemView.findViewById(R.id.item_work_img);
        this.listener = listener;
        this.selected = selected;
        // In delete mode a tap only toggles the selection. Otherwise it goes to the listener with
        // the game and position from the latest bind.
        gameItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    toggle();
                } else if (GameDownloadListHolder.this.listener != null) {
                    GameDownloadListHolder.this.listener.onItemClick(v, game, position);
                }
            }
        });
    }

    public void setAdapter(GameSelectable adapter) {
        this.adapter = adapter;
    }

    /** In delete mode the choose mark shows whether the game is selected; otherwise the play flag shows. */
    public void bind(GameModel game, int position, boolean editing) {
        this.game = game;
        this.position = position;
        this.editing = editing;
        ImageLoader.loadImageWithPlaceholder(game.getIcon(), workImgView, true, R.drawable.default_audeo_image_square);
        itemChoose.setVisibility(editing ? View.VISIBLE : View.GONE);
        workFlagImg.setVisibility(editing ? View.GONE : View.VISIBLE);
        // The mark is worked out from the shared list on every bind, so a recycled row shows the
        // right state for its new game without keeping its own flag.
        itemChoose.setImageResource(selected.contains(game) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
    }

    /** Toggles this game in the selection, then posts all, none, or the partial count, as the other cache lists do. */
    public void toggle() {
        // remove returns false when the game was absent, so a selected game is removed and an
        // unselected one is added, and toggling never adds the same game twice.
        if (!selected.remove(game)) {
            selected.add(game);
        }
        itemChoose.setImageResource(selected.contains(game) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
        // With three games all selected, the all-selected event is posted with count 3. After one
        // is deselected the adapter reports neither full nor empty, so both partial events are
        // posted with count 2.
        if (adapter.isAllSelected()) {
            EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ALL_SELECTED", selected.size(), "GAME"));
        } else if (adapter.isSelectionEmpty()) {
            EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", selected.size(), "GAME"));
        } else {
            EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", selected.size(), "GAME"));
            EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_NOT_ALL_SELECTED", selected.size(), "GAME"));
        }
    }
}
