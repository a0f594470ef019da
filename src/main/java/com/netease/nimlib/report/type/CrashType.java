/*
 * Gives the two crash kinds fixed integer codes and maps a code back to its kind.
 */
package com.netease.nimlib.report.type;

public enum CrashType {

    kUncaughtException(0),

    kNullPoint(1);

    private int value;

    CrashType(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A linear scan returns null when no constant has the code.
     */
    public static CrashType valueOf(int value) {

        for (CrashType type : CrashType.values()) {
            if(type.getValue() == value) {
                return type;
            }
        }

        return null;
    }
}
