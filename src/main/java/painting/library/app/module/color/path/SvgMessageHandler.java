/*
 * Uses the main looper, so nextStep runs on the UI thread whichever thread sent the message.
 */
package painting.library.app.module.color.path;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvevia.ergedd.ui.color.view.SvgView;

import java.lang.ref.WeakReference;

/**
 * Message 0 moves the SvgView on to its next step. The view is held weakly.
 */
public class SvgMessageHandler extends Handler {
    public static final int MSG_NEXT_STEP = 0;
    /**
     * Held weakly so that queued messages do not keep a closed view alive; once the view has been
     * collected, messages are dropped.
     */
    public final WeakReference<SvgView> viewRef;

    public SvgMessageHandler(SvgView view) {
        super(Looper.getMainLooper());
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        SvgView view = viewRef.get();
        // Any other message code is ignored.
        if (view != null && msg.what == MSG_NEXT_STEP) {
            view.nextStep();
        }
    }
}
