/*
 * Backs the lyric list. setData replaces the lines and clears the highlight, and setHighLight
 * moves it. getView binds each row with its text and whether it is the highlighted one. Because
 * data and highLight are public, code that changes them directly must call refresh() to redraw.
 */
package base.app.core.view.lyric;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvevia.ergedd.view.lrc.LrcRowView;

import app.core.base.widget.lrc.LrcLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of LrcView: one LrcRowView per lyric line, the highlighted line drawn as the current one.
 */
public class LrcAdapter extends BaseAdapter {

    public final List<LrcLine> data = new ArrayList<>();
    /**
     * -1 means no line is current, since it matches no row position.
     */
    public int highLight = -1;

    public List<LrcLine> getData() {
        return data;
    }

    /** A new lyric starts with no line highlighted. */
    public void setData(List<LrcLine> lines) {
        data.clear();
        if (lines != null) {
            data.addAll(lines);
        }
        highLight = -1;
        notifyDataSetChanged();
    }

    public void setHighLight(int position) {
        // Redraws only when the line actually changes, so setting the same line again on every
        // update costs nothing.
        if (position != highLight) {
            highLight = position;
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LrcLine getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its line across a setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LrcRowView row = convertView instanceof LrcRowView ? (LrcRowView) convertView : new LrcRowView(parent.getContext());
        row.setParentHeight(parent.getHeight());
        row.setText(data.get(position).content);
        row.setCurrent(position == highLight);
        return row;
    }
}
