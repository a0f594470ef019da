/*
 * Gives resource download ways fixed integer codes and maps a code back to its way.
 */
package com.netease.nimlib.report.type;

public enum DownloadWay {

    // NOS
    kResourceDownlaodWayNOS(0),

    // FCS
    kResourceDownlaodWayFCS(1),

    // FCS NEXT
    kResourceDownlaodWayFCSNext(3);

    private int value;

    DownloadWay(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The codes skip 2, so valueOf(2), like any other unlisted code, returns null.
     */
    public static DownloadWay valueOf(int value) {

        for (DownloadWay way : DownloadWay.values()) {
            if(way.getValue() == value) {
                return way;
            }
        }

        return null;
    }
}
