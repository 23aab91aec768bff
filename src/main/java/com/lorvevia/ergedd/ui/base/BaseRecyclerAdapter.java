package com.lorvevia.ergedd.ui.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.course.listener.ViewClickListener;
import app.course.listener.ItemMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the item list and common flags. Subclasses create and bind the view holders.
 */
public abstract class BaseRecyclerAdapter<E> extends RecyclerView.Adapter {
    public Activity activity;
    public List<E> items = new ArrayList<>();
    public boolean checkable = false;
    /**
     * While true, rows show their selection boxes for batch deletion.
     */
    public boolean editMode = false;
    public boolean loadMoreEnabled;
    public ViewClickListener clickListener;
    /**
     * The page the rows report their clicks under (setPageName).
     */
    public String trackPage;
    /**
     * While true, rows show no download icon or progress.
     */
    public boolean hideDownloadIcons;
    /**
     * True from setLoading(true) until a list is handed over by replaceItems.
     */
    public boolean loading;

    public BaseRecyclerAdapter(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Items already present by equals() are skipped, so duplicates never enter. Each contains()
     * scans the whole list. Null or empty input is a no-op, and a refresh happens only if
     * something was added.
     */
    public void addItems(@NonNull final List<E> items) {
        if (items == null || items.isEmpty()) return;
        boolean needNotify = false;
        for (E item : items) {
            if (!this.items.contains(item)) {
                this.items.add(item);
                needNotify = true;
            }
        }
        if (needNotify) {
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (null != items) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public int countItems() {
        return getItemCount();
    }

    public List<E> getItems() {
        return items;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //直接用新列表的内容来替换
    public void replaceItems(@NonNull final List<E> items) {
        loading = false;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setLoadMoreEnabled(final boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinds every row so the selection boxes appear or disappear at once.
     */
    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setCheckable(final boolean checkable) {
        this.checkable = checkable;
    }

    public void setPageName(String pageName) {
        this.trackPage = pageName;
    }

    public Object getPageInfo() {
        return trackPage;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * False while a load is running, so actions on the rows wait for the list.
     */
    public boolean isReady() {
        return !loading;
    }

    public void setOnClickListener(ViewClickListener listener) {
        clickListener = listener;
    }

    public void setOnLongClickListener(ItemMarker onLongClickListener) {

    }
}
