/*
 * Runs one chatroom's enter and exit lifecycle on top of the inherited login state machine. It
 * picks a server address, connects, and builds the enter request from the token and extension in
 * the login options. Each state entry becomes chatroom status notifications, user callbacks and
 * login report steps. A RoomLinkLbs is created once a login event passes preprocessing, and it is
 * kept across attempts to supply addresses and bound the retry limit. Failures found before any
 * server reply go through handleError as a synthetic enter response, so they reach the same path
 * as real replies.
 */
package com.netease.nimlib.v2.chatroom.login;

import android.content.Context;
import android.os.SystemClock;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.chatroom.ChatRoomUtils;
import com.netease.nimlib.chatroom.ChatRoomLinkUtils;
import com.netease.nimlib.chatroom.request.ChatRoomEnterRequest;
import com.netease.nimlib.chatroom.request.ExitRoomRequest;
import com.netease.nimlib.chatroom.response.ChatRoomLoginResponse;
import com.netease.nimlib.chatroom.packet.ChatRoomSyncPacket;
import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.report.error.ErrorMessages;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomKickedReason;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.state.LoginStatusHolder;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.model.EnterResultImpl;
import com.netease.nimlib.v2.chatroom.model.KickedInfoImpl;
import com.netease.nimlib.v2.chatroom.notification.ChatroomNotificationCenter;
import com.netease.nimlib.v2.chatroom.cdn.CdnHandlerManager;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.reconnect.LoginSettings;
import com.netease.nimlib.v2.reconnect.ReconnectKeeper;
import com.netease.nimlib.v2.login.state.BaseStateMachine;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvent.Login;
import com.netease.nimlib.v2.login.event.LoginEvents.Disconnect;
import com.netease.nimlib.v2.login.event.LoginEvents.LoginResponse;
import com.netease.nimlib.v2.login.event.LoginEvents.ProtocolDone;
import com.netease.nimlib.v2.login.state2.Connecting;
import com.netease.nimlib.v2.login.state2.LoggingInConnected;
import com.netease.nimlib.v2.login.state2.LoginState;
import com.netease.nimlib.v2.login.state2.Logined;
import com.netease.nimlib.v2.login.state2.Logout;
import com.netease.nimlib.v2.login.state2.Waiting;
import com.netease.nimlib.v2.login.state2.Logout.DisconnectReason;
import com.netease.nimlib.v2.login.state2.Logout.DisconnectReason.Error;
import com.netease.nimlib.v2.login.state2.Logout.DisconnectReason.Timeout;
import com.netease.nimlib.v2.login.util.TimeoutChecker;

/**
 * Login state machine of V2 chatroom.
 */
public class ChatroomLoginStateMachine extends BaseStateMachine {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String V2_CHATROOM_LOGIN = "V2ChatroomLoginStateMachine";

    /**
     * Owning chatroom core: it gives the room client id for every notification, sends requests,
     * receives synthetic responses from handleError and is handed to the base machine as the login
     * extra.
     */
    private final ChatroomCore chatroomClient;
    /**
     * Address source for the current login, null until onResponse first sees a preprocessed event.
     * login() and getRetryLimit2 read it, retries clear its addresses, and stop marks it shut down
     * without dropping the reference.
     */
    private RoomLinkLbs roomLink;
    /**
     * Set on each entry into the logged-in state with a ChatRoomLoginResponse, and nulled only by
     * resetLoginState with isEnabled false.
     */
    private ChatRoomLoginResponse loginResponse;
    /**
     * 本次登录上报开始的时间，登录各步骤的耗时由此算起
     */
    private long loginStartTime;

    /**
     * Null before the first successful entry and after a disabling reset.
     */
    public ChatRoomLoginResponse getLoginResponse() {
        return loginResponse;
    }

    /**
     * The listener is typed on ChatRoomAuthInfo, which is what the casts of LoginSettings to
     * ChatRoomAuthInfo throughout this class rely on.
     */
    public ChatroomLoginStateMachine(Context context, ChatroomCore chatroomClient, BaseStateMachine.Listener<ChatRoomAuthInfo> listener) {
        super(context, listener);
        this.chatroomClient = chatroomClient;
    }

