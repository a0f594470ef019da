/*
 * Runs one chatroom client: a link connection, a queue of pending send tasks, a response executor
 * and a login state machine, with requests and packets routed between them. The constructor starts
 * these parts and registers the instance with ChatRoomManager under roomClientId; shutdown stops
 * them and removes that registration. login checks the enter parameters, stores the resulting
 * ChatRoomAuthInfo and hands it to the state machine. Link state changes and enter, kick and close
 * responses are passed on to that machine. Once the room is entered, enterRoom sets up per-account
 * config, storage and gray config, and helper objects are created lazily and returned only while
 * running with auth info present.
 */
package com.netease.nimlib.v2.chatroom;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.apm.ApmReporter;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.RequestRouter;
import com.netease.nimlib.biz.config.RoomConfig;
import com.netease.nimlib.biz.core.QChatCoreContract;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request.misc.AccountConfigRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.SendTask;
import com.netease.nimlib.biz.task.TaskHandler;
import com.netease.nimlib.chatroom.ChatRoomSerialGenerator;
import com.netease.nimlib.chatroom.response.ChatRoomLoginResponse;
import com.netease.nimlib.chatroom.packet.ChatRoomSyncPacket;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.thread.executor.TaskExecutor;
import com.netease.nimlib.config.AccountConfig;
import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.ipc.IpcHelper;
import com.netease.nimlib.ipc.message.IpcRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.net.LinkClient;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomLinkProvider;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.account.RoomAccount;
import com.netease.nimlib.v2.chatroom.gray.GrayConfigManager;
import com.netease.nimlib.v2.chatroom.sender.AttachmentFactory;
import com.netease.nimlib.v2.chatroom.helper.RoomDownloadManager;
import com.netease.nimlib.v2.chatroom.login.AnonymousIdProvider;
import com.netease.nimlib.v2.chatroom.login.ChatRoomAuthInfo;
import com.netease.nimlib.v2.chatroom.login.ChatroomLoginStateMachine;
import com.netease.nimlib.v2.chatroom.model.ChatroomInfoImpl;
import com.netease.nimlib.v2.chatroom.config2.ChatRoomConfig;
import com.netease.nimlib.v2.chatroom.request2.ChatRoomRequest;
import com.netease.nimlib.v2.chatroom.request4.RoomRequestHandler;
import com.netease.nimlib.v2.chatroom.sender.ChatroomMessageSender;
import com.netease.nimlib.v2.chatroom.sender.SendingCache;
import com.netease.nimlib.v2.chatroom.tracking.SendEventTracker;
import com.netease.nimlib.v2.config.RoomConfigProvider;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.login.state.BaseStateMachine;
import com.netease.nimlib.v2.login.state2.Logined;
import com.netease.nimlib.v2.login.state2.Logout;
import com.netease.nimlib.v2.download.DownloadSession;
import com.netease.nimlib.v2.store.ChatroomStore;
import com.netease.nimlib.v2.transfer.TransferManager;

import java.util.Deque;
import java.util.Iterator;

public class ChatroomCore implements ChatroomCoreApi {
    private Deque<V2NIMMessageCustomAttachmentParser> attachmentParsers;
    private SendingCache chatroomCache;
    private V2NIMChatroomInfo chatroomInfo;
    private ChatroomStore chatroomStore;
    private final Context context;
    private GrayConfigManager grayConfig;
    private ChatroomLoginStateMachine loginStateMachine;
    private ChatRoomAuthInfo loginInfo;
    /**
     * Set true by startup and false by shutdown; isInactive reads it, and nearly every entry point
     * returns early or fails when it is false.
     */
    private boolean running;
    /**
     * Key under which this core is registered with and removed from ChatRoomManager; it also
     * scopes the store, cache, room config and download session.
     */
    private final int roomClientId;
    private DownloadSession roomSession;
    private RoomDownloadManager downloadManager;
    /**
     * Created in enterRoom and only used to build grayConfig there.
     */
    private ChatRoomConfig roomTracker;
    private ChatroomMessageSender roomsender;
    /**
     * True from enterRoom until exit, startup or shutdown clears it; isNotEntered reports the
     * inverse.
     */
    private boolean roomentered = false;
    /**
     * Passed into every ChatroomLoginStateMachine this core creates, so it receives that machine's
     * auth-info callbacks.
     */
    private final BaseStateMachine.Listener<ChatRoomAuthInfo> stateMachineFactory;
    private final AnonymousIdProvider anonymousAndNickProvider;
    private final RoomRequestHandler v2ResponseHandler;
    /**
     * Stays null until enterRoom builds it from the logged-in account.
     */
    private RoomAccount roomAccount;

