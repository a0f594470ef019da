/*
 * Maps service interfaces to implementation objects for TaskDispatcher.invoke. get checks the
 * cache of created instances first, then classes registered by plugins, then the built-in table of
 * class names, building the class through its no-argument constructor on first use. All lookups
 * and cache updates happen under the lock on instances, so at most one instance per interface is
 * cached at a time.
 */
package com.netease.nimlib.transaction;

import com.netease.nimlib.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务接口与实现的登记表：经代理调用服务接口时，由此找到实现对象（RemoteServiceBase 子类）。
 * <p>
 * SDK 自带的服务按类名登记，实现类在第一次调用该接口时才加载并创建（每个接口一个实例），
 * 所以未编入的模块不影响其他服务；插件提供的服务经 {@link #register(Map)} 登记。
 * 不在表中的接口（如 XxxServiceObserver）没有实现，只用于注册观察者。
 */
public final class ServiceRegistry {

    private static final String TAG = "ServiceRegistry";

    /**
     * 接口类名 -> 实现类名
     */
    private static final Map<String, String> CORE = new HashMap<>();

    static {
        // V2
        CORE.put("com.netease.nimlib.sdk.v2.auth.V2NIMLoginService", "com.netease.nimlib.v2.service.LoginService");
        CORE.put("com.netease.nimlib.sdk.v2.message.V2NIMMessageService", "com.netease.nimlib.v2.service.MessageServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.team.V2NIMTeamService", "com.netease.nimlib.v2.service.TeamServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.setting.V2NIMSettingService", "com.netease.nimlib.v2.service.SettingServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.storage.V2NIMStorageService", "com.netease.nimlib.v2.service.StorageServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService", "com.netease.nimlib.v2.service.SubscriptionServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService", "com.netease.nimlib.v2.service.ConversationGroupService");
        CORE.put("com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService", "com.netease.nimlib.v2.service.LocalConversationServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService", "com.netease.nimlib.v2.service.ConversationServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService", "com.netease.nimlib.v2.service.NotificationService");
        CORE.put("com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughService", "com.netease.nimlib.v2.service.PassthroughService");
        CORE.put("com.netease.nimlib.sdk.v2.statistics.V2NIMStatisticsService", "com.netease.nimlib.v2.service.StatisticsServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.ai.V2NIMAIService", "com.netease.nimlib.v2.service.AIServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.user.V2NIMUserService", "com.netease.nimlib.v2.user2.V2NIMUserServiceImpl");
        CORE.put("com.netease.nimlib.sdk.v2.friend.V2NIMFriendService", "com.netease.nimlib.v2.friend.FriendServiceRemote");
        CORE.put("com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService", "com.netease.nimlib.v2.signalling.SignallingServiceImpl");
        // 旧版接口
        CORE.put("com.netease.nimlib.sdk.ai.NIMAIService", "com.netease.nimlib.biz.ai2.AIServiceImpl");
        CORE.put("com.netease.nimlib.sdk.msg.MsgService", "com.netease.nimlib.antispam.MsgServiceImpl");
        CORE.put("com.netease.nimlib.sdk.test.MockTestService", "com.netease.nimlib.biz.ai2.MockTestServiceImpl");
        CORE.put("com.netease.nimlib.sdk.lucene.LuceneService", "com.netease.nimlib.lucene.service.LuceneServiceImpl");
        CORE.put("com.netease.nimlib.sdk.avsignalling.SignallingService", "com.netease.nimlib.avsignalling.observer.SignallingServiceImpl");
        CORE.put("com.netease.nimlib.sdk.qchat.QChatService", "com.netease.nimlib.qchat.channel.QChatServiceImpl");
        CORE.put("com.netease.nimlib.sdk.qchat.QChatServerService", "com.netease.nimlib.qchat.channel.QChatServerServiceImpl");
        CORE.put("com.netease.nimlib.sdk.qchat.QChatChannelService", "com.netease.nimlib.qchat.channel.ChannelServiceImpl");
        CORE.put("com.netease.nimlib.sdk.qchat.QChatMessageService", "com.netease.nimlib.qchat.channel.QChatMessageServiceRemote");
    }

    /**
     * 插件登记的实现类
     */
    private static final Map<Class<?>, Class<? extends RemoteServiceBase>> registered = new HashMap<>();

    /**
     * 已创建的实现对象，每个接口一个
     */
    private static final Map<Class<?>, RemoteServiceBase> instances = new HashMap<>();

    private ServiceRegistry() {
    }

    /**
     * 登记一组服务实现（如插件的 getServiceImplementations()）；后登记的覆盖先登记的
     */
    public static void register(Map<Class<?>, Class<? extends RemoteServiceBase>> implementations) {
        if (implementations == null) {
            return;
        }
        // Clearing the cached instance makes the next get build one from the newly registered
        // class; an instance created earlier is no longer returned.
        synchronized (instances) {
            for (Map.Entry<Class<?>, Class<? extends RemoteServiceBase>> entry : implementations.entrySet()) {
                registered.put(entry.getKey(), entry.getValue());
                instances.remove(entry.getKey());
            }
        }
    }

    /**
     * 取接口的实现对象，没有实现或无法创建时返回 null
     */
    static RemoteServiceBase get(Class<?> service) {
        synchronized (instances) {
            RemoteServiceBase impl = instances.get(service);
            if (impl != null) {
                return impl;
            }
            // A plugin registration takes precedence over the built-in table for the same
            // interface.
            Class<?> implClass = registered.get(service);
            try {
                if (implClass == null) {
                    String implName = CORE.get(service.getName());
                    if (implName == null) {
                        return null;
                    }
                    // Every failure from here on lands in the catch below: a missing class, no
                    // no-argument constructor, a constructor that throws, or a class that is not a
                    // RemoteServiceBase.
                    implClass = Class.forName(implName);
                }
                impl = (RemoteServiceBase) implClass.getDeclaredConstructor().newInstance();
            } catch (Throwable e) {
                Logger.e(TAG, "create service failed: " + service.getName(), e);
                // Failures are not cached, so the next call for this interface tries to create the
                // implementation again.
                return null;
            }
            // Cached only after creation succeeds, so every later call returns this same object.
            instances.put(service, impl);
            return impl;
        }
    }
}
