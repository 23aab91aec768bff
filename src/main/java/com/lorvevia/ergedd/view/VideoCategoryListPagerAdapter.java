/*
 * ViewPager adapter that shows one VideoCategoryPTRRecyclerView page per ChannelBean in channels.
 * instantiateItem reuses a pooled page if one exists, fills it with the data the
 * ChannelDataListener returns for that channel id, and records it by channel id. destroyItem
 * removes the page from the container and the map and puts it back in the pool. listener must be
 * set before the pager asks for any page.
 */
package com.lorvevia.ergedd.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvevia.ergedd.data.ChannelBean;
import com.lorvevia.ergedd.data.TopicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoCategoryListPagerAdapter extends PagerAdapter {
	public List<ChannelBean> channels = new ArrayList<>();

	/**
	 * Returns null for any position outside 0 to getCount()-1. With an empty list, that is every
	 * position.
	 */
	public ChannelBean getChannel(int position) {
		if (position >= 0 && position < getCount()) {
			return channels.get(position);
		}

		return null;
	}

	public ChannelDataListener listener;

	/**
	 * Live pages keyed by channel id. A second page with the same id replaces the first in the
	 * map.
	 */
	public HashMap<String, VideoCategoryPTRRecyclerView> viewsByChannelId = new HashMap<>();
	/**
	 * Pool of detached pages waiting for reuse.
	 */
	public List<VideoCategoryPTRRecyclerView> recycledViews = new ArrayList<>();

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		if (object instanceof VideoCategoryPTRRecyclerView) {
			VideoCategoryPTRRecyclerView view = (VideoCategoryPTRRecyclerView) object;
			// The page's current channel id is the key it was stored under in instantiateItem.
			String channelId = view.getChannelData().channelId;

			container.removeView((View) object);
			recycledViews.add(view);
			viewsByChannelId.remove(channelId);

			Log.e("XING", "VideoCategoryListPagerAdapter.destroyItem:position = "+position+", channelId = "+channelId+", view = "+object+", map.size() = "+viewsByChannelId.size()+", list.size() = "+recycledViews.size());
		}
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		ChannelBean channel = getChannel(position);

		VideoCategoryPTRRecyclerView view;

		// The oldest pooled page is reused first. A new page is built only when the pool is empty.
		if (recycledViews.size() > 0) {
			view = recycledViews.remove(0);
		} else {
			view = new VideoCategoryPTRRecyclerView(container.getContext());
		}

		container.addView(view);
		// channel is null when position is out of range, so position must index channels.
		view.setChannelData(listener.loadChannelData(channel.channelId));
		view.setListener(listener);
		view.onDataLoaded();
		viewsByChannelId.put(channel.channelId, view);

		Log.e("XING", "VideoCategoryPTRRecyclerView.instantiateItem:position = "+position+", channelId = "+channel.channelId+", view = "+view+", map.size() = "+viewsByChannelId.size()+", list.size() = "+recycledViews.size());
		return view;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// Pages are returned as the key objects themselves, so identity is the match.
		return view == object;
	}

	public interface ChannelDataListener {
		ChannelData loadChannelData(String channelId);

		void onChannelDataChanged(ChannelData data, boolean syncRefresh);
	}

	public static class ChannelData {
		public boolean refreshed;
		public boolean loaded;
		public boolean hasMore;
		public String channelId;
		public List<TopicBean> topics;
	}
}
