/*
 * Immutable record of one connect or disconnect, built by Connection and passed to the login state
 * machine's onConnectEvent. A connect to an invalid address carries an IllegalArgumentException as
 * its cause.
 */
package com.netease.nimlib.push.net;

import com.netease.nimlib.push.net.lbs.WebLinkAddress;

/**
 * 长连接的一次状态变化：连上，或断开（带断开原因）；以及所连的地址
 */
public class ConnectEvent {

    private final boolean connected;

    private final Throwable cause;

    private final WebLinkAddress linkAddress;

    public ConnectEvent(boolean connected, Throwable cause, WebLinkAddress linkAddress) {
        this.connected = connected;
        this.cause = cause;
        this.linkAddress = linkAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 断开的原因；连上时为 null
     */
    public Throwable getCause() {
        return cause;
    }

    public WebLinkAddress getLinkAddress() {
        return linkAddress;
    }

    @Override
    public String toString() {
        // Used for logging; it prints all three fields, showing null for a missing cause or
        // address.
        return "ConnectEvent{connected=" + connected + ", cause=" + cause + ", linkAddress=" + linkAddress + "}";
    }
}
