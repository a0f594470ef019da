/*
 * Drives the client login lifecycle on top of BaseStateMachine by reacting to entries into the
 * connecting, logging-in, logged-in, waiting and logged-out states. On these entries it notifies
 * listeners, feeds reports and traces, and updates shared session, LBS and auth-sync data.
 * processLogin prepares the SDK and calls login, which chooses a TCP, WebSocket or QUIC link and
 * starts the inherited connection. Logged-out entries are split by cause (logout, kick-out, login
 * failure, disconnect); each records failed link addresses, reports, and in some cases clears the
 * saved login state. Inherited fields such as connection, handler, retryScheduled,
 * pendingRunnable, retryCount, autoRetry and loggedIn are shared by these callbacks, and many
 * methods synchronize on this instance while touching them.
 */
package com.netease.nimlib.v2.login.state;

import android.content.Context;
import android.util.Pair;

import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.LbsHelper;
import com.netease.nimlib.NimInitializer;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.abtest.AbTest;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.dispatch.ResponseDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.callback.LbsCallback;
import com.netease.nimlib.flag.ReconnectFlag;
import com.netease.nimlib.ipc.IpcNotifier;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.trace.TraceManager;
import com.netease.nimlib.notify.LoginNotifier;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.link.QuicLinkManager;
import com.netease.nimlib.push.link.WebsocketLinkManager;
import com.netease.nimlib.push.net.ConnectEvent;
import com.netease.nimlib.push.net.lbs.LbsManager;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.protocol.response.ErrorResponse;
import com.netease.nimlib.push.auth.response.AuthResponse;
import com.netease.nimlib.report.ReportCenter;
import com.netease.nimlib.report.ReportFactory;
import com.netease.nimlib.report.ReportTracker;
import com.netease.nimlib.report.extension.ConnectReport;
import com.netease.nimlib.report.model.ReportReason;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.v2.V2NIMAuthSyncState;
import com.netease.nimlib.v2.V2ResponseCodes;
import com.netease.nimlib.v2.V2NIMLoginClientCache;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.reconnect.DefaultReconnectKeeper;
import com.netease.nimlib.v2.reconnect.LoginInfo2;
import com.netease.nimlib.v2.reconnect.ReconnectKeeper;
import com.netease.nimlib.v2.auth.impl.KickedOfflineDetailImpl;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvents;
import com.netease.nimlib.v2.login.state2.Connecting;
import com.netease.nimlib.v2.login.state2.LoggingInConnected;
import com.netease.nimlib.v2.login.state2.LoginState;
import com.netease.nimlib.v2.login.state2.Logined;
import com.netease.nimlib.v2.login.state2.Logout;
import com.netease.nimlib.v2.login.state2.Waiting;
import com.netease.nimlib.v2.login.util.TimeoutChecker;
import com.netease.nimlib.v2.protocol.request.LoginPacket;
import com.netease.nimlib.v2.protocol.request.LogoutPacket;
import com.netease.nimlib.v2.protocol.response.KickResponse;

/** Login 的状态机 */
public class LoginStateMachine extends BaseStateMachine<LoginInfo2> {

    public LoginStateMachine(Context context, Listener<LoginInfo2> listener) {
        super(context, listener);
    }

    /**
     * Returns early when the state is unchanged so no notification repeats. Otherwise the
     * session's link address and type mirror the connection's current address, falling back to an
     * empty string and a null type. A link is tracked only for connecting or connected statuses.
     * The IPC notification is sent for every real change, even when connection is null.
     */
    @Override
    protected synchronized void onStateTransition(LoginState oldState, LoginState newState, LoginEvent event) {
        if (oldState == newState) {
            return;
        }
        if (event instanceof LoginEvents.Connected) {
            LoginNotifier.notifyConnected();
        }

        if (connection != null) {
            final WebLinkAddress linkAddress = connection.getLinkAddress();
            if (linkAddress != null) {
                CurrentSession.setLinkAddress(linkAddress.toString());
                CurrentSession.setLinkType(linkAddress.getLinkType());
            } else {
                CurrentSession.setLinkAddress("");
                CurrentSession.setLinkType((WebLinkAddress.LinkType) null);
            }

            Logger.d("V2IMLoginStateMachine",
                    "transitionToState: newState.getConnectStatus() = " + newState.getConnectStatus() +
                            " currentLinkAddress = " + CurrentSession.getLinkAddress() +
                            " currentLinkType = " + CurrentSession.getLinkType());

            if (newState.getConnectStatus() == V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTING
                    || newState.getConnectStatus() == V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTED) {
                ReportTracker.getInstance().trackLink(CurrentSession.getLinkAddress(), CurrentSession.getLinkType());
            }
        }

        IpcNotifier.notifyConnectStatus(newState);
    }

