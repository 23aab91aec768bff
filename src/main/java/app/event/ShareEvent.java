package app.event;

import com.lorvevia.ergedd.view.ShareBottomPop;

/**
 * A share was started to the given target.
 */
public class ShareEvent {
    public ShareBottomPop.Target target;

    public ShareEvent(ShareBottomPop.Target target) {
        this.target = target;
    }
}
