package com.netease.nim.highavailable;

/**
 * The high-availability object that also holds the file service.
 */
public class HighAvailableObjectLegacy extends HighAvailableObject {

    private HighAvailableFCSService fcsService;

    public static HighAvailableObjectLegacy createHAvailableObject() {
        return new HighAvailableObjectLegacy();
    }

    /**
     * The same service until it is released; after that a new one, to be inited again.
     */
    public synchronized HighAvailableFCSService getHighAvailableFCSService() {
        if (fcsService == null) {
            // Built lazily, with this object's own communicator.
            fcsService = new HighAvailableFCSService(getHighAvailableNetworkCommunicator());
        }
        return fcsService;
    }

    /**
     * Stops the service's transfers and drops it.
     */
    public synchronized void releaseFCSBusinessService() {
        if (fcsService != null) {
            fcsService.release();
            // Dropped after release so the next get builds a fresh service rather than handing out
            // a released one.
            fcsService = null;
        }
    }
}
