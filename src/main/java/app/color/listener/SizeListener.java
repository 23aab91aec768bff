/*
 * Callback that receives a new width and height pair.
 */
package app.color.listener;

public interface SizeListener {
    void onSizeChanged(int w, int h);
}
