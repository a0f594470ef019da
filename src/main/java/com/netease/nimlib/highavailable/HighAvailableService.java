package com.netease.nimlib.highavailable;

/**
 * 扩展插件提供的高可用服务（见 {@link com.netease.nimlib.highavailable.plugin.Plugin}）
 */
public interface HighAvailableService {

    /**
     * @return 高可用库的配置与对象
     */
    HighAvailableConfig getHighAvailableConfig();
}
