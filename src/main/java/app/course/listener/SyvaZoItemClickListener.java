/*
 * Callback invoked with the SyvaZo album item that was clicked.
 */
package app.course.listener;

import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbumItem;

public interface SyvaZoItemClickListener {

    void onSyvaZoItemClick(SyvaZoAlbumItem item);

}
