/*
 * Turns each login state-machine state into three effects: it updates the auth sync state, sets
 * the legacy StatusCode kept by CurrentSession, and fires a login-status callback when the V2
 * status changes. A Logined state also reports result 200 to the request dispatcher each time it
 * is entered.
 */
package com.netease.nimlib.ipc;

import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.notify.LoginNotifier;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.V2NIMAuthSyncState;
import com.netease.nimlib.v2.login.state2.Connecting;
import com.netease.nimlib.v2.login.state2.LoggingInConnected;
import com.netease.nimlib.v2.login.state2.LoginState;
import com.netease.nimlib.v2.login.state2.Logined;
import com.netease.nimlib.v2.login.state2.Logout;
import com.netease.nimlib.v2.login.state2.Waiting;
import com.netease.nimlib.v2.reconnect.LoginInfo2;

/**
 * 登录状态机的状态交给调用方一侧：记入认证状态（查询登录、连接状态用）与在线状态，
 * 登录状态有变化时通知登录监听；进入已登录时即为登录成功（含重连后的登录）
 */
public class IpcNotifier {

    @SuppressWarnings("unchecked")
    public static void notifyConnectStatus(LoginState state) {
        // A null state changes nothing and notifies nobody.
        if (state == null) {
            return;
        }
        V2NIMAuthSyncState authState = V2NIMAuthSyncState.getSyncInstance();
        // This is read before setState so that the comparison below sees the status from before
        // this update.
        V2NIMLoginStatus oldStatus = authState.getLoginStatus();
        authState.setState((LoginState<LoginInfo2>) state);
        CurrentSession.setStatus(toStatusCode(state));
        V2NIMLoginStatus newStatus = state.getLoginStatus();
        if (newStatus != oldStatus) {
            LoginNotifier.notifyLoginStatus(newStatus);
        }
        // This check does not depend on the status change, so re-entering Logined with an
        // unchanged status still reports 200.
        if (state instanceof Logined) {
            RequestDispatcher.getInstance().onLoginResult(200);
        }
    }

    /**
     * 旧版在线状态：被踢为 KICKOUT，登录失败按回包结果码，主动登出为 LOGOUT，断开等待重连为 NET_BROKEN
     */
    private static StatusCode toStatusCode(LoginState state) {
        // The instanceof checks run in order and the first match wins. A state that matches none
        // of them gives INVALID.
        if (state instanceof Connecting) {
            return StatusCode.CONNECTING;
        }
        if (state instanceof LoggingInConnected) {
            return StatusCode.LOGINING;
        }
        if (state instanceof Logined) {
            return StatusCode.LOGINED;
        }
        if (state instanceof Waiting) {
            return StatusCode.NET_BROKEN;
        }
        if (state instanceof Logout) {
            Logout logout = (Logout) state;
            switch (logout.getKind()) {
                case 1:
                    return StatusCode.LOGOUT;
                case 2:
                    return StatusCode.KICKOUT;
                case 3:
                    return StatusCode.NET_BROKEN;
                case 4:
                    // Kind 4 takes the code from the attached protocol response when there is one,
                    // otherwise UNLOGIN. Any kind outside 1 to 4 also gives UNLOGIN.
                    return logout.getProtocolResponse() != null
                            ? StatusCode.statusOfResCode(logout.getProtocolResponse().getStatusCode()) : StatusCode.UNLOGIN;
                default:
                    return StatusCode.UNLOGIN;
            }
        }
        return StatusCode.INVALID;
    }
}
