/*
 * Supplies a plugin entry that fills both the upload and extension plugin roles with minimal
 * behavior: it registers no remote service implementations or notify handlers, and its start,
 * init, stop and release hooks do nothing. What it does provide is a default upload configuration,
 * a legacy FCS upload manager, and the high-availability service taken from the
 * HighAvailableManager singleton.
 */
package com.netease.nimlib.highavailable.plugin;

import android.content.Context;

import com.netease.nimlib.biz.handler.BaseNotifyHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.upload.AbstractV2FcsUploadManager;
import com.netease.nimlib.biz.upload.UploadPlugin;
import com.netease.nimlib.highavailable.HighAvailableManager;
import com.netease.nimlib.highavailable.HighAvailableService;
import com.netease.nimlib.net.upload.config.UploadConfig;
import com.netease.nimlib.transaction.RemoteServiceBase;
import com.netease.nimlib.plugin.ExtensionPlugin;
import com.netease.nimlib.plugin.PluginEntry;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.v2.fcs.FcsLegacyManager;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扩展插件，包括一些业务自定义的config
 */
@PluginEntry
public class Plugin implements UploadPlugin, ExtensionPlugin {

    @Override
    public Map<Class<?>, Class<? extends RemoteServiceBase>> getServiceImplementations() {
        // Empty map, so this plugin binds no service interface to an implementation.
        return Collections.emptyMap();
    }

    @Override
    public Map<Class<? extends BaseResponse>, BaseNotifyHandler> getNotifyHandlers() {
        return Collections.emptyMap();
    }

    @Override
    public void onStart(Context context, boolean hasNotificationFromExtension, boolean networkConnected) {

    }

    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onRelease(Context context) {

    }

    @Override
    public UploadConfig getUploadConfig() {
        return new UploadConfig();
    }

    @Override
    public AbstractV2FcsUploadManager createUploadManager(String bucket, int threadCount) {
        // The bucket and thread count are not used; every call yields a new FcsLegacyManager.
        return new FcsLegacyManager();
    }

    @Override
    public MsgAttachment parseAttachment(int type, JSONObject data) {
        // Returns null for every attachment type and payload, so this plugin builds no attachment
        // itself.
        return null;
    }

    @Override
    public HighAvailableService getHighAvailableService() {
        // Hands back the shared singleton rather than a new instance per call.
        return HighAvailableManager.getInstance();
    }
}
