/*
 * Empty interface with no methods, usable only as a type tag.
 */
package app.course.listener;

public interface ItemMarker {
}
