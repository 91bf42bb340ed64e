// Stand-in for the MSA OAID SDK's com.bun.miitmdid.interfaces.IdSupplier: the identifiers a device gives.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