    @Override
    public void onEnterConnectingState(LoginState oldState, LoginEvent event, Connecting connecting) {
        super.onEnterConnectingState(oldState, event, connecting);
        Logger.d("V2IMLoginStateMachine", "V2LoginStateConnecting " + getRetryCountDesc());
        LoginNotifier.notifyConnecting();
    }

    @Override
    public void onEnterLoggedInState(LoginState oldState, LoginEvent event, Logined logined) {
        super.onEnterLoggedInState(oldState, event, logined);
        Logger.d("V2IMLoginStateMachine", "V2LoginStateLoggedIn " + getRetryCountDesc());
        // Hands the address of the link that just logged in to the LBS manager. Clears the TCP
        // fallback flag that login sets when a WebSocket or QUIC address cannot be used.
        LbsManager.getInstance().markLinkAddress(connection.getLinkAddress());

        PushSettings.getInstance().setFallbackToTcp(false);
        Logger.onLoggedIn();
    }

    @Override
    public void onEnterLoggingInState(LoginState oldState, LoginEvent event, LoggingInConnected loggingInConnected) {
        super.onEnterLoggingInState(oldState, event, loggingInConnected);
    }

    @Override
    public void onEnterWaitingToReconnectState(LoginState oldState, LoginEvent event, Waiting waiting) {
        super.onEnterWaitingToReconnectState(oldState, event, waiting);
    }

    @Override
    protected void onEnterLoggedOutByLoginFailed(Logout logout, LoginEvents.ProtocolDone protocolDone) {
        super.onEnterLoggedOutByLoginFailed(logout, protocolDone);
        // Only WebSocket and QUIC addresses are recorded by disconnectLinkAddress; a null or TCP
        // address is ignored.
        disconnectLinkAddress(protocolDone.getLinkAddress());
    }

