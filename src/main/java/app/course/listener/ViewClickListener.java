/*
 * Click callback that receives the item position and the clicked view.
 */
package app.course.listener;

import android.view.View;

public interface ViewClickListener {

    void onItemClick(int position, View view);
}
