/*
 * Callback for an album click, carrying the view, album, page and position.
 */
package app.course.listener;

import android.view.View;

import com.lorvevia.ergedd.data.Album;

public interface AlbumClickListener {

    void onAlbumClick(View view, Album model, int page, int position);

}
