package com.lorvevia.ergedd.data.syvazo;

import com.lorvevia.ergedd.data.course.CourseAlbumItem;

/**
 * One lesson of a fun-learning album: the same fields as a course lesson (vip is "1" for a VIP lesson; history marks
 * the pinned copy of the last opened lesson, local only).
 */
public class SyvaZoAlbumItem extends CourseAlbumItem {
}
