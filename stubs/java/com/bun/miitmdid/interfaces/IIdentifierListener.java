// Stand-in for the MSA OAID device-identifier SDK (not served by any registry): only what the app calls.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
