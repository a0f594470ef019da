/*
 * Represents waiting before a reconnect, holding the login info handed over by a Start event. A
 * Connect event starts a login on the machine and moves to Connecting, and a cancel event cancels
 * the login and drops to Logout.
 */
package com.netease.nimlib.v2.login.state2;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvents;
import com.netease.nimlib.v2.login.state.BaseStateMachine;

public class Waiting<T extends com.netease.nimlib.v2.reconnect.LoginSettings> extends LoginState<T> {

    private final T loginInfo;

    public Waiting(BaseStateMachine<T> machine, T loginInfo) {
        super(machine, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING, V2NIMConnectStatus.V2NIM_CONNECT_STATUS_WAITING);
        this.loginInfo = loginInfo;
    }

    @Override
    protected LoginState<T> handleEmpty(LoginEvent.Empty event) {
        // A cancel while waiting goes to Logout like the other logging-in states.
        return handleRetry(event, true, false);
    }

    @Override
    protected LoginState<T> handleConnect(LoginEvents.Connect event) {
        // The machine's login is started before the new state is built, and the Connecting state
        // marks the login as not made by API and automatic.
        machine.login(0, false, true, false);
        return new Connecting<>(machine, loginInfo, false, true);
    }

    /**
     * Lets the machine's waiting-to-reconnect hook react to entering this state.
     */
    @Override
    public void dispatch(LoginState<T> state, LoginEvent event) {
        machine.onEnterWaitingToReconnectState(state, event, this);
    }
}
