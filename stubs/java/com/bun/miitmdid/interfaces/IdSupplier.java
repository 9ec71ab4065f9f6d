// Stand-in for the MSA OAID device-identifier SDK (not served by any registry): only what the app calls.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