    @Override
    protected void onEnterLoggedOutByDisconnect(LoginState oldState, Logout logout, LoginEvents.Disconnect disconnect) {
        super.onEnterLoggedOutByDisconnect(oldState, logout, disconnect);
        disconnectLinkAddress(disconnect.getLinkAddress());

        Logout.DisconnectReason reason = disconnect.getReason();
        // A break while still in Connecting is reported to listeners as a connect error; a break
        // from any other state is reported as a disconnect.
        boolean fromConnecting = oldState instanceof Connecting;
        if (fromConnecting) {
            LoginNotifier.notifyConnectError(reason.getCause());
        } else {
            LoginNotifier.notifyDisconnected(reason.getCause());
        }

        boolean networkConnected = NetworkUtils.isNetworkConnected(context);
        Logger.d("V2IMLoginStateMachine", String.format("on connection broken, network connected %s, %s", networkConnected, disconnect.getReason()));
        // With no network, nothing is traced or reported, so offline drops never count as login
        // breaks.
        if (!networkConnected) {
            return;
        }

        if (reason instanceof Logout.DisconnectReason.Error) {
            TraceManager.getInstance().traceError();

            // A connect report is added only when the reason has a cause and a connection exists,
            // but the login break is reported in either case. A break from Logined falls into the
            // last branch and is only logged.
            if (fromConnecting) {
                if (disconnect.getReason() != null && disconnect.getReason().getCause() != null && connection != null) {
                    ConnectReport report = ReportFactory.getInstance().createConnectReport(
                            disconnect.getReason().getCause().toString(), connection.getLinkAddress(), connection.getConnectInfo());
                    ReportCenter.getInstance().addConnectReport(report);
                }
                ReportCenter.getInstance().reportLoginBreak(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode(), ReportReason.BROKEN);
            } else if (oldState instanceof LoggingInConnected) {
                ReportCenter.getInstance().reportLoginBreak(V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), ReportReason.BROKEN);
            } else {
                Logger.d("V2IMLoginStateMachine", String.format("on connection broken, skip loginBreak as previousState: %s", oldState));
            }
        } else if (reason instanceof Logout.DisconnectReason.Timeout) {
            TraceManager.getInstance().traceTimeout();
            ReportCenter.getInstance().reportTimeout();
        }
    }

    @Override
    protected void onEnterLoggedOutByLogout(Logout logout) {
        super.onEnterLoggedOutByLogout(logout);

        PushSettings.getInstance().resetLinkState();

        // The dispatcher gets the logout error's code and description, or 200 with an empty
        // description when the logout carried no error.
        if (logout.getError() != null) {
            RequestDispatcher.getInstance().onLogout(logout.getError().getCode(), logout.getError().getDesc());
        } else {
            RequestDispatcher.getInstance().onLogout(200, "");
        }

        ReportCenter.getInstance().reportLoginBreak(V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), ReportReason.CLOSE);

        // A null code is saved with the cleared state, unlike kick-out, which saves the
        // last-kicked code.
        clearLoginState((Integer) null);
    }

    @Override
    protected synchronized void onEnterLoggedOutByKickOut(LoginEvents.LoginResponse loginResponse) {
        Logger.info("SDK on kick out, restart... " + loginResponse);
        PushSettings.getInstance().resetLinkState();
        // A kicked-offline detail is built and stored only when the response really is a
        // KickResponse. The stored detail stays in the sync state until requestLogin resets it to
        // null.
        if (loginResponse.getResponse() instanceof KickResponse) {
            KickedOfflineDetailImpl offlineEvent = new KickedOfflineDetailImpl(((KickResponse) loginResponse.getResponse()).getReason(),
                        ((KickResponse) loginResponse.getResponse()).getReasonDesc(),
                        ((KickResponse) loginResponse.getResponse()).getClientType(),
                        ((KickResponse) loginResponse.getResponse()).getCustomClientType());
            LoginNotifier.notifyKickedOffline(offlineEvent);
            V2NIMAuthSyncState.getSyncInstance().setKickedOfflineDetail(offlineEvent);
        }

        // The last-kicked code is saved with the cleared state. requestLogin compares
        // LoginDataCache.getLastErrorCode against this same code to refuse an exclusive-client
        // login.
        clearLoginState(Integer.valueOf(V2NIMErrorCode.V2NIM_ERROR_CODE_LAST_KICKED.getCode()));
        RequestDispatcher.getInstance().onKickedOut();
    }

    @Override
    protected void onLoginFailedRetry(Logout logout, final LoginEvents.ProtocolDone protocolDone, final int code, boolean needRetry) {
        Logger.d("V2IMLoginStateMachine", "onEnterLoggedOutByLoginFailedTo399 " + needRetry);
        // When a retry is needed, the LBS callback is registered and retryScheduled is set before
        // refreshLbs is called, so an early answer still finds both in place.
        if (needRetry) {
            LbsHelper.setWaitingLbs(true);
            Logger.d("V2IMLoginStateMachine", String.format("regUpdateResponse for RES_NEED_CHANGE_LBS %s", retryScheduled));
            final long start = Clock.now();
            final String address = SdkConfig.getAppKey();
            // log in again once the LBS refresh has answered
            LbsManager.getInstance().addLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
                @Override
                public void onGetLbsResponse(int lbsCode, String lbsResult) {
                    Logger.d("V2IMLoginStateMachine", String.format("onGetLbsResponse for RES_NEED_CHANGE_LBS %s", retryScheduled));
                    // The callback removes itself on its first answer, so each registration
                    // triggers at most one relogin.
                    LbsManager.getInstance().removeLbsResponseCallback(this);
                    LbsHelper.setWaitingLbs(false);
                    // If retryScheduled was cleared before the answer arrived, no relogin is
                    // posted. Any earlier pending runnable is cancelled so only one relogin waits
                    // on the handler.
                    if (retryScheduled) {
                        if (pendingRunnable != null) {
                            handler.removeCallbacks(pendingRunnable);
                        }
                        pendingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (getLoginInfo() != null) {
                                    // retryScheduled is cleared as soon as the runnable runs. The
                                    // isLbsRetryHandled check keyed by code, address value and
                                    // account keeps a second relogin for the same retry from
                                    // running.
                                    retryScheduled = false;
                                    if (!LbsHelper.isLbsRetryHandled(code, address, getLoginInfo().getAccount())) {
                                        long now = Clock.now();
                                        Logger.d("V2IMLoginStateMachine", String.format("updateLBS cost: %s = %s - %s", now - start, now, start));
                                        relogin(getLoginInfo(), true, isLoginByRetry());
                                        LbsHelper.endLbsRetry(code, address, getLoginInfo().getAccount());
                                    }
                                }
                            }
                        };
                        handler.post(pendingRunnable);
                    }
                }
            });
            // Marks the retry as begun under the same code, address and account key that the
            // runnable later checks and ends.
            LbsHelper.beginLbsRetry(code, address, getLoginInfo().getAccount());
            retryScheduled = true;
            LbsManager.getInstance().refreshLbs(true);
        } else {
            // Without a retry, the LBS answer is still awaited, but only to clear the waiting
            // flag; the login moves straight to the retry path with failedByReceivedCode false.
            LbsHelper.setWaitingLbs(true);
            LbsManager.getInstance().addLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
                @Override
                public void onGetLbsResponse(int lbsCode, String lbsResult) {
                    LbsManager.getInstance().removeLbsResponseCallback(this);
                    LbsHelper.setWaitingLbs(false);
                }
            });
            onEnterLoggedOutByLoginFailedToRetry(protocolDone, false);
        }
    }

    @Override
    protected void onEnterLoggedOutByLoginFailedToGiveUp(Logout logout, LoginEvents.ProtocolDone protocolDone, boolean receivedByUser,
            boolean firstConnectFailed) {
        super.onEnterLoggedOutByLoginFailedToGiveUp(logout, protocolDone, receivedByUser, firstConnectFailed);
        // The computed flag is sent as the response header's eager flag, and only when
        // receivedByUser is true.
        boolean needRetry = !firstConnectFailed && canGiveUp(receivedByUser);
        if (receivedByUser) {
            sendLoginResponseToUI(logout.getProtocolResponse(), needRetry);
        }

        int code = protocolDone.getResponse().getResCode();
        // Codes accepted by isIgnorableCode still mark the link address, just as a successful
        // login does.
        if (isIgnorableCode(code)) {
            LbsManager.getInstance().markLinkAddress(connection.getLinkAddress());
        }

        // Listeners always receive the login error code, whether or not the response was
        // dispatched.
        LoginNotifier.notifyLoginError(new V2NIMErrorImpl(code));
    }

    @Override
    protected void onEnterLoggedOutByLoginFailedToRetry(LoginEvents.ProtocolDone protocolDone, boolean failedByReceivedCode) {
        super.onEnterLoggedOutByLoginFailedToRetry(protocolDone, failedByReceivedCode);
    }

    @Override
    protected void onEnterLoggedOutByDisconnectToGiveUp(LoginState oldState, Logout logout, Logout.DisconnectReason error, boolean fromConnecting,
                           boolean firstConnectFailed, boolean networkConnected) {
        super.onEnterLoggedOutByDisconnectToGiveUp(oldState, logout, error, fromConnecting, firstConnectFailed, networkConnected);
        // Maps the disconnect reason to a failure code. A Timeout gives TIMEOUT while connecting
        // and PROTOCOL_TIMEOUT otherwise. An Error whose cause TimeoutChecker reports as a timeout
        // gives CONNECT_TIMEOUT; any other Error gives CONNECT_FAILED from Connecting and
        // DISCONNECTED otherwise. Other reason types notify nothing.
        boolean needRetry = !networkConnected && canGiveUp(firstConnectFailed);
        if (error instanceof Logout.DisconnectReason.Timeout) {
            if (fromConnecting) {
                RequestDispatcher.getInstance().notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_TIMEOUT.getCode(), "", false, needRetry);
            } else {
                RequestDispatcher.getInstance().notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode(), "", false, needRetry);
            }
        } else if (error instanceof Logout.DisconnectReason.Error) {
            if (TimeoutChecker.isTimeout(error.getCause())) {
                RequestDispatcher.getInstance().notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_TIMEOUT.getCode(), "", false, needRetry);
            } else {
                RequestDispatcher.getInstance().notifyLoginFailure(oldState instanceof Connecting ? V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode()
                        : V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), "", false, needRetry);
            }
        }
    }

    @Override
    protected void onEnterLoggedOutByDisconnectToRetry(LoginState oldState, Logout.DisconnectReason error, boolean needRetry) {
        super.onEnterLoggedOutByDisconnectToRetry(oldState, error, needRetry);
    }

    @Override
    public synchronized void onConnectEvent(ConnectEvent connectEvent) {
        super.onConnectEvent(connectEvent);
        // The login session is republished after every connect event, and again after clear, so
        // the auth state holds the current state.
        V2NIMAuthSyncState.getSyncInstance().setState(getCurrentState());
    }

    @Override
    public ReconnectKeeper createReconnectKeeper(ReconnectKeeper.ReconnectCallback config) {
        return new DefaultReconnectKeeper(config);
    }

    @Override
    public synchronized void stop() {
        super.stop();
        // The current state is published after the base stop has run, and the LBS login info is
        // then cleared.
        V2NIMAuthSyncState.getSyncInstance().setState(getCurrentState());
        updateLoginInfo((LoginInfo2) null);
    }

    @Override
    protected boolean onResponse(LoginEvent.Login loginAction) {
        LoginInfo2 loginData = (LoginInfo2) loginAction.getLoginInfo();
        // A login action without login info is answered with an invalid-parameter response built
        // on a fresh LoginPacket header and is rejected.
        if (loginData == null) {
            BaseResponse.RawResponse loginResponse = BaseResponse.RawResponse.wrap(new LoginPacket().getHeader(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode());
            PushSettings.getInstance().dispatchResponse(loginResponse);
            return false;
        }

        boolean accept = super.onResponse(loginAction);
        // clearLoginState sets the LBS login info to null, so updateLoginInfo must come after it
        // to install the new account and token.
        if (accept && !canGiveUp(loginAction.isAutoLogin())) {
            RequestDispatcher.getInstance().setPendingLoginId((String) null);
            clearLoginState((Integer) null);
            updateLoginInfo(loginData);
        }

        return accept;
    }

    @Override
    protected void handleOfflineLogin(LoginInfo2 loginData) {
        // loggedIn is a nullable flag. Once set, it only follows the offline-mode option. While
        // still null, it becomes true only for an offline-mode first login, which also triggers
        // the auto-login callback; otherwise it stays null.
        if (loggedIn != null) {
            loggedIn = loginData.isOfflineMode();
            return;
        }

        if (loginData.isOfflineMode() && LoginDataCache.isFirstLogin()) {
            loggedIn = true;
            RequestDispatcher.getInstance().onAutoLogin();
        }
    }

    @Override
    protected boolean preprocessLoggedIn(Logined<LoginInfo2> logined, LoginInfo2 loginData) {
        Logger.d("V2IMLoginStateMachine", String.format("preprocessLoginEvent V2LoginStateLoggedIn: %s %s", getLoginInfo(), loginData));

        // Reports success to the dispatcher and always lets the logged-in transition proceed.
        RequestDispatcher.getInstance().onLoginResult(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode());
        return true;
    }

    public void requestLogin(LoginInfo2 loginData) {
        boolean firstTimeLogin = false;
        // Force mode skips the remembered-error check and leaves firstTimeLogin false. For
        // example, a non-force, non-first login with checkClientExclusive set and a last error of
        // LAST_KICKED reports that error and never starts a login.
        if (!loginData.isForceMode()) {
            firstTimeLogin = LoginDataCache.isFirstLogin();
            if (!firstTimeLogin) {
                int error = LoginDataCache.getLastErrorCode();
                if (loginData.isCheckClientExclusive()
                        && (error == V2NIMErrorCode.V2NIM_ERROR_CODE_LAST_KICKED.getCode()
                            || error == V2NIMErrorCode.V2NIM_ERROR_CODE_MULTI_LOGIN_FORBIDDEN.getCode())) {
                    RequestDispatcher.getInstance().onLoginResult(error);
                    return;
                }
            }
        }
        // Any stored kicked-offline detail is dropped before a new login starts.
        V2NIMAuthSyncState.getSyncInstance().setKickedOfflineDetail((V2NIMKickedOfflineDetail) null);
        requestLogin(loginData, true, firstTimeLogin, false);
    }

    @Override
    public boolean processLogin(LoginEvent.Login loginAction, long delay, boolean retry, boolean isMockLogin) {
        LoginInfo2 loginData = (LoginInfo2) loginAction.getLoginInfo();
        boolean firstLogin = loginAction.isAutoLogin();
        boolean fromReconnecting = loginAction.isByRetry();
        Logger.d("V2IMLoginStateMachine", String.format("login %s %s %s", loginData, firstLogin, fromReconnecting));

        NimInitializer.prepare(getContext(), SdkConfig.getAppKey());
        NetworkUtils.prepare();

        // Arguments are passed by position: retry becomes login's reconnect, isMockLogin its
        // force, and fromReconnecting its mockResponse. loginData and firstLogin are only logged
        // here.
        return login(delay, retry, isMockLogin, fromReconnecting);
    }

    @Override
    public void onLoginRetry(LoginInfo2 loginData, boolean firstLogin) {
        ReportCenter.getInstance().resetLoginReport();

        LoginPacket packet = new LoginPacket();
        // The pair holds either the login property in first or, when first is null, a
        // V2NIMErrorCode in second. That code is posted as an error response, and no request is
        // sent.
        Pair pair = Connecting.buildLoginPacket(getContext(), firstLogin, loginData);
        if (pair.first == null) {
            PacketHeader header = packet.getHeader();
            header.setResCode(((V2NIMErrorCode) pair.second).getCode());
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setHeader(header);

            PushSettings.getInstance().postResponse(errorResponse);
            return;
        }
        packet.setProperty((Property) pair.first);

        PushSettings.getInstance().sendRequest(packet);
    }

    @Override
    public void destroy() {
        // Destruction only sends a logout request; local state is left to the logged-out handlers.
        LogoutPacket packet = new LogoutPacket();
        PushSettings.getInstance().sendRequest(packet);
    }

    @Override
    public synchronized boolean login(long delay, boolean reconnect, boolean force, boolean mockResponse) {
        // Both a connection and login info are required; without either, false is returned and
        // nothing connects.
        if (connection == null) {
            Logger.d("V2IMLoginStateMachine", "auth connect, connection is null!!");
            return false;
        }

        LoginInfo2 loginData = getLoginInfo();
        if (loginData == null) {
            Logger.d("V2IMLoginStateMachine", "auth connect, connection is null!!");
            return false;
        }
        connection.prepareConnect();

        // The login report is started after prepareConnect, with the force and reconnect flags
        // this call received.
        ReportCenter.getInstance().startLoginReport(new LoginInfo(loginData.getAccount(), getLoginInfo().getToken()), force, true, true, reconnect);

        // The delay is used only on the LBS path. WebSocket or QUIC falls back to TCP, and sets
        // the fallback flag, when its AB switch is off or its manager has no address. An unknown
        // link type connects nothing yet still returns true.
        WebLinkAddress.LinkType linkType = PushSettings.getInstance().getLinkType();
        switch (linkType) {
            case TCP:
                connectWithLbs(delay);
                break;
            case WEBSOCKET:
                if (AbTest.isWebsocketLinkEnabled()) {
                    WebLinkAddress linkAddress = WebsocketLinkManager.getInstance().getLinkAddress();
                    if (linkAddress == null) {
                        Logger.d("V2IMLoginStateMachine", "WEBSOCKET fallback to tcp as no linkAddress");
                        PushSettings.getInstance().setFallbackToTcp(true);
                        connectWithLbs(delay);
                    } else {
                        connectWebsocket(linkAddress);
                    }
                } else {
                    Logger.d("V2IMLoginStateMachine", "WEBSOCKET fallback to tcp as isWebsocketLinkEnabled false");
                    PushSettings.getInstance().setFallbackToTcp(true);
                    connectWithLbs(delay);
                }
                break;
            case QUIC:
                if (AbTest.isQuicLinkEnabled()) {
                    WebLinkAddress linkAddress = QuicLinkManager.getInstance().getLinkAddress();
                    if (linkAddress == null) {
                        Logger.d("V2IMLoginStateMachine", "QUIC fallback to tcp as no linkAddress");
                        PushSettings.getInstance().setFallbackToTcp(true);
                        connectWithLbs(delay);
                    } else {
                        connectQuic(linkAddress);
                    }
                } else {
                    Logger.d("V2IMLoginStateMachine", "QUIC fallback to tcp as isQuicLinkEnabled false");
                    PushSettings.getInstance().setFallbackToTcp(true);
                    connectWithLbs(delay);
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Although named timeout, the value is set as the address's connect delay. connection is
     * checked again inside the asynchronous callback because it may change before the address
     * arrives.
     */
    private void connectWithLbs(final long timeout) {
        LbsManager.getInstance().fetchLinkAddress(new LbsCallback<WebLinkAddress>() {
            @Override
            public void onCallback(WebLinkAddress linkAddress) {
                Logger.info("connect server " + linkAddress + ", rel=" + !ReconnectFlag.isEnabled());
                if (connection != null) {
                    linkAddress.setConnectDelay(timeout);
                    connection.connect(linkAddress);
                }
            }
        });
    }

    private void connectWebsocket(WebLinkAddress linkAddress) {
        Logger.d("V2IMLoginStateMachine", String.format("connect server websocket: %s", linkAddress));
        connection.connect(linkAddress);
    }

    private void connectQuic(WebLinkAddress linkAddress) {
        Logger.d("V2IMLoginStateMachine", String.format("connect server quic: %s", linkAddress));
        connection.connect(linkAddress);
    }

    /**
     * Failed WebSocket and QUIC addresses are recorded with their own managers; TCP addresses need
     * nothing here.
     */
    private void disconnectLinkAddress(WebLinkAddress linkAddress) {
        if (linkAddress == null) {
            return;
        }

        switch (linkAddress.getLinkType()) {
            case WEBSOCKET:
                WebsocketLinkManager.getInstance().recordLinkAddress(linkAddress);
                break;
            case QUIC:
                QuicLinkManager.getInstance().recordLinkAddress(linkAddress);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLoginInfoChanged(LoginInfo2 fromLoginData, LoginInfo2 toLoginData) {
        // Clearing runs before the base handler, so it acts on whatever getLoginInfo returns
        // before the base class processes the change.
        clearLoginState((Integer) null);
        super.onLoginInfoChanged(fromLoginData, toLoginData);
    }

    @Override
    protected boolean isRetryBlocked() {
        // Retries are blocked whenever this is not the first login recorded by LoginDataCache.
        return !LoginDataCache.isFirstLogin();
    }

    @Override
    protected synchronized void resetLoginState(boolean canceled, boolean byReceivedCode, Integer code) {
        super.resetLoginState(canceled, byReceivedCode, code);
        // A cancel keeps auto retry on and saves the login state as still active. Otherwise auto
        // retry follows byReceivedCode: true keeps the saved state, false clears it with the given
        // code.
        if (canceled) {
            autoRetry = true;
            LoginDataCache.saveLoginState(true, getLoginInfo(), null);
        } else {
            autoRetry = byReceivedCode;
            if (!byReceivedCode) {
                clearLoginState(code);
            }
        }
    }

    private synchronized void sendLoginResponseToUI(BaseResponse response, boolean eager) {
        // A response that is not an AuthResponse is replaced by a raw response built from
        // V2ResponseCodes.makeCode(91, 4) on its header. An AuthResponse is dispatched with the
        // eager flag set on its header.
        if (!(response instanceof AuthResponse)) {
            Logger.error("V2IMLoginStateMachine", "sendLoginResponseToUI " + response);
            BaseResponse.RawResponse errResponse = BaseResponse.RawResponse.wrap(response.getHeader(), V2ResponseCodes.makeCode(91, 4));
            PushSettings.getInstance().dispatchResponse(errResponse);
        } else {
            response.getHeader().setEager(eager);
            ResponseDispatcher.dispatchLoginResponse(response.getHeader(), ((AuthResponse) response).getPacket());
        }
    }

    private synchronized void updateLoginInfo(LoginInfo2 loginData) {
        // The LBS helper gets a new LoginInfo holding only the account and token, or null to clear
        // it.
        if (loginData == null) {
            LbsHelper.setLoginInfo((LoginInfo) null);
        } else {
            LoginInfo info = new LoginInfo(loginData.getAccount(), loginData.getToken());
            LbsHelper.setLoginInfo(info);
        }
    }

    private synchronized void clearLoginState(Integer code) {
        // The login info is read before anything is cleared so the saved logged-out state still
        // names the account; client and data-sync caches are then emptied.
        LoginInfo2 loginData = getLoginInfo();
        updateLoginInfo((LoginInfo2) null);
        LoginDataCache.saveLoginState(false, loginData, code);
        V2NIMLoginClientCache.getInstance().clearClients();
        V2NIMAuthSyncState.getSyncInstance().clearDataSyncStates();
    }

    public V2NIMDataSyncLevel getDataSyncLevel() {
        LoginInfo2 loginData = getLoginInfo();
        // Returns null when there is no login info or no login option.
        if (loginData == null || loginData.getOption() == null) {
            return null;
        }
        return loginData.getOption().getSyncLevel();
    }

    private String getRetryCountDesc() {
        // Produces text such as "retryCount(2) loginRetryCountMax(5)", or a placeholder for the
        // maximum when no login info exists.
        StringBuilder builder = new StringBuilder();
        LoginInfo2 loginData = getLoginInfo();
        if (loginData != null) {
            builder.append("retryCount(")
                    .append(retryCount)
                    .append(") ")
                    .append("loginRetryCountMax(")
                    .append(loginData.getRetryCount())
                    .append(")");
        } else {
            builder.append("retryCount(")
                    .append(retryCount)
                    .append(") ")
                    .append("loginRetryCountMax( loginInfo is null )");
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // The labels loginByAPI and autoLoginByAPI show isLoggingIn() and autoRetry.
        return "V2IMLoginStateMachine{" +
                "loginInfo=" + getLoginInfo() +
                ", loginByAPI=" + isLoggingIn() +
                ", autoLoginByAPI=" + autoRetry +
                ", retryScheduled=" + retryScheduled +
                ", retryCount=" + retryCount +
                '}';
    }

    @Override
    protected Object getLoginExtra() {
        return null;
    }

    /**
     * True for success, the named bundle-id, account, token, ban and callback codes, the literal
     * codes 414 and 417, and any code from 20000 to 20099 inclusive. For example, 20042 gives true
     * and 20100 gives false.
     */
    private boolean isIgnorableCode(int code) {
        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
            return true;
        }
        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_BUNDLEID_CHECK_FAILED.getCode()) {
            return true;
        }
        if (code == 414) {
            return true;
        }
        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST.getCode()) {
            return true;
        }
        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_TOKEN.getCode()) {
            return true;
        }
        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_BANNED.getCode()) {
            return true;
        }
        if (code == 417) {
            return true;
        }
        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FORBIDDEN.getCode()) {
            return true;
        }
        if (code >= 20000 && code <= 20099) {
            return true;
        }
        return false;
    }

    /**
     * Connecting, logging in while connected, and waiting to reconnect all count as connecting;
     * Logined and Logout do not.
     */
    public boolean isConnectingState() {
        return getCurrentState() instanceof Connecting || getCurrentState() instanceof LoggingInConnected
                || getCurrentState() instanceof Waiting;
    }

    @Override
    public boolean isResetReconnectDelayAfterLogin() {
        // Defaults to false when login info or its option is missing.
        LoginInfo2 loginData = getLoginInfo();
        if (loginData == null) {
            return false;
        }

        V2NIMLoginOption loginOption = loginData.getOption();
        if (loginOption == null) {
            return false;
        }

        return loginOption.isResetReconnectDelayAfterLogin();
    }

    @Override
    public int getMaxWaitNetworkInterval() {
        // Returns -1 when login info or its option is missing; otherwise returns the option's own
        // value.
        LoginInfo2 loginData = getLoginInfo();
        if (loginData == null) {
            return -1;
        }

        V2NIMLoginOption loginOption = loginData.getOption();
        if (loginOption == null) {
            return -1;
        }

        return loginOption.getMaxWaitNetworkInterval();
    }

}
