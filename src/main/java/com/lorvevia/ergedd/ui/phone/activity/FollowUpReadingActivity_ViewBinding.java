/*
 * Connects the activity's annotated view fields to the views found by id under a given root view,
 * and clears them again on unbind. Each lookup fails if the view is missing or has the wrong type,
 * and the quoted field name identifies which one.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonTextView;

public class FollowUpReadingActivity_ViewBinding implements Unbinder {
    public FollowUpReadingActivity target;

    @UiThread
    public FollowUpReadingActivity_ViewBinding(FollowUpReadingActivity activity, View source) {
        this.target = activity;
        activity.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
        activity.wordList = Utils.findRequiredViewAsType(source, R.id.word_list, "field 'wordList'", RecyclerView.class);
        activity.boundary = Utils.findRequiredView(source, R.id.sentence_boundary, "field 'boundary'");
        activity.sentenceText = Utils.findRequiredViewAsType(source, R.id.ctv_sentence, "field 'sentenceText'", CommonTextView.class);
        activity.contentLayout = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'contentLayout'", LinearLayout.class);
        activity.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
        activity.mErrorView = Utils.findRequiredViewAsType(source, R.id.img_network_error_layout, "field 'mErrorView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowUpReadingActivity activity = this.target;
        // A second unbind throws, because the first one set target to null.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.topBar = null;
        activity.wordList = null;
        activity.boundary = null;
        activity.sentenceText = null;
        activity.contentLayout = null;
        activity.progressBar = null;
        activity.mErrorView = null;
    }
}
