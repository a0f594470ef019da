/*
 * Process-wide holder of one HighAvailableConfig, exposed through the service interface.
 */
package com.netease.nimlib.highavailable;

/**
 * 扩展插件的高可用服务
 */
public class HighAvailableManager implements HighAvailableService {

    private final HighAvailableConfig highAvailableConfig = new HighAvailableConfig();

    /**
     * The holder class is initialised on the first getInstance call, and the JVM does that exactly
     * once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final HighAvailableManager instance = new HighAvailableManager();
    }

    public static HighAvailableManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public HighAvailableConfig getHighAvailableConfig() {
        return highAvailableConfig;
    }
}
