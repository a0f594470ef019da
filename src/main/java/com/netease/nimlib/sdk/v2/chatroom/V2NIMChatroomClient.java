/*
 * Creates chatroom client instances, keeps them in a static map keyed by instance id, and gives
 * each one a ChatroomCore. refreshChatroomCore binds that core to the room manager and to the
 * three service implementations behind the lazily created service proxies. enter recreates the
 * core if exit or a logout cleared it, then logs in. The state-machine listener enters the room
 * after login, replaces the core when login info changes, and releases the store, download
 * session, file client and core on logout. Listener registration is keyed by the current core's
 * room client id, so it needs a live core. Each public method wraps its work in a
 * TransactionReporter start/end trace.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import android.content.Context;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.TransactionReporter;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.transaction.IdGenerator;
import com.netease.nimlib.v2.chatroom.ChatRoomManager;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.login.ChatRoomAuthInfo;
import com.netease.nimlib.v2.chatroom.notification.ChatroomNotificationCenter;
import com.netease.nimlib.v2.chatroom.queue.ChatroomQueueServiceImpl;
import com.netease.nimlib.v2.chatroom.queue.ChatroomServiceImpl;
import com.netease.nimlib.v2.chatroom.queue.ChatroomStorageService;
import com.netease.nimlib.v2.download.DownloadSession;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.fcs.FcsClientManager;
import com.netease.nimlib.v2.invocation.InvocationProxyFactory;
import com.netease.nimlib.v2.login.state.BaseStateMachine;
import com.netease.nimlib.v2.store.ChatroomStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室客户端类。
 */
public final class V2NIMChatroomClient {

    private static final String TAG = "V2NIMChatroomClient";

    /**
     * Shared by all clients and read and written only inside the static synchronized methods.
     */
    private static final Map<Integer, V2NIMChatroomClient> chatroomClientMap = new HashMap<>();

    private V2NIMChatroomService chatroomService;

    private V2NIMChatroomQueueService chatroomQueueService;

    private V2NIMStorageService chatroomStorageService;

    private ChatroomCore chatroomCore;

    private final ChatroomServiceImpl chatroomServiceRemote = new ChatroomServiceImpl();

    private final ChatroomQueueServiceImpl chatroomQueueServiceRemote = new ChatroomQueueServiceImpl();

    private final ChatroomStorageService chatroomStorageServiceRemote = new ChatroomStorageService();

    /**
     * Used as the map key, as the id passed to each ChatroomCore, and as the key for
     * ChatRoomManager attachments.
     */
    private final int instanceId = System.identityHashCode(this);

    /**
     * This field is declared after instanceId, and field initializers run in declaration order, so
     * instanceId is already assigned when the factory receives it.
     */
    private final InvocationProxyFactory proxyServiceFactory = new InvocationProxyFactory(SdkConfig.getContext(), instanceId);

