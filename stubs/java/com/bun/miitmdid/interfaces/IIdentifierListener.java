// Stand-in for MSA OAID SDK (vendor SDK, not served): called when the ids are known.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
