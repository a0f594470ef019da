/*
 * Represents the logged-out state and records why it was entered: each static factory fixes a kind
 * number and fills at most one cause field, the error, login response, disconnect reason or
 * protocol response. From here a Login event may start Connecting, a Start event parks the info in
 * Waiting, and a failed ProtocolDone replaces this state with a protocol-response Logout. For a
 * LoginStateMachine the reported login status depends on the kind and the enabled flag.
 */
package com.netease.nimlib.v2.login.state2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvents;
import com.netease.nimlib.v2.login.state.BaseStateMachine;
import com.netease.nimlib.v2.login.state.LoginStateMachine;

import java.io.Serializable;

public class Logout<T extends com.netease.nimlib.v2.reconnect.LoginSettings> extends LoginState<T> {

    /**
     * Set by the factories as 0 for create, 1 for error, 2 for login response, 3 for disconnect
     * reason and 4 for protocol response; getLoginStatus switches on these values.
     */
    private final int kind;
    private final V2NIMErrorImpl error;
    private final BaseResponse protocolResponse;
    private final BaseResponse loginResponse;
    private final DisconnectReason reason;
    /**
     * Starts true and changes only through setEnabled; it affects the reported status only for
     * kinds 3 and 4.
     */
    private boolean enabled = true;

    /**
     * Private, so the factories are the only way to build one, which keeps kind consistent with
     * the field that is filled.
     */
    private Logout(BaseStateMachine<T> machine, int kind,
                   V2NIMErrorImpl error,
                   BaseResponse protocolResponse,
                   BaseResponse loginResponse,
                   DisconnectReason reason) {
        super(machine, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT, V2NIMConnectStatus.V2NIM_CONNECT_STATUS_DISCONNECTED);
        this.kind = kind;
        this.error = error;
        this.protocolResponse = protocolResponse;
        this.loginResponse = loginResponse;
        this.reason = reason;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getKind() {
        return kind;
    }

    public V2NIMErrorImpl getError() {
        return error;
    }

    public BaseResponse getProtocolResponse() {
        return protocolResponse;
    }

    public static <T extends com.netease.nimlib.v2.reconnect.LoginSettings> Logout<T> create(BaseStateMachine<T> machine) {
        return new Logout<>(machine, 0, null, null, null, null);
    }

    public static <T extends com.netease.nimlib.v2.reconnect.LoginSettings> Logout<T> createWithError(BaseStateMachine<T> machine, V2NIMErrorImpl error) {
        return new Logout<>(machine, 1, error, null, null, null);
    }

    public static <T extends com.netease.nimlib.v2.reconnect.LoginSettings> Logout<T> createWithLoginResponse(BaseStateMachine<T> machine, BaseResponse response) {
        return new Logout<>(machine, 2, null, null, response, null);
    }

    public static <T extends com.netease.nimlib.v2.reconnect.LoginSettings> Logout<T> createWithReason(BaseStateMachine<T> machine, DisconnectReason reason) {
        return new Logout<>(machine, 3, null, null, null, reason);
    }

    public static <T extends com.netease.nimlib.v2.reconnect.LoginSettings> Logout<T> createWithProtocolResponse(BaseStateMachine<T> machine, BaseResponse response) {
        return new Logout<>(machine, 4, null, response, null, null);
    }

    @Override
    protected LoginState<T> handleLogin(LoginEvent.Login<T> event) {
        // The machine decides whether the login may go ahead; on false this Logout stays current
        // and no Connecting state is created.
        if (machine.processLogin(event, 0, event.isLoginByApi(), event.isAutoLogin())) {
            return new Connecting<>(machine, event.getLoginInfo(), event.isLoginByApi(), event.isAutoLogin());
        }
        return this;
    }

    @Override
    protected LoginState<T> handleProtocolDone(LoginEvents.ProtocolDone event) {
        BaseResponse response = event.getResponse();
        // A failing protocol result replaces this state with a new kind-4 Logout, while a
        // successful one leaves this state unchanged.
        if (response.getStatusCode() != V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
            return createWithProtocolResponse(machine, response);
        }
        return this;
    }

    @Override
    protected LoginState<T> handleStart(LoginEvents.Start<T> event) {
        // Any login info from a Start event is parked in Waiting, whatever kind this Logout is.
        return new Waiting<>(machine, event.getInfo());
    }

    @Override
    public void dispatch(LoginState<T> state, LoginEvent event) {
        machine.onEnterLoggedOutState(state, event, this);
    }

    @Override
    public V2NIMLoginStatus getLoginStatus() {
        // Other machine types get the constructor's LOGOUT value; for example a kind-3 Logout
        // reports UNLOGIN while enabled and LOGOUT after setEnabled(false).
        if (machine instanceof LoginStateMachine) {
            switch (kind) {
                case 0:  // create
                case 1:  // createWithError
                case 2:  // createWithLoginResponse
                    return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
                case 3:  // createWithReason
                case 4:  // createWithProtocolResponse
                    if (isEnabled()) {
                        return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_UNLOGIN;
                    } else {
                        return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
                    }
            }
        }
        return super.getLoginStatus();
    }

    public abstract static class DisconnectReason implements Serializable {
        private final Throwable cause;

        protected DisconnectReason(Throwable cause) {
            this.cause = cause;
        }

        public Throwable getCause() {
            return cause;
        }

        /**
         * Carries only the cause and, unlike Timeout, keeps the default toString.
         */
        public static class Error extends DisconnectReason {
            public Error(Throwable cause) {
                super(cause);
            }
        }

        public static class Timeout extends DisconnectReason {
            private final boolean apiTimeout;

            public Timeout(Throwable cause, boolean apiTimeout) {
                super(cause);
                this.apiTimeout = apiTimeout;
            }

            public boolean isApiTimeout() {
                return apiTimeout;
            }

            @Override
            public String toString() {
                return "TIMEOUT{" +
                        "apiTimeout=" + apiTimeout +
                        ", cause=" + getCause() +
                        '}';
            }
        }
    }
}
