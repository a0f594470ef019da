/*
 * Gives the two connection states fixed integer codes for reports and maps a code back to its
 * state.
 */
package com.netease.nimlib.report.type;

public enum ConnectionState {

    // CONNECTED
    kConnected(0),

    // DISCONNECTED
    kDisconnected(1);

    private int value;

    ConnectionState(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static ConnectionState valueOf(int value) {

        for (ConnectionState state : ConnectionState.values()) {
            if(state.getValue() == value) {
                return state;
            }
        }

        return null;
    }
}
