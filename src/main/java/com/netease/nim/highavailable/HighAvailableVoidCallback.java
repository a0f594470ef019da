package com.netease.nim.highavailable;

/**
 * Told when a step of the high-availability library is done.
 */
public interface HighAvailableVoidCallback {
    /**
     * Carries no outcome, only that the step is done.
     */
    void onCallBack();
}
