package app.event;

/**
 * Data holder class for visibility related data. <br>
 * 与可见性相关数据的数据持有类
 */
public class VisibleHolder {

    /**
     * The field is public, so visibility can be changed after construction.
     */
    public VisibleHolder(boolean visible) {
        this.visible = visible;
    }

    public boolean visible;
}
