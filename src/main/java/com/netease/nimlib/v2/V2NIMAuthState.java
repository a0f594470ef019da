/*
 * Holds the current login state object in a process-wide instance and derives the login and
 * connect status from it. When no state is set, the status reads as logged out and disconnected;
 * otherwise both status calls delegate to the stored LoginState.
 */
package com.netease.nimlib.v2;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.reconnect.LoginInfo2;
import com.netease.nimlib.v2.login.state2.LoginState;

public class V2NIMAuthState {

    private static final V2NIMAuthState instance = new V2NIMAuthState();

    public static V2NIMAuthState getInstance() {
        return instance;
    }

    private LoginState<LoginInfo2> state = null;

    public LoginState<LoginInfo2> getState() {
        return state;
    }

    public void setState(LoginState<LoginInfo2> state) {
        this.state = state;
    }

    public V2NIMLoginStatus getLoginStatus() {
        // The field is read once into a local, so the null check and the delegated call act on the
        // same object even if setState runs in between.
        LoginState<LoginInfo2> s = state;
        if (s == null) {
            return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
        }
        return s.getLoginStatus();
    }

    public V2NIMConnectStatus getConnectStatus() {
        LoginState<LoginInfo2> s = state;
        if (s == null) {
            return V2NIMConnectStatus.V2NIM_CONNECT_STATUS_DISCONNECTED;
        }
        return s.getConnectStatus();
    }
}
