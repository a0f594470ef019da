/*
 * Gives network probe kinds fixed integer codes, 2, 4, 5 and 7, with no lookup from a code back to
 * a kind.
 */
package com.netease.nimlib.report.type;

public enum NetProbeType {

    // UDP_PING
    UDP_PING(2),

    // TELNET
    TELNET(4),

    // TRACE ROUTE
    TRACEROUTE(5),

    // DIG
    DIG(7);

    private NetProbeType(int value) {
        this.value = value;
    }

    final public int getValue() {
        return value;
    }

    final int value;
}
