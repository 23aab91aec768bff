package app.event;

/**
 * Download progress of one audio: its url and id, bytes done and total, and a status (-1 on
 * failure).
 */
public class AudioUpdateEvent {
    public String url;
    public int audioId;
    public long currentSize;
    public long totalSize;
    public int status;

    public AudioUpdateEvent(String url, int audioId, long currentSize, long totalSize, int status) {
        this.url = url;
        this.audioId = audioId;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.status = status;
    }
}
