/*
 * Represents a completed login, keeping the successful protocol response, the link address used
 * and the flags the login started with so the machine's logged-in hook can read them. Only a
 * cancel is handled here; a disconnect or login response falls to the base handlers and moves to
 * Logout.
 */
package com.netease.nimlib.v2.login.state2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.state.BaseStateMachine;

public class Logined<T extends com.netease.nimlib.v2.reconnect.LoginSettings> extends LoginState<T> {

    private final BaseResponse response;
    private final boolean loginByApi;
    private final boolean autoLogin;
    private final WebLinkAddress linkAddress;

    public Logined(BaseStateMachine<T> machine, BaseResponse response, boolean loginByApi, boolean autoLogin, WebLinkAddress linkAddress) {
        super(machine, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED, V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTED);
        this.response = response;
        this.loginByApi = loginByApi;
        this.autoLogin = autoLogin;
        this.linkAddress = linkAddress;
    }

    public BaseResponse getResponse() {
        return response;
    }

    public boolean isLoginByApi() {
        return loginByApi;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public WebLinkAddress getLinkAddress() {
        return linkAddress;
    }

    @Override
    protected LoginState<T> handleEmpty(LoginEvent.Empty event) {
        return handleRetry(event, false, true);
    }

    /**
     * Lets the machine's logged-in hook react to entering this state.
     */
    @Override
    public void dispatch(LoginState<T> state, LoginEvent event) {
        machine.onEnterLoggedInState(state, event, this);
    }

}
