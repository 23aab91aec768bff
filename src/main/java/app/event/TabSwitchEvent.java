package app.event;

/**
 * Asks the host to switch to the named tab ("视频", "音频").
 */
public class TabSwitchEvent {
    public String tabName;

    public TabSwitchEvent(String tabName) {
        this.tabName = tabName;
    }
}
