/*
 * Callback given the chosen pen value and the view that raised it. It returns a boolean.
 */
package app.color.listener;

import com.lorvevia.ergedd.ui.color.view.MyPenEnum;
import com.lorvevia.ergedd.ui.color.view.MyPenView;

public interface PenSelectListener {

    boolean onPenSelected(MyPenEnum pen, MyPenView view);
}
