/*
 * Binds ProfileDownloadAlbumFragment to its layout. The constructor looks up each @BindView view
 * in the source view, assigns it to the fragment field, and wires the four @OnClick methods
 * through DebouncingOnClickListener. The clickable views are kept in fields so that unbind can
 * detach their listeners, null the fragment's view fields and drop the target. The ButterKnife
 * Utils lookups throw when a required id is absent from the layout, so the layout must contain
 * every id listed here.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ProfileDownloadAlbumFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    public ProfileDownloadAlbumFragment target;

    /**
     * Held only so that unbind can remove the click listeners.
     */
    public View deleteView;
    public View selectAllView;
    public View cleanCacheView;
    public View settingView;

    @UiThread
    public ProfileDownloadAlbumFragment_ViewBinding(final ProfileDownloadAlbumFragment fragment, View source) {
        this.target = fragment;

        fragment.mRvDownloadList = Utils.findRequiredViewAsType(source, R.id.rv_profile_download_list, "field 'mRvDownloadList'", RecyclerView.class);
        fragment.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.img_profile_list_empty, "field 'mEmptyImage'", ImageView.class);
        fragment.mEmptyReminderText = Utils.findRequiredViewAsType(source, R.id.tv_list_empty_reminder, "field 'mEmptyReminderText'", TextView.class);
        // One lookup serves both the field and the click handler; the description names both so a
        // missing-view error mentions each use.
        View view = Utils.findRequiredView(source, R.id.tv_profile_delete, "field 'mDeleteText' and method 'onDeleteAllClick'");
        fragment.mDeleteText = Utils.castView(view, R.id.tv_profile_delete, "field 'mDeleteText'", TextView.class);
        this.deleteView = view;
        // DebouncingOnClickListener collapses rapid repeated taps into one call of the fragment
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onDeleteAllClick();
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.tv_profile_select_all, "field 'mSelectAllText' and method 'selectAllClick'");
        fragment.mSelectAllText = Utils.castView(view1, R.id.tv_profile_select_all, "field 'mSelectAllText'", TextView.class);
        this.selectAllView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.selectAllClick();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.cache_clean, "field 'cleanCacheText' and method 'onCleanCacheClick'");
        fragment.cleanCacheText = Utils.castView(view2, R.id.cache_clean, "field 'cleanCacheText'", TextView.class);
        this.cleanCacheView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onCleanCacheClick(view);
            }
        });
        // mEditFrame and topBar are declared as plain View, so no cast is needed.
        fragment.mEditFrame = Utils.findRequiredView(source, R.id.rlayout_profile_edit_frame, "field 'mEditFrame'");

        fragment.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");

        // The settings view has no field in the fragment; it is bound only for its click handler.
        View view3 = Utils.findRequiredView(source, R.id.setting, "method 'settingClick'");
        this.settingView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.settingClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileDownloadAlbumFragment target = this.target;
        // A second unbind call throws instead of touching fields that are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared first, so the null check above rejects any later call; then
            // the fragment's view fields are nulled so the views are no longer referenced.
            this.target = null;
            target.mRvDownloadList = null;
            target.mEmptyImage = null;
            target.mEmptyReminderText = null;
            target.mDeleteText = null;
            target.mSelectAllText = null;
            target.cleanCacheText = null;
            target.mEditFrame = null;
            target.topBar = null;
            // Each listener is removed before its reference is dropped, so the views no longer
            // call into the fragment.
            this.deleteView.setOnClickListener(null);
            this.deleteView = null;
            this.selectAllView.setOnClickListener(null);
            this.selectAllView = null;
            this.cleanCacheView.setOnClickListener(null);
            this.cleanCacheView = null;
            this.settingView.setOnClickListener(null);
            this.settingView = null;
        }
    }
}
