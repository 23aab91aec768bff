package app.shared.lib.report.track;

import com.lorvevia.track.TrackSdk;

/**
 * Home-screen click reports.
 */
public class ReportHelper {

    /**
     * A tap on the grade card at the given 1-based position, reported like the other home clicks.
     */
    public static void reportGradeClick(int position) {
        TrackSdk.onEvent("home_show", "home_click", null, String.valueOf(position), "grade");
    }
}
