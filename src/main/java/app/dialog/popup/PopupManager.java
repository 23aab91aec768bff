package app.dialog.popup;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pop-up dialogs the home screen has open, so they can all be closed when it goes away.
 */
public class PopupManager {

    private static final PopupManager INSTANCE = new PopupManager();

    private final List<Dialog> dialogs = new ArrayList<>();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    /**
     * Dismisses every kept dialog that is still showing and forgets them all.
     */
    public synchronized void release() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
