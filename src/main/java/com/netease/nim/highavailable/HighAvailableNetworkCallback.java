package com.netease.nim.highavailable;

/**
 * Asked for the device's connection: answers the ordinal of a HighAvailableNetworkCommunicator.ConnectionType.
 */
public interface HighAvailableNetworkCallback {
    /**
     * Any number outside the ConnectionType range is read as CONNECTION_UNKNOWN.
     */
    int queryConnectionType();
}