    @Override
    protected Object getLoginExtra() {
        return chatroomClient;
    }

    /**
     * The callback is passed straight to the chatroom-specific keeper.
     */
    @Override
    public ReconnectKeeper createReconnectKeeper(ReconnectKeeper.ReconnectCallback factory) {
        return new NetworkKeeperV2Chatroom(factory);
    }

    /**
     * Any LoginSettings that is not a ChatRoomAuthInfo fails here with a ClassCastException.
     */
    public void login(LoginSettings stateEvent) {
        connect((ChatRoomAuthInfo) stateEvent);
    }

    @Override
    public void onLoginRetry(LoginSettings stateEvent, boolean isRetry) {
        sendLoginRequest((ChatRoomAuthInfo) stateEvent, isRetry);
    }

    @Override
    public void stop() {
        // The base stop runs first. roomLink is kept afterwards, so a later login reuses the same
        // shut-down object rather than building a new one.
        super.stop();
        if (roomLink != null) {
            roomLink.markShutdown();
        }
    }

    @Override
    protected boolean preprocessLoggedIn(Logined currState, LoginSettings event) {
        return preprocessLoginEvent(currState, (ChatRoomAuthInfo) event);
    }

    /**
     * Handles a login call made while already logged in. When the held response is a
     * ChatRoomLoginResponse, the caller's success callback is posted with the stored enter data
     * and true is returned. Otherwise the mismatch is logged and false is returned to the base
     * machine.
     */
    protected boolean preprocessLoginEvent(Logined<ChatRoomAuthInfo> currState, ChatRoomAuthInfo event) {
        Logger.d(V2_CHATROOM_LOGIN, String.format("preprocessLoginEvent V2LoginStateLoggedIn: %s %s", getLoginInfo(), event));

        if (currState.getResponse() instanceof ChatRoomLoginResponse) {
            // postSuccess checks for null too; checking here also avoids reading the enter data
            // when nobody is waiting for it.
            if (event.getSuccessCallback() != null) {
                postSuccess(event.getSuccessCallback(), ((ChatRoomLoginResponse) currState.getResponse()).getEnterData());
            }
            return true;
        } else {
            Logger.e(V2_CHATROOM_LOGIN, "onLoginCalledWhenLoggedIn but getLoginResponse: " + currState.getResponse());
            return false;
        }
    }

    @Override
    protected void handleOfflineLogin(LoginSettings event) {
        resetLogin((ChatRoomAuthInfo) event);
    }

    protected void resetLogin(ChatRoomAuthInfo stateEvent) {
        // The auth info argument is not read; only the inherited flag changes.
        loggedIn = false;
    }

    @Override
    protected synchronized void resetLoginState(boolean isEnabled, boolean isConnecting, Integer loginResult) {
        super.resetLoginState(isEnabled, isConnecting, loginResult);

        if (!isEnabled) {
            loginResponse = null;
        }
    }

    @Override
    protected boolean onResponse(Login event) {
        boolean preprocess = super.onResponse(event);

        if (preprocess) {
            if (roomLink == null) {
                ChatRoomAuthInfo authInfo = (ChatRoomAuthInfo) getLoginInfo();
                if (authInfo == null) {
                    // roomLink stays null here, so the next login() takes the INTERNAL branch and
                    // ends in a disconnect with no address.
                    Logger.e(V2_CHATROOM_LOGIN, "preprocessLoginEvent true but loginInfo == null");
                } else {
                    roomLink = new RoomLinkLbs(authInfo);
                }
            }
        }

        // Only a retry that skips preprocessing clears the addresses, so the next nextAddress call
        // in login() works from the cleared list.
        if (event.isByRetry() && !event.isNeedPreprocess()) {
            if (roomLink != null) {
                roomLink.clearAddresses();
            }
        }

        return preprocess;
    }

