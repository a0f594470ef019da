package com.netease.nim.highavailable;

/**
 * Tells the library's services what connection the device has, through the query the SDK installs.
 */
public class HighAvailableNetworkCommunicator {

    /**
     * The query answers the ordinal, so the order of the constants is the numbering.
     */
    public enum ConnectionType {
        CONNECTION_UNKNOWN,
        CONNECTION_NONE,
        CONNECTION_WIFI,
        CONNECTION_XG
    }

    /**
     * Volatile so a query installed on one thread is seen by the threads that ask.
     */
    private volatile HighAvailableNetworkCallback connectionTypeQuery;

    public void setConnectionTypeQuery(HighAvailableNetworkCallback connectionTypeQuery) {
        this.connectionTypeQuery = connectionTypeQuery;
    }

    /**
     * UNKNOWN while no query is installed or when it answers a number out of range.
     */
    public ConnectionType getConnectionType() {
        // Read once into a local so the null check and the call use the same query, even if it is
        // replaced meanwhile.
        HighAvailableNetworkCallback query = connectionTypeQuery;
        if (query == null) {
            return ConnectionType.CONNECTION_UNKNOWN;
        }
        int ordinal = query.queryConnectionType();
        ConnectionType[] types = ConnectionType.values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : ConnectionType.CONNECTION_UNKNOWN;
    }
}
