package com.lorvevia.ergedd.ui.phone.player;

/**
 * Process-wide player switches.
 */
public class PlayerHelper {

    /**
     * Whether playing or downloading over mobile data still needs a parent's confirmation; cleared
     * once a parent has confirmed, for the rest of the process.
     */
    public static boolean needParentConfirm = true;
}
