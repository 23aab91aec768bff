package com.lorvevia.ergedd.util.permission;

/**
 * Told how a permission request ended: everything asked for granted, or something denied.
 */
public interface IPermissionListener {
    void requestOtherPerSuccess();

    void requestOtherPerFailure();
}
