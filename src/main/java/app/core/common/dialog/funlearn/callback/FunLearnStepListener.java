package app.core.common.dialog.funlearn.callback;

import com.lorvevia.ergedd.data.syvazo.SyvaZoModel;

/**
 * Called by the fun-learn map (SyvaZoMapView's items) with the step tapped and its position.
 */
public interface FunLearnStepListener {
    void onStepClick(SyvaZoModel model, int position);
}
