/*
 * Binds one data item of type T onto a view at a given position.
 */
package app.course.listener;

import android.view.View;

public interface ItemBinder<T> {

    void bindItem(View view, T data, int position);
}
