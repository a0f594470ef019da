/*
 * Gives the load, address lookup and free steps for a library fixed integer codes, and maps a code
 * back to its step.
 */
package com.netease.nimlib.report.type;

public enum LibraryOperation {

    // LOAD
    kLoad(0),

    // GET ADDRESS
    kGetAddress(1),

    // FREE
    kFree(2);

    private int value;

    LibraryOperation(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null when no constant has the code.
     */
    public static LibraryOperation valueOf(int value) {

        for (LibraryOperation operation : LibraryOperation.values()) {
            if(operation.getValue() == value) {
                return operation;
            }
        }

        return null;
    }
}