    @Override
    public void onEnterConnectingState(LoginState prevState, LoginEvent from, Connecting connecting) {
        super.onEnterConnectingState(prevState, from, connecting);

        // Sent after the base handler, so listeners see CONNECTING once the base has entered the
        // state.
        ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_CONNECTING, null);
    }

    @Override
    protected int getRetryLimit2() {
        // One retry for each address beyond the first: three addresses give a limit of 2, one
        // gives 0 and none gives -1. Without a link the base limit applies.
        if (roomLink != null) {
            return roomLink.addressCount() - 1;
        } else {
            return super.getRetryLimit2();
        }
    }

    @Override
    public void onEnterLoggedInState(LoginState prevState, LoginEvent from, Logined loggedIn) {
        super.onEnterLoggedInState(prevState, from, loggedIn);

        if (loggedIn.getResponse() instanceof ChatRoomLoginResponse) {
            ChatRoomLoginResponse loginResponse = (ChatRoomLoginResponse) loggedIn.getResponse();
            this.loginResponse = loginResponse;
            EnterResultImpl loginResponseData = loginResponse.getEnterData();
            // Only an entry started through the API and not by auto login raises the entered
            // event. Reconnects get just the status refresh below.
            if (loggedIn.isLoginByApi() && !loggedIn.isAutoLogin()) {
                ChatroomNotificationCenter.notifyChatroomEntered(chatroomClient.getRoomClientId());
            }
            // 刷新进入状态
            ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(),
                    V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_ENTERED, null);

            // The success step and the end of the report both use the cost since loginStartTime,
            // which only a non-preprocessed login() sets.
            ReportManager.getInstance().addLoginStep(loginResponseData.getChatroom().getRoomId(), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), getCostTime(), "", true);
            ReportManager.getInstance().endLogin(loginResponseData.getChatroom().getRoomId(), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode());

            Property packetReader = loginResponse.getPacketReader();

            // A CDN handler is created only when the response carries a packet reader; destroy
            // removes it by room client id.
            if (packetReader != null) {
                CdnHandlerManager.getInstance().getOrCreateHandler(chatroomClient, packetReader);
            }

            callbackSuccess(loginResponseData);
        }
        // Outside the type check, so it runs on every entry into the logged-in state.
        LoginStatusHolder.setLoggedIn(true);
    }

    @Override
    public void onEnterLoggingInState(LoginState prevState, LoginEvent from, LoggingInConnected connected) {
        super.onEnterLoggingInState(prevState, from, connected);
        // CONNECTED is sent before ENTERING, matching the socket being up before the enter request
        // is answered.
        ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_CONNECTED, null);
        ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_ENTERING, null);
    }

    @Override
    public void onEnterLoggedOutState(LoginState prevState, LoginEvent from, Logout logout) {
        super.onEnterLoggedOutState(prevState, from, logout);
    }

    @Override
    public void onEnterWaitingToReconnectState(LoginState prevState, LoginEvent from, Waiting waiting) {
        super.onEnterWaitingToReconnectState(prevState, from, waiting);

        // Listeners see WAITING while the reconnect keeper holds the next attempt.
        ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_WAITING, null);
    }

    @Override
    protected void onEnterLoggedOutByKickOut(LoginResponse response) {
        super.onEnterLoggedOutByKickOut(response);

        if (response.getResponse() instanceof ChatRoomSyncPacket) {
            ChatRoomSyncPacket syncPacket = (ChatRoomSyncPacket) response.getResponse();
            V2NIMChatroomKickedReason reason = V2NIMChatroomKickedReason.typeOfValue(syncPacket.getKickReason());
            KickedInfoImpl info = new KickedInfoImpl(reason, syncPacket.getExtension());
            ChatroomNotificationCenter.notifyChatroomKicked(chatroomClient.getRoomClientId(), info);
            ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_EXITED, null);
        }
    }

    @Override
    protected void onEnterLoggedOutByLogout(Logout logout) {
        if (isLoggingIn()) {
            V2NIMError error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode());
            callbackFailure(error);
        }

        super.onEnterLoggedOutByLogout(logout);

        ChatroomNotificationCenter.notifyChatroomExited(chatroomClient.getRoomClientId(), (V2NIMError) null);
        ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_EXITED, null);
    }

    @Override
    protected void onEnterLoggedOutByLoginFailed(Logout logout, ProtocolDone event) {
        super.onEnterLoggedOutByLoginFailed(logout, event);

        ChatRoomAuthInfo curLoginInfo = (ChatRoomAuthInfo) getLoginInfo();
        if (curLoginInfo != null) {
            ReportManager.getInstance().addLoginStep(curLoginInfo.getRoomId(), event.getResponse().getResCode(), getCostTime(), event.toString(), true);
        }
    }

    @Override
    protected void onEnterLoggedOutByDisconnect(LoginState currState, Logout logout, Disconnect disconnect) {
        super.onEnterLoggedOutByDisconnect(currState, logout, disconnect);

        V2NIMErrorImpl error = createError(currState, disconnect.getReason());
        ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_DISCONNECTED, error);

        ChatRoomAuthInfo curLoginInfo = (ChatRoomAuthInfo) getLoginInfo();
        if (curLoginInfo != null) {
            if (error != null) {
                ReportManager.getInstance().addLoginStep(curLoginInfo.getRoomId(), error.getCode(), getCostTime(), error.toString(), true);
            } else {
                ReportManager.getInstance().addLoginStep(curLoginInfo.getRoomId(), V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(),
                        getCostTime(), "can not get error", true);
            }
        }
    }


    @Override
    protected void onEnterLoggedOutByLoginFailedToGiveUp(Logout logout, ProtocolDone event, boolean isPrevLoggedIn, boolean notify) {
        super.onEnterLoggedOutByLoginFailedToGiveUp(logout, event, isPrevLoggedIn, notify);

        if (isPrevLoggedIn) {
            V2NIMErrorImpl error = new V2NIMErrorImpl(event.getResponse().getResCode());
            ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_DISCONNECTED, error);
        } else {
            V2NIMErrorImpl error = new V2NIMErrorImpl(event.getResponse().getResCode());
            ChatroomNotificationCenter.notifyChatroomExited(chatroomClient.getRoomClientId(), error);
            ChatroomNotificationCenter.notifyChatroomStatus(chatroomClient.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_EXITED, error);
        }

        // The callback reaches the caller only while both its success and failure callbacks are
        // still set; see callbackFailure.
        callbackFailure(new V2NIMErrorImpl(event.getResponse().getResCode()));

        ChatRoomAuthInfo curLoginInfo = (ChatRoomAuthInfo) getLoginInfo();
        if (curLoginInfo != null) {
            ReportManager.getInstance().endLogin(curLoginInfo.getRoomId(), event.getResponse().getResCode());
        }
    }

    @Override
    protected void onLoginFailedRetry(Logout logout, ProtocolDone protocolDone, int reason, boolean isPrevLoggedIn) {
        Logger.d(V2_CHATROOM_LOGIN, "onEnterLoggedOutByLoginFailedTo399 " + isPrevLoggedIn);
        if (isPrevLoggedIn) {
            onEnterLoggedOutByLoginFailedToGiveUp(logout, protocolDone, true, false);
        } else {
            // Clearing the addresses before the retry means the next login() has to load or
            // request new ones.
            if (roomLink != null) {
                roomLink.clearAddresses();
            }
            onEnterLoggedOutByLoginFailedToRetry(protocolDone, false);
        }
    }

    @Override
    protected void onEnterLoggedOutByLoginFailedToRetry(ProtocolDone event, boolean authorized) {
        super.onEnterLoggedOutByLoginFailedToRetry(event, authorized);
        if (!authorized) {
            ChatRoomAuthInfo curLoginInfo = (ChatRoomAuthInfo) getLoginInfo();
            if (curLoginInfo != null) {
                ReportManager.getInstance().endLogin(curLoginInfo.getRoomId(), event.getResponse().getResCode());
            }
        }
    }

    @Override
    protected void onEnterLoggedOutByDisconnectToGiveUp(LoginState currState, Logout logout, DisconnectReason reason, boolean authorized, boolean isPrevLoggedIn, boolean needCallback) {
        super.onEnterLoggedOutByDisconnectToGiveUp(currState, logout, reason, authorized, isPrevLoggedIn, needCallback);

        V2NIMErrorImpl error = createError(currState, reason);
        callbackFailure(error);

        ChatRoomAuthInfo curLoginInfo = (ChatRoomAuthInfo) getLoginInfo();
        if (curLoginInfo != null) {
            ReportManager.getInstance().endLogin(curLoginInfo.getRoomId(), error == null ? V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode() : error.getCode());
        }
    }

    @Override
    public boolean isResetReconnectDelayAfterLogin() {
        return false;
    }

    @Override
    public int getMaxWaitNetworkInterval() {
        return -1;
    }

    @Override
    protected void onEnterLoggedOutByDisconnectToRetry(LoginState currState, DisconnectReason reason, boolean authorized) {
        super.onEnterLoggedOutByDisconnectToRetry(currState, reason, authorized);

        if (!authorized) {
            ChatRoomAuthInfo curLoginInfo = (ChatRoomAuthInfo) getLoginInfo();
            if (curLoginInfo != null) {
                V2NIMErrorImpl error = createError(currState, reason);
                ReportManager.getInstance().endLogin(curLoginInfo.getRoomId(), error == null ? V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode() : error.getCode());
            }
        }
    }

    @Override
    protected void onStateTransition(LoginState oldState, LoginState newState, LoginEvent event) {

    }

    public void connect(ChatRoomAuthInfo loginInfo) {
        // The three base flags are fixed, so every external login goes through requestLogin the
        // same way.
        requestLogin(loginInfo, true, false, false);
    }

    @Override
    public boolean processLogin(Login event, long timestamp, boolean resetRetryCount, boolean needRequest) {
        // Only the event's needPreprocess flag is forwarded; the auto login flag is just logged.
        Logger.d(V2_CHATROOM_LOGIN, String.format("login %s %s %s", event.getLoginInfo(), event.isAutoLogin(), event.isNeedPreprocess()));
        return login(timestamp, resetRetryCount, needRequest, event.isNeedPreprocess());
    }

    @Override
    public synchronized boolean login(long timestamp, boolean resetRetryCount, boolean needRequest, boolean needPreprocess) {
        ChatRoomAuthInfo loginInfo = (ChatRoomAuthInfo) getLoginInfo();
        if (loginInfo == null) {
            Logger.d(V2_CHATROOM_LOGIN, String.format("doConnect, loginInfo is null: %s %s", timestamp, needRequest));
            // Reported as a synthetic enter response with ILLEGAL_STATE through handleError, not
            // as a disconnect.
            handleError(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), String.format("doConnect, loginInfo is null! %s %s", timestamp, needRequest));
            return false;
        }

        // A preprocessed login continues the current report and keeps the old start time, so
        // getCostTime covers all of its attempts.
        if (!needPreprocess) {
            ReportManager.getInstance().startLogin(loginInfo.getRoomId(), loginInfo.getAccount(), needRequest);
            loginStartTime = SystemClock.elapsedRealtime();
        }

        // Any current connection is dropped before a new address is chosen.
        connection.disconnect();

        if (roomLink != null) {
            // A cached address is used at once; loading or requesting addresses happens only when
            // none is left.
            final WebLinkAddress defaultAddress = roomLink.nextAddress();
            if (defaultAddress == null) {
                if (loginInfo.isLbsEnabled()) {
                    // the link address is delivered asynchronously by the provider
                    roomLink.requestRoomToken(new ChatRoomLinkUtils.TokenCallback() {
                        @Override
                        public void onGetRoomToken(int code) {
                            // A failed token request falls back to a synchronous provider load
                            // before the next address is read. A successful one reads the next
                            // address directly.
                            if (code != V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
                                Logger.d(V2_CHATROOM_LOGIN, "getLinkFromProvider after: " + code);
                                fetchRoomLinks(loginInfo);
                            }

                            // Can still be null, in which case connectWithLink raises a disconnect
                            // that carries the token code.
                            WebLinkAddress roomAddress = roomLink.nextAddress();

                            connectWithLink(code, roomAddress, loginInfo, timestamp, resetRetryCount, needRequest);
                        }
                    }, loginInfo);
                } else {
                    fetchRoomLinks(loginInfo);

                    WebLinkAddress roomAddress = roomLink.nextAddress();

                    // The code is SUCCESS when an address was found and CALLBACK_FAILED otherwise;
                    // it only appears in the disconnect message.
                    connectWithLink((roomAddress != null ? V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS : V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED).getCode(), roomAddress, loginInfo, timestamp, resetRetryCount, needRequest);

                    return roomAddress != null;
                }
            } else {
                connectWithLink(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), defaultAddress, loginInfo, timestamp, resetRetryCount, needRequest);
            }
        } else {
            // With no link source the INTERNAL code goes down the null-link path, so the failure
            // surfaces as a disconnect, not through handleError.
            connectWithLink(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), null, loginInfo, timestamp, resetRetryCount, needRequest);

            return false;
        }

        return true;
    }

    private void connectWithLink(int status, WebLinkAddress link, ChatRoomAuthInfo loginInfo, long timestamp, boolean resetRetryCount, boolean needRequest) {
        // A missing address becomes an Error disconnect reason. createError later maps it to
        // CONNECT_TIMEOUT, CONNECT_FAILED or DISCONNECTED from its cause and the current state.
        if (link == null) {
            DisconnectReason error = new Error(new Throwable("no linkAddress after requestRoomToken: " + status));
            onDisconnect(error, link);
            return;
        }
        connectToServer(loginInfo, link, timestamp, resetRetryCount, needRequest);
    }

    private void fetchRoomLinks(ChatRoomAuthInfo loginInfo) {
        // Wraps loadLinksFromProvider in a link-request report. The result is SUCCESS only when
        // the provider load returns true, and CALLBACK_FAILED otherwise or when roomLink is null.
        ReportManager.getInstance().startRequestLink(loginInfo.getRoomId());

        boolean int2Link_status = false;
        String int2Link_addr = "";
        if (roomLink != null) {
            int2Link_status = roomLink.loadLinksFromProvider();
        } else {
            // The detail text is filled in only for the missing-link case.
            int2Link_addr = "no roomLinkLbs";
        }

        ReportManager.getInstance().endRequestLink(loginInfo.getRoomId(), (int2Link_status ? V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS : V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED).getCode(),
                ErrorMessages.ServiceType.USER, int2Link_addr);
    }

    public void connectToServer(ChatRoomAuthInfo loginInfo, WebLinkAddress link, long timestamp, boolean resetRetryCount, boolean needRequest) {
        // link must be non-null, since it is dereferenced in the log and report calls.
        Logger.d(V2_CHATROOM_LOGIN, String.format("doConnect server %s %s %s %s %s", link, link.getProtocol(), timestamp, resetRetryCount, needRequest));
        ReportManager.getInstance().startConnect(loginInfo.getRoomId(), link.toString());

        // NetworkUtils.prepare runs before every connect attempt.
        NetworkUtils.prepare();
        // The timestamp is set on a new WebLinkAddress built from link, so setTimestamp does not
        // touch the object that roomLink handed out.
        link = new WebLinkAddress(link);
        link.setTimestamp(timestamp);
        connection.connect(link);
    }

    public void sendLoginRequest(ChatRoomAuthInfo loginInfo, boolean needPreprocess) {
        // Builds the token and extension for the configured auth type, then sends the enter
        // request. Any failure in the switch goes through handleError and returns before anything
        // is sent or reported.
        String loginToken = "";
        String loginExtension = null;
        String token;

        V2NIMChatroomEnterParams enterParams = loginInfo.getEnterParams();
        V2NIMChatroomLoginOption loginOption = enterParams.getLoginOption();

        V2NIMLoginAuthType loginAuthType = enterParams.getLoginOption().getAuthType();

        switch (loginAuthType) {
            case V2NIM_LOGIN_AUTH_TYPE_DEFAULT:
                token = enterParams.getToken();

                // For the default type the extension provider is optional, and the extension may
                // stay null.
                if (loginOption.getLoginExtensionProvider() != null) {
                    loginExtension = loginOption.getLoginExtensionProvider().getLoginExtension(loginInfo.getAccount(), loginInfo.getRoomId());
                }

                break;
            case V2NIM_LOGIN_AUTH_TYPE_DYNAMIC_TOKEN:
                if (loginOption.getTokenProvider() != null) {
                    try {
                        // The provider takes the room id first and the account second.
                        token = loginOption.getTokenProvider().getToken(loginInfo.getRoomId(), loginInfo.getAccount());
                    } catch (Exception e) {
                        Logger.e(V2_CHATROOM_LOGIN, "getToken", e);
                        handleError(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getToken exception: " + e);
                        return;
                    }

                    // A provider that returns null counts as a callback failure, the same as one
                    // that throws.
                    if (token == null) {
                        handleError(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getToken is null: " + loginInfo);
                        return;
                    }
                } else {
                    // Dynamic tokens require a provider; without one the parameters are rejected
                    // as invalid.
                    handleError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getTokenProvider is null: " + loginInfo);
                    return;
                }

                if (loginOption.getLoginExtensionProvider() != null) {
                    loginExtension = loginOption.getLoginExtensionProvider().getLoginExtension(loginInfo.getAccount(), loginInfo.getRoomId());
                }

                break;
            case V2NIM_LOGIN_AUTH_TYPE_THIRD_PARTY:
                if (loginOption.getTokenProvider() != null) {
                    try {
                        // Room id first, then account, as in the dynamic token case.
                        token = loginOption.getTokenProvider().getToken(loginInfo.getRoomId(), loginInfo.getAccount());
                    } catch (Exception e) {
                        Logger.e(V2_CHATROOM_LOGIN, "getToken", e);
                        handleError(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getToken exception: " + e);
                        return;
                    }

                    if (token == null) {
                        handleError(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getToken is null: " + loginInfo);
                        return;
                    }
                } else {
                    // Third-party login may run without a token provider; loginToken then keeps
                    // its initial value.
                    token = null;
                }

                if (loginOption.getLoginExtensionProvider() != null) {
                    loginExtension = loginOption.getLoginExtensionProvider().getLoginExtension(loginInfo.getAccount(), loginInfo.getRoomId());
                    // Unlike the other types, a provider that returns a null extension fails a
                    // third-party login.
                    if (loginExtension == null) {
                        handleError(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getLoginExtension is null: " + loginInfo);
                        return;
                    }
                }

                if (loginExtension == null) {
                    // With no extension provider, a third-party login still sends a non-null
                    // extension.
                    loginExtension = "";
                }

                break;
            default:
                handleError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "loginAuthType is invalid: " + loginInfo);
                return;
        }

        // A null token here comes from default params without a token or from third-party login
        // without a provider.
        if (token != null) {
            loginToken = token;
        }

        ReportManager.getInstance().startEnterRequest(loginInfo.getRoomId());
        // Both packets get the same token and extension; only the login packet sees
        // needPreprocess.
        ChatRoomEnterRequest chatRoomEnterRequest = new ChatRoomEnterRequest(
                ChatRoomHelper.buildLoginPacket(needPreprocess, loginInfo, loginToken, loginExtension),
                ChatRoomHelper.buildRoomPacket(loginInfo, loginToken, loginExtension));
        // The synthetic request in handleError sets the same flag, so both kinds of enter response
        // look alike to the receiver.
        chatRoomEnterRequest.setFlag(true);
        chatroomClient.sendRequest(chatRoomEnterRequest);
    }

    @Override
    public void destroy() {
        if (getLoginInfo() == null) {
            Logger.d(V2_CHATROOM_LOGIN, "doLogout skip, loginInfo is null");
            return;
        }

        CdnHandlerManager.getInstance().removeHandler(chatroomClient.getRoomClientId());

        ProtocolRequest request = new ExitRoomRequest();
        request.getHeader().setTag(ChatRoomUtils.getDefaultTag());
        chatroomClient.sendRequest(request);
    }

    /**
     * Based on elapsedRealtime, so wall-clock changes do not skew the reported step costs.
     */
    private long getCostTime() {
        return SystemClock.elapsedRealtime() - loginStartTime;
    }

    private void postSuccess(final V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback, final V2NIMChatroomEnterResult result) {
        // Used for a repeat login while logged in. It posts the result without clearing the stored
        // callbacks, unlike callbackSuccess.
        if (successCallback == null) {
            return;
        }

        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                successCallback.onSuccess(result);
            }
        });
    }

    private void callbackSuccess(V2NIMChatroomEnterResult result) {
        // The login info is read when the call is made, but its callbacks are checked later on the
        // dispatcher.
        ChatRoomAuthInfo authInfo = (ChatRoomAuthInfo) getLoginInfo();

        if (authInfo == null) {
            Logger.d(V2_CHATROOM_LOGIN, "callbackSuccess skip, loginInfo is null");
            return;
        }

        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // The success callback fires only when both callbacks are set. Both are then
                // cleared, so a later posted success or failure task finds them null and calls
                // nothing.
                if (authInfo.getSuccessCallback() != null && authInfo.getFailureCallback() != null) {
                    authInfo.getSuccessCallback().onSuccess(result);
                }

                authInfo.setSuccessCallback(null);
                authInfo.setFailureCallback(null);
            }
        });
    }

    private void callbackFailure(V2NIMError error) {
        // Same pattern as callbackSuccess: the failure callback fires only if both callbacks are
        // still set, then both are cleared.
        ChatRoomAuthInfo authInfo = (ChatRoomAuthInfo) getLoginInfo();

        if (authInfo == null) {
            Logger.d(V2_CHATROOM_LOGIN, "callbackSuccess skip, loginInfo is null");
            return;
        }

        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (authInfo.getSuccessCallback() != null && authInfo.getFailureCallback() != null) {
                    authInfo.getFailureCallback().onFailure(error);
                }

                authInfo.setSuccessCallback(null);
                authInfo.setFailureCallback(null);
            }
        });
    }

    private void handleError(int code, String desc) {
        // Turns a local error into a ChatRoomLoginResponse with the code in its header and no body
        // packets, then hands it to the core's enter-response handler so it follows the same path
        // as a server reply. desc is only logged.
        ChatRoomEnterRequest request = new ChatRoomEnterRequest(null, null);
        request.setFlag(true);
        PacketHeader packet = request.getHeader();
        packet.setCode(code);
        ChatRoomLoginResponse response = new ChatRoomLoginResponse();
        response.setHeader(packet);

        Logger.e(V2_CHATROOM_LOGIN, String.format("code: %s desc: %s", code, desc));

        chatroomClient.onEnterChatRoomResponse(response);
    }

    private static V2NIMErrorImpl createError(LoginState<ChatRoomAuthInfo> currState, DisconnectReason reason) {
        // Error reasons: a timeout cause gives CONNECT_TIMEOUT, an Error while Connecting gives
        // CONNECT_FAILED, and anything else gives DISCONNECTED. Timeout reasons give TIMEOUT for
        // API timeouts and PROTOCOL_TIMEOUT otherwise. Any other reason gives null, which callers
        // replace with DISCONNECTED.
        if (reason instanceof Error) {
            if (TimeoutChecker.isTimeout(reason.getCause())) {
                return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_TIMEOUT.getCode());
            } else {
                if (currState instanceof Connecting) {
                    return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode());
                } else {
                    return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode());
                }
            }
        } else if (reason instanceof Timeout) {
            if (((Timeout) reason).isApiTimeout()) {
                return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_TIMEOUT.getCode());
            } else {
                return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode());
            }
        } else {
            return null;
        }
    }
}
