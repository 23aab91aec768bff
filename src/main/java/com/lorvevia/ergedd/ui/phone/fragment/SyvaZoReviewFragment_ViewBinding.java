/*
 * Binds the review fragment's three views by id and routes the again, complete and back buttons to
 * their handler methods; unbind undoes each step. Lookups throw, naming the field or method, when
 * an id is missing or a typed view has another class. The next bar button is bound only as a
 * field, with no click handler, and the fragment hides it.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.syvazo.SyvaZoLoadingView;

public class SyvaZoReviewFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private SyvaZoReviewFragment target;

    /**
     * Kept so unbind can detach their click listeners.
     */
    private View againView;
    private View completeView;
    private View backView;

    @UiThread
    public SyvaZoReviewFragment_ViewBinding(final SyvaZoReviewFragment target, View source) {
        this.target = target;

        View view;
        // Looked up as a plain View, so no class check applies.
        target.barNextView = Utils.findRequiredView(source, R.id.syvazo_bar_next, "field 'barNextView'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.funlearnreview_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.introduceView = Utils.findRequiredViewAsType(source, R.id.funlearnreview_introduce, "field 'introduceView'", SyvaZoLoadingView.class);
        view = Utils.findRequiredView(source, R.id.funlearnreview_btn_again, "method 'onAgainClicked'");
        againView = view;
        // DebouncingOnClickListener ignores a second click that arrives before clicks are
        // re-enabled on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgainClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.funlearnreview_btn_complete, "method 'onCompleteBackClicked'");
        completeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCompleteBackClicked();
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
        SyvaZoReviewFragment target = this.target;
        // A second call throws because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's view fields lets the view tree be collected while the fragment
        // object lives on.
        target.barNextView = null;
        target.mRecyclerView = null;
        target.introduceView = null;

        // Removing the listeners stops the buttons from holding the fragment through the anonymous
        // classes that capture target.
        againView.setOnClickListener(null);
        againView = null;
        completeView.setOnClickListener(null);
        completeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
