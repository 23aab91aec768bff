/*
 * Step map: a horizontal RecyclerView of SyvaZoModel steps over three cloud views that shake.
 * setData builds the adapter and spacing and starts the clouds. startAnimations restarts the
 * adapter's animation and the clouds, rebuilding any cloud Animation that cancelAnimations
 * discarded. highlightItemDelayed selects a step half a second later, and does nothing if setData
 * has not yet created an adapter.
 */
package com.lorvevia.ergedd.view.syvazo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoModel;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.syvazo.adapter.SyvaZoMapAdapter;

import app.util.AppUtils2;
import app.core.common.dialog.funlearn.callback.FunLearnStepListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SyvaZoMapView extends FrameLayout {

    @BindView(R.id.funlearnmap_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.funlearnmap_cloud1)
    View cloud1View;
    @BindView(R.id.funlearnmap_cloud2)
    View cloud2View;
    @BindView(R.id.funlearnmap_cloud3)
    View cloud3View;

    private SyvaZoMapAdapter adapter;
    private Animation cloud1Anim;
    private Animation cloud2Anim;
    private Animation cloud3Anim;

    public SyvaZoMapView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public SyvaZoMapView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyvaZoMapView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
        // Created here. cancelAnimations nulls them, and startAnimations or setData recreates
        // them.
        createMissingAnimations();
    }

    private void bindViews() {
        ButterKnife.bind(this, inflate(getContext(), R.layout.view_syvazo_map_layout, this));
    }

    /**
     * Fills only null slots, so repeated calls keep the existing Animation objects; each cloud has
     * its own parameters.
     */
    private void createMissingAnimations() {
        if (cloud1Anim == null)
            cloud1Anim = AppUtils2.createHorizontalShakeAnimation(2, 3000, 40);
        if (cloud2Anim == null)
            cloud2Anim = AppUtils2.createHorizontalShakeAnimation(1, 1500, 10);
        if (cloud3Anim == null)
            cloud3Anim = AppUtils2.createHorizontalShakeAnimation(1, 1500, 30);
    }

    /**
     * Nulling after cancel makes the next start build new Animation objects.
     */
    public void cancelAnimations() {
        if (cloud1Anim != null) {
            cloud1Anim.cancel();
            cloud1Anim = null;
        }
        if (cloud2Anim != null) {
            cloud2Anim.cancel();
            cloud2Anim = null;
        }
        if (cloud3Anim != null) {
            cloud3Anim.cancel();
            cloud3Anim = null;
        }
    }

    public void startAnimations() {
        // The adapter is null until setData runs, so before that only the clouds start.
        if (adapter != null)
            adapter.startAnimation();
        createMissingAnimations();
        cloud1View.startAnimation(cloud1Anim);
        cloud2View.startAnimation(cloud2Anim);
        cloud3View.startAnimation(cloud3Anim);
    }

    /**
     * data must not be null, because its size chooses the spacing.
     */
    public void setData(List<SyvaZoModel> data, FunLearnStepListener listener) {
        adapter = new SyvaZoMapAdapter(getContext(), data, listener);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration;
        // With more than four steps the first item starts at a fixed left margin; with four or
        // fewer the row is centered using the screen-based offset.
        if (data.size() > 4) {
            itemDecoration = new SyvaZoItemDecoration(getContext(), data.size(), false);
        } else {
            itemDecoration = new SyvaZoItemDecoration(getContext(), data.size(), true);
        }
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(adapter);
        // Rebuilt here in case cancelAnimations ran; unlike startAnimations, this does not start
        // the adapter's animation.
        createMissingAnimations();
        cloud1View.startAnimation(cloud1Anim);
        cloud2View.startAnimation(cloud2Anim);
        cloud3View.startAnimation(cloud3Anim);
    }

    public void highlightItemDelayed(int position) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // position is captured at the call, but the adapter is read when the delay ends,
                // so a setData during the wait changes which adapter is updated.
                if (adapter != null)
                    adapter.setSelectedPosition(position);
            }
        }, 500);
    }
}
