/*
 * Pairs a login state with the LoginInfo it came from. isLoginValid is false when that info is
 * null and otherwise defers to LoginInfo.valid.
 */
package com.netease.nimlib.v2.login;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.v2.reconnect.LoginInfo2;
import com.netease.nimlib.v2.login.state2.LoginState;

public class LoginSession {

    private final LoginState<LoginInfo2> session;
    private final LoginInfo loginInfo;

    public LoginSession(LoginState<LoginInfo2> session, LoginInfo loginInfo){
        this.session = session;
        this.loginInfo = loginInfo;
    }

    public LoginState<LoginInfo2> getSession() {
        return session;
    }

    public boolean isLoginValid(){
        return loginInfo != null && loginInfo.valid();
    }
}
