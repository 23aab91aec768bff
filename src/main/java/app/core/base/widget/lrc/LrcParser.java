package app.core.base.widget.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text. A line may carry several time tags ("[00:12.30][01:40.00]text"); each gives one
 * LrcLine. Tags that are not times ([ti:], [ar:] ...) are skipped. The result is sorted by time and
 * is empty when the text has no time tags.
 */
public class LrcParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    public ArrayList<LrcLine> parse(String lrc) {
        ArrayList<LrcLine> lines = new ArrayList<>();
        if (lrc == null) {
            return lines;
        }
        for (String raw : lrc.split("\\r?\\n")) {
            Matcher m = TIME_TAG.matcher(raw);
            ArrayList<Integer> times = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                int min = Integer.parseInt(m.group(1));
                int sec = Integer.parseInt(m.group(2));
                int ms = 0;
                String frac = m.group(3);
                if (frac != null) {
                    ms = Integer.parseInt(frac);
                    if (frac.length() == 1) {
                        ms *= 100;
                    } else if (frac.length() == 2) {
                        ms *= 10;
                    }
                }
                times.add((min * 60 + sec) * 1000 + ms);
                tags.add(raw.substring(m.start() + 1, m.end() - 1));
                end = m.end();
            }
            if (times.isEmpty()) {
                continue;
            }
            String content = raw.substring(end).trim();
            for (int i = 0; i < times.size(); i++) {
                lines.add(new LrcLine(tags.get(i), times.get(i), content));
            }
        }
        Collections.sort(lines);
        return lines;
    }
}
