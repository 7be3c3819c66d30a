/*
 * Stand-in for the MSA device-identifier SDK's identifier holder (com.bun.miitmdid, a vendor AAR
 * no registry serves); only the member the project calls.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
