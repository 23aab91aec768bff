/*
 * A no-argument action that implementers supply through perform().
 */
package app.ui.click;

public interface ClickAction {
    void perform();
}