    private final BaseStateMachine.Listener<ChatRoomAuthInfo> stateMachineCallback = new BaseStateMachine.Listener<ChatRoomAuthInfo>() {

        @Override
        public void onLogin(Object host) {
            // Only ChatroomCore hosts are handled; any other host object is ignored.
            if (host instanceof ChatroomCore) {
                ChatroomCore core = (ChatroomCore) host;
                core.enterRoom();
            }
        }

        @Override
        public void onLoginInfoChanged(ChatRoomAuthInfo oldInfo, ChatRoomAuthInfo newInfo, BaseStateMachine<ChatRoomAuthInfo> stateMachine, Object host) {
            Logger.d(TAG, String.format("onLoginInfoChanged: %s -> %s", oldInfo, newInfo));
            if (host instanceof ChatroomCore) {
                // 登录信息变化时清理旧的 core
                ChatroomCore core = (ChatroomCore) host;
                core.exit();
                core.shutdown();
            }
            // Inside this anonymous class, this is the listener itself, not the client, so the
            // replacement core reports back to the same callbacks.
            chatroomCore = new ChatroomCore(SdkConfig.getContext(), instanceId, this);
            refreshChatroomCore(chatroomCore);
            chatroomCore.login(newInfo.getRoomId(), newInfo.getEnterParams(), newInfo.getSuccessCallback(), newInfo.getFailureCallback());
        }

        @Override
        public void onLogout(Object host) {
            // Releases, in order, the core's store, its room download session, and the file client
            // entry keyed by room client id and app key. Each is skipped when null, and the core
            // is shut down last.
            if (host instanceof ChatroomCore) {
                ChatroomCore hostObject = (ChatroomCore) host;
                Logger.d(TAG, "onLogout,roomClientId = " + hostObject.getRoomClientId());
                ChatroomStore store = hostObject.getChatroomStore();
                if (store != null) {
                    store.clear();
                }
                DownloadSession roomSession = hostObject.getRoomSession();
                if (roomSession != null) {
                    roomSession.close();
                }
                ChatRoomAuthInfo chatRoomAuthInfo = hostObject.getLoginInfo();
                if (chatRoomAuthInfo != null) {
                    FcsClientManager.release(hostObject.getRoomClientId(), chatRoomAuthInfo.getAppKey());
                }
                hostObject.shutdown();
                // Clears the field only if the logged-out core is still the current one. An older
                // core that logs out after being replaced leaves the newer core in place.
                if (host == chatroomCore) {
                    chatroomCore = null;
                }
            }
        }
    };

    /**
     * 构造函数。
     */
    private V2NIMChatroomClient() {
        // The first core is created and bound as soon as the client exists, so the service proxies
        // and listener registration have a core before enter is ever called.
        this.chatroomCore = new ChatroomCore(SdkConfig.getContext(), instanceId, stateMachineCallback);
        refreshChatroomCore(chatroomCore);
    }