    public ChatroomCore(Context context, int roomClientId, BaseStateMachine.Listener<ChatRoomAuthInfo> stateMachineFactory) {
        this.context = context;
        this.running = false;
        this.roomClientId = roomClientId;
        this.stateMachineFactory = stateMachineFactory;
        this.anonymousAndNickProvider = new AnonymousIdProvider();
        // responseThread and requestHandler are field initializers declared further down, but Java
        // runs all field initializers before the constructor body, so both are already set here.
        this.v2ResponseHandler = new RoomRequestHandler(this, this.responseThread, this.requestHandler);
        // startup runs before registration, so ChatRoomManager only ever receives a core whose
        // state machine is already started.
        startup();
        ChatRoomManager.getInstance().putAttachment(roomClientId, this);
    }

    public synchronized int getRoomClientId() {
        return this.roomClientId;
    }

    /**
     * Inbound side of the connection: packets go to v2ResponseHandler, and error states drive the
     * login state machine.
     */
    private final LinkClient linkClient = new LinkClient(new LinkClient.Callback() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onNetworkLost() {
        }

        @Override
        public void onPacketReceived(final BaseResponse.RawResponse packet) {
            // A null packet is dropped without any effect.
            if (packet != null) {
                if (packet.header != null) {
                    // elapsedRealtime is monotonic, so receive times remain comparable even if the
                    // wall clock changes.
                    packet.header.setReceiveTime(SystemClock.elapsedRealtime());
                    packet.header.setFromChatroom(true);
                    // The room tag is set only after login has stored auth info; packets that
                    // arrive earlier carry no tag.
                    if (ChatroomCore.this.loginInfo != null) {
                        packet.header.setRoomTag(ChatroomCore.this.loginInfo.getRoomId());
                    }
                }
                // Unlike handleResponse, this path does not check isInactive before delegating.
                ChatroomCore.this.v2ResponseHandler.handleResponse(packet);
            }
        }

        @Override
        public void onError(final int state, final Throwable cause) {
            // State handling runs inline on the main thread; from any other thread it is posted
            // through the handler HandlerFactory returns for the SDK context.
            if (NIMUtil.isMainThread()) {
                handleState(state, cause);
                return;
            }
            Context context = SdkConfig.getContext();
            // With no SDK context nothing is posted, so this state change is logged and otherwise
            // lost.
            if (context == null) {
                Logger.e("V2ChatroomCore", "LinkCallback onState context is null");
            } else {
                HandlerFactory.getHandler(context).post(new Runnable() {
                    @Override
                    public void run() {
                        handleState(state, cause);
                    }
                });
            }
        }

        // State 0 reports a disconnect with the cause and the current link info, and state 2
        // reports a connection; any other state is only logged. Exceptions are caught and logged
        // so they do not escape the posted runnable.
        private void handleState(int state, Throwable cause) {
            try {
                if (ChatroomCore.this.loginStateMachine == null) {
                    Logger.e("V2ChatroomCore", String.format("doOnState %s %s when v2LoginStateMachine is null", Integer.valueOf(state), cause));
                    return;
                }
                if (state == 0) {
                    Logger.d("V2ChatroomCore", "on connection changed to DISCONNECTED");
                    ChatroomCore.this.loginStateMachine.onDisconnect(new Logout.DisconnectReason.Error(cause), ChatroomCore.this.linkClient.getLinkInfo());
                } else if (state == 2) {
                    Logger.d("V2ChatroomCore", "on connection changed to CONNECTED");
                    ChatroomCore.this.loginStateMachine.onConnected();
                } else {
                    Logger.e("V2ChatroomCore", "on connection changed to " + state);
                }
            } catch (Throwable error) {
                Logger.e("core", "handle connection change error", error);
            }
        }
    }, LinkClient.Type.ROOM, null, SdkConfig.getAppKey());
    /**
     * Holds send tasks that have a timeout until a matching response arrives; onInit is called in
     * startup.
     */
    private final TaskHandler requestQueue = new TaskHandler();
    /**
     * Started by startup and stopped by shutdown.
     */
    private final TaskExecutor responseThread = new TaskExecutor("Response-Room-V2", TaskExecutor.DEFAULT_CONFIG, false);
    /**
     * Response and failure callbacks are resolved against the pending tasks in requestQueue, and
     * the return value reports whether a task took the packet.
     */
    private final QChatCoreContract requestHandler = new QChatCoreContract() {
        @Override
        public boolean handleResponse(BaseResponse response) {
            return ChatroomCore.this.requestQueue.anyAccepts(response);
        }

        @Override
        public boolean handleFailure(BaseResponse response) {
            return ChatroomCore.this.requestQueue.anyHandles(response);
        }
    };

    /**
     * Resets the flags, starts the queue and executor, then replaces any existing state machine
     * with a new one that talks to linkClient through a Connection.
     */
    private synchronized void startup() {
        Logger.d("V2ChatroomCore", "startup");
        this.running = true;
        this.roomentered = false;
        this.requestQueue.onInit();
        this.responseThread.start();
        // An old machine is stopped before being replaced, so two machines never drive the same
        // link.
        if (this.loginStateMachine != null) {
            Logger.e("V2ChatroomCore", "v2 startup but " + this.loginStateMachine);
            this.loginStateMachine.stop();
            this.loginStateMachine = null;
        }
        this.loginStateMachine = new ChatroomLoginStateMachine(this.context, this, this.stateMachineFactory);
        this.loginStateMachine.start(new Connection(this.loginStateMachine, this.linkClient));
    }

    /**
     * Resets the send cache, unregisters, closes the link, stops the executor and then the state
     * machine; running is cleared last. The log is flushed only when a state machine was actually
     * stopped.
     */
    public synchronized void shutdown() {
        Logger.d("V2ChatroomCore", "shutdown");
        if (this.chatroomCache != null) {
            this.chatroomCache.reset();
        }
        ChatRoomManager.getInstance().remove(getRoomClientId());
        this.linkClient.quit();
        this.responseThread.stop();
        if (this.loginStateMachine != null) {
            this.loginStateMachine.stop();
            this.loginStateMachine = null;
            Logger.flush();
        }
        this.running = false;
        this.roomentered = false;
    }

    /**
     * Validates the enter parameters in a fixed order; the first failing check reports
     * INVALID_PARAMETER through notifyFailure and returns, leaving loginInfo unchanged. With no
     * state machine it only logs and neither callback runs.
     */
    public synchronized void login(String roomId, V2NIMChatroomEnterParams enterParams, V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (this.loginStateMachine == null) {
            Logger.e("V2ChatroomCore", "loginV2 when v2LoginStateMachine is null");
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("roomId isEmpty: %s", enterParams)), failureCallback);
            return;
        }
        // The room id reaches the link before the remaining checks, so it is set even if a later
        // check rejects the call.
        this.linkClient.setRoomId(roomId);
        if (enterParams == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("enterParams is null: %s", enterParams)), failureCallback);
            return;
        }
        V2NIMChatroomLoginOption loginOption = enterParams.getLoginOption();
        if (loginOption == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("loginOption is null: %s", enterParams)), failureCallback);
            return;
        }
        if (loginOption.getAuthType() == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("getAuthType is null: %s", enterParams)), failureCallback);
            return;
        }
        V2NIMChatroomLinkProvider linkProvider = enterParams.getLinkProvider();
        // A link provider is required only when LBS is disabled; with LBS on, a null provider is
        // accepted.
        if (!enterParams.isEnableLbs() && linkProvider == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("linkProvider is null when isEnableLbs false: %s", enterParams)), failureCallback);
            return;
        }
        V2NIMLoginAuthType loginAuthType = enterParams.getLoginOption().getAuthType();
        if (loginAuthType == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("loginAuthType is null: %s", enterParams)), failureCallback);
            return;
        }
        // A token is required only for DEFAULT auth outside anonymous mode; other auth types, or
        // anonymous mode, may pass a null token.
        if (loginAuthType == V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT && !enterParams.isAnonymousMode() && enterParams.getToken() == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("loginAuthType is default && !isAnonymousMode && getToken null: %s", enterParams)), failureCallback);
            return;
        }
        String accountId = enterParams.getAccountId();
        // In anonymous mode an empty account id is replaced by one from AnonymousIdProvider;
        // outside anonymous mode an empty id fails the next check.
        if (enterParams.isAnonymousMode() && TextUtils.isEmpty(accountId)) {
            accountId = this.anonymousAndNickProvider.getAnonymousId();
        }
        if (TextUtils.isEmpty(accountId)) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("accountId isEmpty: %s", enterParams)), failureCallback);
            return;
        }
        String roomNick = enterParams.getRoomNick();
        // An empty nick is rejected, but a null nick is allowed: in anonymous mode it becomes the
        // account id, so nick null and account "a1" gives nick "a1". Outside anonymous mode it
        // stays null.
        if (TextUtils.equals(roomNick, "")) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("roomNick isEmpty: %s", roomNick)), failureCallback);
            return;
        }
        if (roomNick == null && enterParams.isAnonymousMode()) {
            roomNick = accountId;
        }
        V2NIMChatroomLocationConfig locationConfig = enterParams.getLocationConfig();
        // A location config is optional, but one that is given must pass isValid.
        if (locationConfig != null && !locationConfig.isValid()) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("locationConfig is invalid: %s", enterParams)), failureCallback);
            return;
        }
        ChatRoomAuthInfo chatRoomAuthInfo = new ChatRoomAuthInfo(roomId, accountId, roomNick, enterParams, successCallback, failureCallback);
        // loginInfo is stored before the state machine starts logging in, so packet tagging and
        // addSendTask can see the room id from then on.
        this.loginInfo = chatRoomAuthInfo;
        this.loginStateMachine.login(chatRoomAuthInfo);
    }

    /**
     * Clears the entered flag and cancels through the state machine; loginInfo is kept, so room id
     * and account remain readable afterwards.
     */
    public synchronized void exit() {
        if (this.loginStateMachine == null) {
            Logger.e("V2ChatroomCore", "exit when v2LoginStateMachine is null");
        } else {
            this.roomentered = false;
            this.loginStateMachine.onCancel();
        }
    }

    public synchronized ChatRoomAuthInfo getLoginInfo() {
        return this.loginInfo;
    }

    public synchronized boolean isInactive() {
        return !this.running;
    }

    public synchronized boolean isNotEntered() {
        return !this.roomentered;
    }

    /**
     * Wraps any task that is not already a ChatRoomRequest, then fails it with ILLEGAL_STATE if
     * the core is stopped or has no auth info. Otherwise it stamps a fresh serial id and the room
     * tag, queues the task if it has a timeout, and sends it right away only when the state
     * machine is in Logined.
     */
    @Override
    public synchronized boolean addSendTask(SendTask task) {
        if (task == null) {
            return false;
        }
        if (!(task instanceof ChatRoomRequest)) {
            task = new ChatRoomRequest(this, task);
        }
        if (isInactive()) {
            Logger.chatroom(String.format("addSendTask checkLoginInfoInvalid false %s %s", getLoginInfo(), this.loginInfo));
            task.onFailed(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode());
            return false;
        }
        if (this.loginInfo == null) {
            Logger.chatroom("addSendTask loginInfo is null");
            task.onFailed(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode());
            return false;
        }
        ProtocolRequest request = task.getRequest();
        // The serial id is assigned before queuing so a response carrying the same serial can be
        // matched back to this task.
        request.getHeader().setSerialId(ChatRoomSerialGenerator.next());
        request.getHeader().setRoomTag(this.loginInfo.getRoomId());
        SendEventTracker.getInstance().getProtocolSerialId(request);
        Logger.i("V2ChatroomCore", "addSendTask roomClientId:" + getRoomClientId() + " request:" + request);
        boolean running = true;
        // The field is read into a local once, so a concurrent replacement cannot change the
        // machine between the null check and the state check.
        BaseStateMachine<ChatRoomAuthInfo> stateMachine = this.loginStateMachine;
        if (stateMachine == null || !(stateMachine.getCurrentState() instanceof Logined)) {
            running = false;
        }
        // Tasks with a timeout are queued; others are only accepted while logged in.
        boolean result = task.getTimeout() > 0 ? this.requestQueue.dispatchPacket(task) : running;
        // A failed send reports INTERNAL to the task, but the call can still return true if
        // requestQueue accepted the task.
        if (running && !sendRequest(request)) {
            task.onFailed(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode());
        }
        // Example: with timeout 0 while not Logined, nothing is sent, result is false, and the
        // task fails with ILLEGAL_STATE; with a positive timeout while not Logined, the task is
        // only queued and nothing is sent yet.
        if (!result) {
            task.onFailed(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode());
        }
        return result;
    }

    /**
     * Returns true when the interceptor claims the request, since its response is then delivered
     * through handleResponse rather than over the link. Returns false only when the core is stopped
     * or the send throws.
     */
    public boolean sendRequest(ProtocolRequest request) {
        if (isInactive()) {
            Logger.chatroom(String.format("sendRequest checkLoginInfoInvalid false %s %s", getLoginInfo(), this.loginInfo));
            return false;
        }
        // When dispatchRequest returns false, the method returns true without using the link; any
        // response the router delivers through this callback goes through handleResponse and its
        // running check.
        if (!RequestRouter.getInstance().dispatchRequest(request, String.valueOf(this.roomClientId), new RequestRouter.ResponseCallback() {
            @Override
            public void onResponse(BaseResponse.RawResponse packet) {
                ChatroomCore.this.handleResponse(packet);
            }
        })) {
            return true;
        }
        try {
            // Otherwise the request is wrapped as an IpcRequest, recorded by SendEventTracker and
            // written to the link; any exception during the send gives false.
            IpcRequest interProcessRequest = new IpcRequest(request);
            SendEventTracker.getInstance().recordSendProtocolUi(interProcessRequest);
            this.linkClient.send(interProcessRequest);
            return true;
        } catch (Exception exception) {
            Logger.exception("send room request exception" + exception);
            return false;
        }
    }

    /**
     * Requests queued this way go through every addSendTask check, including the Logined check
     * before sending.
     */
    public synchronized boolean enqueueRequest(ProtocolRequest request) {
        return addSendTask(new ChatRoomRequest(this, request));
    }

    /**
     * Packets that arrive after shutdown are logged and dropped.
     */
    public synchronized void handleResponse(BaseResponse.RawResponse packet) {
        if (isInactive()) {
            Logger.chatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), this.loginInfo));
        } else {
            this.v2ResponseHandler.handleResponse(packet);
        }
    }

    /**
     * Returns the pending request that requestQueue matches to this packet; after shutdown it
     * returns null without touching the queue.
     */
    public synchronized ProtocolRequest findPendingRequest(BaseResponse packet) {
        if (isInactive()) {
            Logger.chatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), this.loginInfo));
            return null;
        }
        return this.requestQueue.process(packet);
    }

    /**
     * chatroomInfo is updated only on success, but IpcHelper and the state machine are told about
     * every enter response, failures included. The response must be non-null.
     */
    public synchronized void onEnterChatRoomResponse(ChatRoomLoginResponse chatRoomEnterResponse) {
        if (isInactive()) {
            Logger.chatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), this.loginInfo));
            return;
        }
        if (this.loginInfo == null) {
            Logger.chatroom("onEnterChatRoomResponse loginInfo is null");
            return;
        }
        if (chatRoomEnterResponse.isSuccess()) {
            V2NIMChatroomEnterResult enterResult = chatRoomEnterResponse.getEnterResult();
            this.chatroomInfo = enterResult.getChatroom();
        }
        IpcHelper.onEnterResponse();
        if (this.loginStateMachine != null) {
            this.loginStateMachine.onProtocolDone(chatRoomEnterResponse, this.linkClient.getLinkInfo());
        }
    }

    /**
     * Kick packets are passed to the state machine, which decides what leaving the room involves.
     */
    public synchronized void onChatRoomKickOut(ChatRoomSyncPacket chatRoomKick) {
        if (isInactive()) {
            Logger.chatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), this.loginInfo));
            return;
        }
        Logger.chatroom("onChatRoomKickOut... ,reason = " + chatRoomKick.getKickReason() + ",extension = " + chatRoomKick.getExtension());
        if (this.loginStateMachine != null) {
            this.loginStateMachine.onResponse(chatRoomKick);
        }
    }

    /**
     * Room-closed responses are handled the same way as kicks: logged, then passed to the state
     * machine.
     */
    public synchronized void onRoomClosed(BaseResponse response) {
        if (isInactive()) {
            Logger.chatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), this.loginInfo));
            return;
        }
        Logger.chatroom(String.format("onCloseChatRoom... %s %s", this.loginInfo, response));
        if (this.loginStateMachine != null) {
            this.loginStateMachine.onResponse(response);
        }
    }

    /**
     * Not synchronized; returns null while stopped or before login, and otherwise creates the
     * sender once and reuses it on later calls.
     */
    public ChatroomMessageSender getRoomSender() {
        if (isInactive()) {
            return null;
        }
        if (this.loginInfo == null) {
            return null;
        }
        if (this.roomsender == null) {
            this.roomsender = new ChatroomMessageSender(this);
        }
        return this.roomsender;
    }

    /**
     * Created lazily, keyed by roomClientId; shutdown resets it but keeps the instance.
     */
    public SendingCache getRoomCache() {
        if (isInactive()) {
            return null;
        }
        if (this.loginInfo == null) {
            return null;
        }
        if (this.chatroomCache == null) {
            this.chatroomCache = new SendingCache(this.roomClientId);
        }
        return this.chatroomCache;
    }

    /**
     * Needs a non-empty account because the store is opened per account and roomClientId with the
     * chatroom client context.
     */
    public ChatroomStore getChatroomStore() {
        if (isInactive()) {
            return null;
        }
        ChatRoomAuthInfo authInfo = this.loginInfo;
        if (authInfo == null) {
            return null;
        }
        String accountId = authInfo.getAccount();
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        if (this.chatroomStore == null) {
            this.chatroomStore = new ChatroomStore(V2NIMChatroomClient.getContext(), accountId, this.roomClientId);
        }
        return this.chatroomStore;
    }

    /**
     * Follows the same rules as getChatroomStore: it needs running state, auth info and a
     * non-empty account before the session is created once.
     */
    public DownloadSession getRoomSession() {
        if (isInactive()) {
            return null;
        }
        ChatRoomAuthInfo authInfo = this.loginInfo;
        if (authInfo == null) {
            return null;
        }
        String accountId = authInfo.getAccount();
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        if (this.roomSession == null) {
            int clientId = this.roomClientId;
            this.roomSession = new DownloadSession(clientId);
        }
        return this.roomSession;
    }

    /**
     * 本聊天室的文件上传（即 {@link #getChatroomStore()}），未进入或已停止时为 null
     */
    public TransferManager getTransferManager() {
        // The store is returned as the TransferManager, so both getters return null in the same
        // cases.
        return getChatroomStore();
    }

    /**
     * 本聊天室的下载与高可用媒体地址；需要下载会话（见 {@link #getRoomSession()}），没有时为 null
     */
    public synchronized RoomDownloadManager getDownloadManager() {
        // The manager is created only after a session exists and then reuses that first session.
        DownloadSession session = getRoomSession();
        if (session == null) {
            return null;
        }
        if (this.downloadManager == null) {
            this.downloadManager = new RoomDownloadManager(this.roomClientId, session);
        }
        return this.downloadManager;
    }

    /**
     * 同 {@link #getDownloadManager()}：高可用（FCS）的媒体地址也由它取得
     */
    public RoomDownloadManager getHighAvailableManager() {
        return getDownloadManager();
    }

    /**
     * 登录所用的账号，未登录时为 null
     */
    public String getAccount() {
        // Reads loginInfo once into a local so the null check and the read use the same object;
        // unlike most getters it does not check running state.
        ChatRoomAuthInfo authInfo = this.loginInfo;
        return authInfo == null ? null : authInfo.getAccount();
    }

    /**
     * Not cached here; each call asks RoomConfigProvider for the entry keyed by account and
     * roomClientId.
     */
    public RoomConfig getRoomConfig() {
        if (isInactive()) {
            return null;
        }
        ChatRoomAuthInfo authInfo = this.loginInfo;
        if (authInfo == null) {
            return null;
        }
        return RoomConfigProvider.get(authInfo.getAccount(), this.roomClientId);
    }

    /**
     * False until enterRoom creates grayConfig; after that it follows the gray config's mix-store
     * flag.
     */
    public boolean isHeartbeatActive() {
        GrayConfigManager grayConfigManager = this.grayConfig;
        return grayConfigManager != null && grayConfigManager.isMixStoreEnabled();
    }

    public RoomAccount getRoomAccount() {
        return this.roomAccount;
    }

    /**
     * Returns an empty string instead of null while stopped or before login, so callers can format
     * or compare it without a null check.
     */
    public String getRoomId() {
        if (isInactive()) {
            return "";
        }
        ChatRoomAuthInfo authInfo = this.loginInfo;
        return authInfo == null ? "" : authInfo.getRoomId();
    }

    /**
     * Reads the enter result from the login response the state machine kept, giving null while
     * stopped or before any response.
     */
    public V2NIMChatroomEnterResult getEnterResult() {
        if (isInactive()) {
            return null;
        }
        if (this.loginStateMachine instanceof ChatroomLoginStateMachine) {
            ChatRoomLoginResponse loginResponse = ((ChatroomLoginStateMachine) this.loginStateMachine).getLoginResponse();
            if (loginResponse != null) {
                return loginResponse.getEnterResult();
            }
            return null;
        }
        return null;
    }

    /**
     * Filled by a successful enter response or by mergeChatroomInfo.
     */
    public V2NIMChatroomInfo getChatroomInfo() {
        if (isInactive()) {
            return null;
        }
        if (this.loginInfo == null) {
            return null;
        }
        return this.chatroomInfo;
    }

    /**
     * The first info is adopted as-is; after that only non-null fields of the incoming info
     * overwrite the current ones, so a partial update keeps the rest. The current info is cast to
     * ChatroomInfoImpl without a check.
     */
    public void mergeChatroomInfo(V2NIMChatroomInfo chatroomInfo) {
        if (chatroomInfo != null) {
            V2NIMChatroomInfo currentInfo = this.chatroomInfo;
            if (currentInfo == null) {
                this.chatroomInfo = chatroomInfo;
                return;
            }
            ChatroomInfoImpl infoImpl = (ChatroomInfoImpl) currentInfo;
            if (chatroomInfo.getRoomName() != null) {
                infoImpl.setRoomName(chatroomInfo.getRoomName());
            }
            if (chatroomInfo.getAnnouncement() != null) {
                infoImpl.setAnnouncement(chatroomInfo.getAnnouncement());
            }
            if (chatroomInfo.getLiveUrl() != null) {
                infoImpl.setLiveUrl(chatroomInfo.getLiveUrl());
            }
            if (chatroomInfo.getServerExtension() != null) {
                infoImpl.setServerExtension(chatroomInfo.getServerExtension());
            }
            if (chatroomInfo.getQueueLevelMode() != null) {
                infoImpl.setQueueLevelMode(chatroomInfo.getQueueLevelMode());
            }
        }
    }

    /**
     * The current info changes only if it is a ChatroomInfoImpl. The room name is applied only
     * when non-empty, but the other fields whenever non-null, so name "" leaves the name as it was
     * while announcement "" replaces the announcement. updateParams must be non-null.
     */
    public void applyUpdateParams(V2NIMChatroomUpdateParams updateParams) {
        V2NIMChatroomInfo currentInfo = this.chatroomInfo;
        if (currentInfo != null && currentInfo instanceof ChatroomInfoImpl) {
            ChatroomInfoImpl infoImpl = (ChatroomInfoImpl) currentInfo;
            if (!TextUtils.isEmpty(updateParams.getRoomName())) {
                infoImpl.setRoomName(updateParams.getRoomName());
            }
            if (updateParams.getAnnouncement() != null) {
                infoImpl.setAnnouncement(updateParams.getAnnouncement());
            }
            if (updateParams.getLiveUrl() != null) {
                infoImpl.setLiveUrl(updateParams.getLiveUrl());
            }
            if (updateParams.getServerExtension() != null) {
                infoImpl.setServerExtension(updateParams.getServerExtension());
            }
        }
    }

    /**
     * Has no effect until chatroomInfo holds a ChatroomInfoImpl.
     */
    public void setChatBanned(boolean chatBanned) {
        V2NIMChatroomInfo currentInfo = this.chatroomInfo;
        if (currentInfo != null && currentInfo instanceof ChatroomInfoImpl) {
            ((ChatroomInfoImpl) currentInfo).setChatBanned(chatBanned);
        }
    }

    /**
     * The callback is posted through TaskDispatcher, so it runs after login returns and outside
     * this object's lock; failureCallback must be non-null.
     */
    private void notifyFailure(final V2NIMError error, final V2NIMFailureCallback failureCallback) {
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                failureCallback.onFailure(error);
            }
        });
    }

    /**
     * The deque is stored by reference; parseAttachment walks it in iteration order.
     */
    public void setAttachmentParsers(Deque<V2NIMMessageCustomAttachmentParser> attachmentParsers) {
        this.attachmentParsers = attachmentParsers;
    }

    /**
     * Does nothing without auth info. Otherwise it marks the room entered, initializes room config
     * and storage for the account, builds the gray config and refreshes it, loads the room
     * account, queues an AccountConfigRequest through addSendTask and starts APM reporting.
     */
    public void enterRoom() {
        if (this.loginInfo == null) {
            return;
        }
        this.roomentered = true;
        RoomConfig roomConfig = getRoomConfig();
        if (roomConfig != null) {
            roomConfig.init(this.roomClientId, this.loginInfo.getAccount(), this.loginInfo.getRoomId());
        }
        ChatroomStore roomStorage = getChatroomStore();
        if (roomStorage != null) {
            roomStorage.init(this.loginInfo.getAccount(), this.roomClientId);
        }
        this.roomTracker = new ChatRoomConfig(this.context, this.loginInfo.getAccount());
        this.grayConfig = new GrayConfigManager(this.roomTracker);
        this.grayConfig.refreshGrayConfig(this);
        this.roomAccount = new RoomAccount(this.context, this.loginInfo.getAccount());
        AccountConfig accountConfig = this.roomAccount.getConfig();
        // Going through enqueueRequest means this request is sent right away only if the state
        // machine is already in Logined.
        enqueueRequest(new AccountConfigRequest(accountConfig.getKey(), accountConfig.getValue(), accountConfig.getVersion()));
        ApmReporter.getInstance().startReport();
    }

    /**
     * For custom messages the parsers are tried in deque order and the first non-null result is
     * used; when none matches, or the type is not custom, AttachmentFactory builds the attachment.
     * Any Throwable during parsing is logged and gives null.
     */
    public V2NIMMessageAttachment parseAttachment(String roomId, V2NIMMessageType messageType, int attachmentType, String attachment) {
        V2NIMMessageCustomAttachment attachmentObject = null;
        try {
            if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) {
                Iterator<V2NIMMessageCustomAttachmentParser> it = this.attachmentParsers.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    V2NIMMessageCustomAttachmentParser parser = it.next();
                    attachmentObject = parser.parse(attachmentType, attachment);
                    if (attachmentObject != null) {
                        break;
                    }
                }
            }
            if (attachmentObject == null) {
                return AttachmentFactory.createAttachment(roomId, messageType, attachmentType, attachment);
            }
            return attachmentObject;
        } catch (Throwable throwable) {
            Logger.e("V2ChatroomCore", "parse attachment error, roomId=" + roomId + ", type=" + messageType + ", attachment=" + attachment, throwable);
            return null;
        }
    }
}
