package app.core.base.widget.lrc;

/**
 * One lyric line: its time tag as written ("01:02.50"), that time in milliseconds, and the text.
 */
public class LrcLine implements Comparable<LrcLine> {

    public String timeStr;
    public int time;
    public String content;

    public LrcLine(String timeStr, int time, String content) {
        this.timeStr = timeStr;
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcLine other) {
        return Integer.compare(time, other.time);
    }
}
