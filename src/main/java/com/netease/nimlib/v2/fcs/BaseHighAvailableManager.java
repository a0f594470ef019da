/*
 * Starts a high-available client once and then gives subclasses its network communicator.
 * initialize starts HighAvailableEnvironment. In the start callback it builds haObject through the
 * abstract createHighAvailableObject, marks the manager initialized and runs the caller's
 * callback; later calls go straight to the callback. setupConnectionTypeQuery reads haObject, so
 * it only works once that callback has run. It registers a query that reports the device's current
 * connection type each time it is asked.
 */
package com.netease.nimlib.v2.fcs;

import com.netease.nim.highavailable.HighAvailableNetworkCallback;
import com.netease.nim.highavailable.HighAvailableNetworkCommunicator;
import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.highavailable.HighAvailableEnvironment;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NetworkUtils;

abstract class BaseHighAvailableManager {

    /**
     * This is written inside the start callback rather than by initialize's own code, and volatile
     * makes that write visible to threads that read the flag.
     */
    protected volatile boolean initialized = false;
    private volatile boolean initializing = false;

    private HighAvailableObject haObject;

    private HighAvailableNetworkCommunicator communicator;

    /**
     * 初始化高可用客户端（synchronized），完成后回调 initCallback
     */
    protected synchronized void initialize(final HighAvailableVoidCallback initCallback) {
        // When already initialized, the callback runs at once on the caller's thread, still inside
        // the lock, and the environment is not started again.
        if (initialized) {
            if (initCallback != null) {
                initCallback.onCallBack();
            }
            return;
        }

        HighAvailableEnvironment.start(new HighAvailableVoidCallback() {
            @Override
            public void onCallBack() {

                Logger.info("V2HighAvailableObjectManager", "startHighAvailableEnvironment onCallBack,createHAvailableObject,SDKCache.getAppKey() = " + SdkConfig.getAppKey());
                // The object is created before initialized is set and before initCallback runs, so
                // a caller that sees initialized, and the callback, can use haObject.
                haObject = createHighAvailableObject();
                initialized = true;

                if (initCallback != null) {
                    initCallback.onCallBack();
                }
            }
        });
    }

    protected void setupConnectionTypeQuery() {
        // The communicator is fetched and the query registered only on the first call; later calls
        // keep that first registration.
        if (communicator == null) {
            communicator = haObject.getHighAvailableNetworkCommunicator();
            communicator.setConnectionTypeQuery(new HighAvailableNetworkCallback() {
                @Override
                public int queryConnectionType() {
                    HighAvailableNetworkCommunicator.ConnectionType connectType;

                    // Wi-Fi is checked first, so a device with both Wi-Fi and mobile data up
                    // reports Wi-Fi.
                    if (NetworkUtils.isWifiConnected(SdkConfig.getContext())) {
                        connectType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_WIFI;
                    } else if (NetworkUtils.isMobileConnected(SdkConfig.getContext())) {
                        connectType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_XG;
                    } else if (NetworkUtils.isNetworkAvailable(SdkConfig.getContext())) {
                        connectType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_UNKNOWN;
                    } else {
                        connectType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_NONE;
                    }

                    // The communicator receives the enum's ordinal, so reordering the
                    // ConnectionType constants would change the numbers it sees.
                    return connectType.ordinal();
                }
            });
        }
    }

    /**
     * 创建 HAvailableObject 实例的抽象方法
     */
    protected abstract HighAvailableObject createHighAvailableObject();
}
