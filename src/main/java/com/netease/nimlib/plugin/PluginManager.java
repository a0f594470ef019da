/*
 * Process-wide singleton holding one built-in Plugin, handed out both as the ExtensionPlugin and
 * as the UploadPlugin, which are the same object. It also has an optional FcsPlugin slot that
 * stays null until setFcsPlugin is called.
 */
package com.netease.nimlib.plugin;

import com.netease.nimlib.biz.upload.FcsPlugin;
import com.netease.nimlib.biz.upload.UploadPlugin;
import com.netease.nimlib.highavailable.HighAvailableService;
import com.netease.nimlib.highavailable.plugin.Plugin;

/**
 * SDK 自带的扩展插件（{@link PluginEntry} 标注的 {@link Plugin}）：由它提供高可用服务与上传；
 * 融合存储的 {@link FcsPlugin} 由提供它的模块 {@link #setFcsPlugin(FcsPlugin)}。
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    private final Plugin plugin = new Plugin();

    /**
     * Volatile so a plugin set on one thread is seen by getFcsPlugin on another; setting null
     * clears the slot again.
     */
    private volatile FcsPlugin fcsPlugin;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public ExtensionPlugin getPlugin() {
        return plugin;
    }

    /**
     * 高可用服务
     */
    public HighAvailableService getCore() {
        return plugin.getHighAvailableService();
    }

    public UploadPlugin getUploadPlugin() {
        return plugin;
    }

    public FcsPlugin getFcsPlugin() {
        return fcsPlugin;
    }

    public void setFcsPlugin(FcsPlugin plugin) {
        this.fcsPlugin = plugin;
    }
}
