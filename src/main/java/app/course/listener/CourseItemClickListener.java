/*
 * Callback for clicking a course album item, together with its page.
 */
package app.course.listener;

import com.lorvevia.ergedd.data.course.CourseAlbumItem;

public interface CourseItemClickListener {

    void onCourseItemClick(CourseAlbumItem model, int page);

}
