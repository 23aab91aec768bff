package app.event;

/**
 * The chosen downloaded albums are deleted: the download list reloads.
 */
public class AlbumCacheDeletedEvent {
    /**
     * Holds no state, so only the type itself distinguishes an instance.
     */
    public AlbumCacheDeletedEvent() {
    }
}
