/*
 * Outcome codes of file service tasks; each constant carries an explicit number read through
 * getValue, so reordering constants leaves the codes unchanged.
 */
package com.netease.nim.highavailable.enums;

/**
 * Outcome of a file service task.
 */
public enum HAvailableFCSErrorCode {
    kOK(0),
    kError(1),
    kCancel(2),
    kErrorMoveFile(3),
    kInvalidTag(4);

    private final int value;

    HAvailableFCSErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
