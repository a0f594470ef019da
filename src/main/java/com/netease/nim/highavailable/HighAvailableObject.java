package com.netease.nim.highavailable;

import android.util.Log;

/**
 * The high-availability library's object: its network communicator, HTTP tool and LBS service. The
 * native side is libhighavailable, loaded with the class.
 */
public class HighAvailableObject {

    private static final String TAG = "HighAvailableObject";

    /**
     * Volatile because isLoadLibSuccess reads it without the lock.
     */
    private static volatile boolean loadLibSuccess = false;

    static {
        // Runs once when the class loads. A failure is only logged, and loadLibrary can be called
        // again later.
        loadLibrary();
    }

    private final HighAvailableNetworkCommunicator communicator = new HighAvailableNetworkCommunicator();
    private final HighAvailableTool tool = new HighAvailableTool();
    /**
     * Declared after tool because field initializers run in order; declared earlier, it would get
     * a null tool.
     */
    private final HighAvailableLBSService lbsService = new HighAvailableLBSService(tool);

    /**
     * Loads libhighavailable; a failed load may be tried again.
     */
    public static synchronized boolean loadLibrary() {
        if (!loadLibSuccess) {
            try {
                System.loadLibrary("highavailable");
                loadLibSuccess = true;
            } catch (Throwable e) {
                Log.e(TAG, "load highavailable failed", e);
            }
        }
        return loadLibSuccess;
    }

    public static boolean isLoadLibSuccess() {
        return loadLibSuccess;
    }

    public HighAvailableNetworkCommunicator getHighAvailableNetworkCommunicator() {
        return communicator;
    }

    public HighAvailableTool getHighAvailableTool() {
        return tool;
    }

    public HighAvailableLBSService getHighAvailableLBSService() {
        return lbsService;
    }
}
