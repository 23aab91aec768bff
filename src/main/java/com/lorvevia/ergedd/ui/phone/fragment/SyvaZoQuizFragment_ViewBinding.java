/*
 * Binds the quiz fragment's four views by id and routes the next and back bar buttons to
 * onNextCourseClicked and onBackClicked; unbind undoes all of it. Each lookup throws if the id is
 * absent or, for typed fields, if the view has another class, with the quoted name in the message.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.syvazo.SyvaZoLoadingView;

public class SyvaZoQuizFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private SyvaZoQuizFragment target;

    /**
     * Kept so unbind can detach their click listeners.
     */
    private View nextView;
    private View backView;

    @UiThread
    public SyvaZoQuizFragment_ViewBinding(final SyvaZoQuizFragment target, View source) {
        this.target = target;

        View view;
        target.simpleDraweeView = Utils.findRequiredViewAsType(source, R.id.funlearnquiz_bg, "field 'simpleDraweeView'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.funlearnquiz_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.introduceView = Utils.findRequiredViewAsType(source, R.id.funlearnquiz_introduce, "field 'introduceView'", SyvaZoLoadingView.class);
        target.maskView = Utils.findRequiredView(source, R.id.funlearnquiz_mask, "field 'maskView'");
        view = Utils.findRequiredView(source, R.id.syvazo_bar_next, "method 'onNextCourseClicked'");
        nextView = view;
        // DebouncingOnClickListener ignores a second click that arrives before clicks are
        // re-enabled on the main thread, so a quick double tap opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextCourseClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.syvazo_bar_back, "method 'onBackClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SyvaZoQuizFragment target = this.target;
        // A second call throws because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's view fields lets the view tree be collected while the fragment
        // object lives on.
        target.simpleDraweeView = null;
        target.mRecyclerView = null;
        target.introduceView = null;
        target.maskView = null;

        nextView.setOnClickListener(null);
        nextView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
