/*
 * Defines what a pluggable module hands to the SDK: a map from service interface to remote-service
 * implementation class, a map from notify response class to handler instance, a parser for custom
 * attachment types, a high-availability service, and four lifecycle callbacks that each take the
 * application context.
 */
package com.netease.nimlib.plugin;

import android.content.Context;

import com.netease.nimlib.biz.handler.BaseNotifyHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.highavailable.HighAvailableService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.transaction.RemoteServiceBase;

import org.json.JSONObject;

import java.util.Map;

/**
 * 扩展插件：向 SDK 提供服务实现、通知处理、自定义附件解析与高可用服务，并随 SDK 的生命周期收到回调
 */
public interface ExtensionPlugin {

    /**
     * 接口到服务实现类
     */
    Map<Class<?>, Class<? extends RemoteServiceBase>> getServiceImplementations();

    /**
     * 通知包到处理器
     */
    Map<Class<? extends BaseResponse>, BaseNotifyHandler> getNotifyHandlers();

    void onInit(Context context);

    void onStart(Context context, boolean hasNotificationFromExtension, boolean networkConnected);

    void onStop(Context context);

    void onRelease(Context context);

    /**
     * 解析自定义附件，不认识的类型返回 null
     */
    MsgAttachment parseAttachment(int type, JSONObject data);

    /**
     * PluginManager.getCore returns whatever this method gives on the built-in plugin, null
     * included, without caching it.
     */
    HighAvailableService getHighAvailableService();
}
