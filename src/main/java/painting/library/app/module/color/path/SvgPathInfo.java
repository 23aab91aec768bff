package painting.library.app.module.color.path;

import android.graphics.Path;
import android.graphics.PathMeasure;

import app.color.path.PathHolder;
import app.color.path.PathList;

/**
 * One step of an SVG replay: one drawn path of the SVG, split into its contours (segments), each
 * with its measured length.
 */
public class SvgPathInfo extends PathList {

    /** A contour of the step's path. */
    public static class Segment extends PathHolder {
        public PathMeasure pathMeasure;
        public float length;

        public Segment(Path path) {
            this.path = path;
            pathMeasure = new PathMeasure(path, false);
            length = pathMeasure.getLength();
        }
    }

    public float totalLength;

    /** Splits the path into its contours; empty contours are left out. */
    public SvgPathInfo(Path source) {
        PathMeasure measure = new PathMeasure(source, false);
        do {
            float length = measure.getLength();
            if (length > 0) {
                Path contour = new Path();
                measure.getSegment(0, length, contour, true);
                items.add(new Segment(contour));
                totalLength += length;
            }
        } while (measure.nextContour());
    }

    public float getTotalLength() {
        return totalLength;
    }

    public int getSegmentCount() {
        return items.size();
    }

    public Segment getSegment(int i) {
        return (Segment) items.get(i);
    }

    public float getSegmentLength(int i) {
        return i < items.size() ? getSegment(i).length : 0;
    }

}
