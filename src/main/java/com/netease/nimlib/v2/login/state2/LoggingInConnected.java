/*
 * Represents the state after the transport has connected but before the login protocol has
 * finished. A ProtocolDone event decides the outcome: a success status moves to Logined with the
 * event's link address and the carried flags, and any other status moves to a Logout holding the
 * protocol response.
 */
package com.netease.nimlib.v2.login.state2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvents;
import com.netease.nimlib.v2.login.state.BaseStateMachine;

public class LoggingInConnected<T extends com.netease.nimlib.v2.reconnect.LoginSettings> extends LoginState<T> {

    private final T loginInfo;
    private final boolean loginByApi;
    private final boolean autoLogin;

    public LoggingInConnected(BaseStateMachine<T> machine, T loginInfo, boolean loginByApi, boolean autoLogin) {
        super(machine, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING, V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTED);
        this.loginInfo = loginInfo;
        this.loginByApi = loginByApi;
        this.autoLogin = autoLogin;
    }

    public T getLoginInfo() {
        return loginInfo;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * A cancel here goes to Logout the same way as in Connecting, by cancelling the machine's
     * login first.
     */
    @Override
    protected LoginState<T> handleEmpty(LoginEvent.Empty event) {
        return handleRetry(event, true, false);
    }

    @Override
    protected LoginState<T> handleProtocolDone(LoginEvents.ProtocolDone event) {
        // The response must be non-null, since its status code is read directly.
        BaseResponse response = event.getResponse();
        // Only the exact success code leads to Logined; every other code, whatever its meaning,
        // ends in a protocol-response Logout.
        if (response.getStatusCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
            return new Logined<>(machine, response, loginByApi, autoLogin, event.getLinkAddress());
        } else {
            return Logout.createWithProtocolResponse(machine, response);
        }
    }

    /**
     * Lets the machine's logging-in hook react to entering this state.
     */
    @Override
    public void dispatch(LoginState<T> state, LoginEvent event) {
        machine.onEnterLoggingInState(state, event, this);
    }
}
