package app.event;

/**
 * 选中状态相关数据包装类 Wrapper class for selection state data. <br>
 */
public class SelectedHolder {

    /**
     * The field is public, so the value can be changed after construction.
     */
    public SelectedHolder(boolean selected) {
        this.selected = selected;
    }

    public boolean selected;
}
