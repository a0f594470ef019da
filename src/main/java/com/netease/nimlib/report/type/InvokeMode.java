/*
 * Gives sync and async invocation fixed integer codes, and maps either an int or its decimal
 * string back to the mode.
 */
package com.netease.nimlib.report.type;

import com.netease.nimlib.log.Logger;

public enum InvokeMode {

    // 同步调用
    K_SYNC(0),

    // 异步调用
    K_ASYNC(1);

    private int value;


    InvokeMode(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static InvokeMode valueOf(int value) {

        for (InvokeMode mode : InvokeMode.values()) {
            if(mode.getValue() == value) {
                return mode;
            }
        }

        return null;
    }

    /**
     * Integer.parseInt throws for null or non-numeric text such as "a"; that is caught and logged,
     * and null comes back. A well-formed number with no match, such as "7", also returns null, but
     * nothing is logged.
     */
    public static InvokeMode valueOfStringInt(String value) {
        try {
            int intValue = Integer.parseInt(value);

            for (InvokeMode mode : InvokeMode.values()) {
                if (mode.getValue() == intValue) {
                    return mode;
                }
            }
        } catch (Throwable throwable) {
            Logger.error("EMApiTraceAction.valueOfStringInt" + throwable);
        }

        return null;
    }
}
