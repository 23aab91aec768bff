/*
 * One page of the category pager: a FrameLayout holding a list adapter and the ChannelData for one
 * channel. The pager adapter calls setChannelData, then setListener, then onDataLoaded. In that
 * order, the listener is already set when onDataLoaded finds an empty channel with more to load
 * and asks it to refresh. The constructor creates the adapter, so listAdapter is non-null
 * afterwards.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.data.TopicBean;
import com.lorvevia.ergedd.view.adapter.VideoCategoryListAdapter;

public class VideoCategoryPTRRecyclerView extends FrameLayout {
	public Context context;

	public VideoCategoryListAdapter listAdapter;
	public VideoCategoryListPagerAdapter.ChannelDataListener listener;

	public View emptyView;

	/**
	 * Returns emptyView, or null when none has been set.
	 */
	public final View getEmptyView() {
		if (emptyView != null) {
			return emptyView;
		}

		return null;
	}

	public VideoCategoryPTRRecyclerView(@NonNull Context context) {
		this(context, null);
	}

	public VideoCategoryPTRRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public VideoCategoryPTRRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;

		initAdapter();

	}

	/**
	 * Creates the adapter with a listener whose callbacks do nothing.
	 */
	public final void initAdapter() {
		listAdapter = new VideoCategoryListAdapter(context);
		listAdapter.setOnTopicActionListener(new VideoCategoryListAdapter.OnTopicActionListener() {
			@Override
			public void onTopicClick(TopicBean topic, int position) {
			}

			@Override
			public void onFollowClick(VideoCategoryListAdapter.VideoCategoryViewHolder holder, TopicBean topic, int position) {
			}
		});
	}

	public void onDataLoaded() {
		if (channelData == null) {
			return;
		}

		// Passes the channel's refreshed and loaded flags through together.
		updateLoadState(channelData.refreshed, channelData.loaded);

		// For example, 0 topics with hasMore true calls onChannelDataChanged with syncRefresh
		// true. 0 topics with hasMore false calls nothing. topics must be non-null.
		if (channelData.topics.size() == 0 && channelData.hasMore) {
			if (listener != null) {
				listener.onChannelDataChanged(channelData, true);
			}
		}
	}

	public final void updateLoadState(boolean finishRefresh, boolean finishLoad) {
		if (listAdapter == null) {
			return;
		}
	}

	public final void refreshTopBar() {
		if (channelData == null) {
			return;
		}
	}

	public final void refreshFooter() {
		if (channelData == null) {
			return;
		}
	}

	public void refreshEmptyState() {
		if (listAdapter == null) {
			return;
		}

		getEmptyView();
	}

	public VideoCategoryListPagerAdapter.ChannelData channelData;

	public VideoCategoryListPagerAdapter.ChannelData getChannelData() {
		return channelData;
	}

	/**
	 * channelData must be non-null here, because listAdapter is always set after construction and
	 * its channelId is read.
	 */
	public void setChannelData(VideoCategoryListPagerAdapter.ChannelData channelData) {
		this.channelData = channelData;
		if (listAdapter != null) {
			// The channel id is passed to the adapter as its keyword.
			listAdapter.setKeyword(channelData.channelId);
		}
		refreshFooter();
		refreshTopBar();
		refreshEmptyState();
	}

	public void setActionMode(int mode) {
	}

	public void setListener(VideoCategoryListPagerAdapter.ChannelDataListener listener) {
		this.listener = listener;
	}
}
