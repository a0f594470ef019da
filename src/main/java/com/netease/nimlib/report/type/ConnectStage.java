/*
 * Names the stages of connection setup that reports use, each with a fixed integer code that can
 * be turned back into its stage.
 */
package com.netease.nimlib.report.type;

public enum ConnectStage {

    // TCP CONNECT
    kTcpConnect(0),

    // WEBSOCKET PROBE
    kWebSocketProbe(1),

    // WEBSOCKET CONNECT
    kWebSocketConnect(2),

    // QUIC CONNECT
    kQuicConnect(3),

    // DECODE
    kDecode(4);

    private int value;

    ConnectStage(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order and returns null, not an exception, for a code outside 0 to 4.
     */
    public static ConnectStage valueOf(int value) {

        for (ConnectStage stage : ConnectStage.values()) {
            if(stage.getValue() == value) {
                return stage;
            }
        }

        return null;
    }
}