    /**
     * 创建 V2NIMChatroomClient 实例。
     */
    public static synchronized V2NIMChatroomClient newInstance() {
        // Each new client is registered under its instance id, which makes it reachable from
        // getInstance and getInstanceList until it is destroyed.
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "newInstance");
        V2NIMChatroomClient client = new V2NIMChatroomClient();
        chatroomClientMap.put(client.getInstanceId(), client);
        TransactionReporter.getInstance().endTrace(id, true);
        return client;
    }

    /**
     * 获取 V2NIMChatroomClient 实例。
     *
     * @param instanceId 实例 ID。
     * @return V2NIMChatroomClient 实例。
     */
    public static synchronized V2NIMChatroomClient getInstance(int instanceId) {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "getInstance");
        // Returns null when no client is registered under the id, including after destroyInstance.
        V2NIMChatroomClient client = chatroomClientMap.get(instanceId);
        TransactionReporter.getInstance().endTrace(id, true);
        return client;
    }

    /**
     * 获取 V2NIMChatroomClient 实例列表。
     *
     * @return V2NIMChatroomClient 实例列表。
     */
    public static synchronized List<V2NIMChatroomClient> getInstanceList() {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "getInstanceList");
        // Copies the values, so a caller iterating the list is not affected when clients are later
        // added or removed.
        List<V2NIMChatroomClient> clients = new ArrayList<>(chatroomClientMap.values());
        TransactionReporter.getInstance().endTrace(id, true);
        return clients;
    }

    /**
     * 获取 V2NIMChatroomClient 实例 ID。
     *
     * @return V2NIMChatroomClient 实例 ID。
     */
    public int getInstanceId() {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "getInstanceId");
        TransactionReporter.getInstance().endTrace(id, true);
        return instanceId;
    }

    /**
     * 进入聊天室。
     *
     * @param roomId          聊天室 ID。
     * @param enterParams     进入聊天室参数。
     * @param successCallback 成功回调。
     * @param failureCallback 失败回调。
     */
    public void enter(String roomId,
                      V2NIMChatroomEnterParams enterParams,
                      V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback,
                      V2NIMFailureCallback failureCallback) {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, false, TAG, "enter");
        // A null enterParams fails right away with the invalid-parameter code, before any core is
        // created. With a null failureCallback, nothing is reported except the trace.
        if (enterParams == null) {
            if (failureCallback != null) {
                failureCallback.onFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "enterParams is null"));
            }
            TransactionReporter.getInstance().endTraceWithCode(id, false, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), null);
            return;
        }
        // A core is missing after exit or after a logout of the current core, so a fresh one is
        // created and bound before logging in.
        if (chatroomCore == null) {
            chatroomCore = new ChatroomCore(SdkConfig.getContext(), instanceId, stateMachineCallback);
            refreshChatroomCore(chatroomCore);
        }
        // The login result arrives asynchronously, so the trace id is captured by both lambdas and
        // the trace is ended there with the success code or the error's code.
        chatroomCore.login(roomId, enterParams, (result) -> {
            TransactionReporter.getInstance().endTraceWithCode(id, false, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), null);
            if (successCallback != null) {
                successCallback.onSuccess(result);
            }
        }, (e) -> {
            TransactionReporter.getInstance().endTraceWithCode(id, false, e.getCode(), null);
            if (failureCallback != null) {
                failureCallback.onFailure(e);
            }
        });
    }

    /**
     * 退出聊天室。
     */
    public void exit() {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, false, TAG, "exit");
        if (chatroomCore != null) {
            // After this block runs, the field is null, so the next enter builds a new core. When
            // no core exists, exit only records a success trace.
            ChatRoomManager.getInstance().remove(chatroomCore.getRoomClientId());
            chatroomCore.exit();
            chatroomCore = null;
        }
        TransactionReporter.getInstance().endTraceWithCode(id, false, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), null);
    }

    /**
     * 获取当前聊天室信息。
     *
     * @return 当前聊天室信息。
     */
    public V2NIMChatroomInfo getChatroomInfo() {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "getChatroomInfo");
        // Reads the field once, so the null check and the call below use the same core even if
        // another thread changes the field in between.
        ChatroomCore chatroomCore = this.chatroomCore;
        V2NIMChatroomInfo chatroomInfo = (chatroomCore == null ? null : chatroomCore.getChatroomInfo());
        TransactionReporter.getInstance().endTrace(id, true);
        return chatroomInfo;
    }

    /**
     * 获取聊天室业务接口。
     *
     * @return 聊天室业务接口。
     */
    public V2NIMChatroomService getChatroomService() {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "getChatroomService");
        // Creates the proxy on first request and returns that same proxy afterwards. The proxy
        // forwards to chatroomServiceRemote, which refreshChatroomCore keeps bound to the current
        // core.
        if (chatroomService == null) {
            chatroomService = proxyServiceFactory.createProxy(V2NIMChatroomService.class, chatroomServiceRemote);
        }
        TransactionReporter.getInstance().endTrace(id, true);
        return chatroomService;
    }

    /**
     * 获取聊天室队列业务接口。
     *
     * @return 聊天室队列业务接口。
     */
    public V2NIMChatroomQueueService getChatroomQueueService() {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "getChatroomQueueService");
        if (chatroomQueueService == null) {
            chatroomQueueService = proxyServiceFactory.createProxy(V2NIMChatroomQueueService.class, chatroomQueueServiceRemote);
        }
        TransactionReporter.getInstance().endTrace(id, true);
        return chatroomQueueService;
    }

    /**
     * 获取聊天室存储业务接口。
     *
     * @return 聊天室存储业务接口。
     */
    public V2NIMStorageService getStorageService() {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "getStorageService");
        if (chatroomStorageService == null) {
            chatroomStorageService = proxyServiceFactory.createProxy(V2NIMStorageService.class, chatroomStorageServiceRemote);
        }
        TransactionReporter.getInstance().endTrace(id, true);
        return chatroomStorageService;
    }

    /**
     * 添加聊天室客户端监听器。
     *
     * @param listener 聊天室客户端监听器。
     */
    public void addChatroomClientListener(V2NIMChatroomClientListener listener) {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "addChatroomClientListener");
        addChatroomClientListenerPri(listener);
        TransactionReporter.getInstance().endTrace(id, true);
    }

    private void addChatroomClientListenerPri(V2NIMChatroomClientListener listener) {
        // Calls made before the SDK is initialized are ignored silently.
        if (!SdkConfig.isInitialized()) {
            return;
        }
        ChatroomCore chatroomCore = this.chatroomCore;
        // With no core, for example after exit and before the next enter, the listener is not
        // registered and only an error is logged.
        if (chatroomCore == null) {
            Logger.e(TAG, "addChatroomClientListener when chatroomCore == null");
            return;
        }
        // The registration is keyed by the current core's room client id, not by instanceId.
        ChatroomNotificationCenter.registerClientListener(chatroomCore.getRoomClientId(), listener);
    }

    /**
     * 移除聊天室客户端监听器。
     *
     * @param listener 聊天室客户端监听器。
     */
    public void removeChatroomClientListener(V2NIMChatroomClientListener listener) {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "removeChatroomClientListener");
        removeChatroomClientListenerPri(listener);
        TransactionReporter.getInstance().endTrace(id, true);
    }

    private void removeChatroomClientListenerPri(V2NIMChatroomClientListener listener) {
        // Follows the same guards as addChatroomClientListenerPri: nothing happens before SDK
        // initialization or when no core exists.
        if (!SdkConfig.isInitialized()) {
            return;
        }
        ChatroomCore chatroomCore = this.chatroomCore;
        if (chatroomCore == null) {
            Logger.e(TAG, "removeChatroomClientListener when chatroomCore == null");
            return;
        }
        ChatroomNotificationCenter.unregisterClientListener(chatroomCore.getRoomClientId(), listener);

    }

    /**
     * 销毁 V2NIMChatroomClient 实例。
     *
     * @param instanceId 实例 ID。
     */
    public static synchronized void destroyInstance(int instanceId) {
        // Any Throwable thrown here is logged and swallowed, so destroyAll continues with the
        // remaining clients.
        try {
            int id = IdGenerator.nextId();
            TransactionReporter.getInstance().startTrace(id, true, TAG, "destroyInstance");
            V2NIMChatroomClient client = chatroomClientMap.get(instanceId);
            if (client != null) {
                ChatroomCore chatroomCore = client.chatroomCore;
                if (chatroomCore != null) {
                    int roomClientId = chatroomCore.getRoomClientId();
                    // Both listener registries for the room client id are cleared before exit,
                    // because exit nulls the core and its id would no longer be reachable.
                    ChatroomNotificationCenter.removeClientListeners(roomClientId);
                    ChatroomNotificationCenter.removeListeners(roomClientId);
                }
                client.exit();
                chatroomClientMap.remove(instanceId);
            }
            TransactionReporter.getInstance().endTrace(id, true);
        } catch (Throwable t) {
            Logger.e(TAG, "destroyInstance error", t);
        }
    }

    /**
     * 销毁所有 V2NIMChatroomClient 实例。
     */
    public static synchronized void destroyAll() {
        int id = IdGenerator.nextId();
        TransactionReporter.getInstance().startTrace(id, true, TAG, "destroyAll");
        // Iterates over a copy, because each destroyInstance removes its entry from the map. The
        // static methods share one lock that is reentrant, so these nested synchronized calls do
        // not block.
        List<V2NIMChatroomClient> references = getInstanceList();
        for (V2NIMChatroomClient reference : references) {
            destroyInstance(reference.getInstanceId());
        }
        TransactionReporter.getInstance().endTrace(id, true);
    }

    /**
     * 获取上下文。
     *
     * @return 上下文。
     */
    public static Context getContext() {
        return SdkConfig.getContext();
    }

    // 将 core 绑定到实例管理器及各服务实现
    private void refreshChatroomCore(ChatroomCore core) {
        // This runs for every new core, in the constructor, in enter and in onLoginInfoChanged, so
        // the manager and all three service implementations always point at the newest core.
        ChatRoomManager.getInstance().putAttachment(instanceId, core);
        chatroomServiceRemote.setChatroomCore(core);
        chatroomQueueServiceRemote.setChatroomCore(core);
        chatroomStorageServiceRemote.setChatroomCore(core);
    }

}
