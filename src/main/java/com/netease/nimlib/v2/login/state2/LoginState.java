/*
 * Base for every login state: it routes an incoming event to a handler by runtime class and
 * returns the state the machine should hold next. Handlers default to returning this, meaning no
 * transition, and subclasses override only the events they react to; Disconnect and LoginResponse
 * instead end in a Logout by default. Each state also reports the login and connect status values
 * given to its constructor.
 */
package com.netease.nimlib.v2.login.state2;

import android.util.Log;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvents;
import com.netease.nimlib.v2.login.state.BaseStateMachine;

public abstract class LoginState<T extends com.netease.nimlib.v2.reconnect.LoginSettings> {

    protected BaseStateMachine<T> machine;
    protected V2NIMLoginStatus loginStatus;
    protected V2NIMConnectStatus connectStatus;

    protected LoginState(BaseStateMachine<T> machine, V2NIMLoginStatus loginStatus, V2NIMConnectStatus connectStatus) {
        this.machine = machine;
        this.loginStatus = loginStatus;
        this.connectStatus = connectStatus;
    }

    /**
     * Disconnect and LoginResponse are tested first; an event of any class not listed is logged
     * and leaves the state unchanged.
     */
    public final LoginState<T> dispatch(LoginEvent event) {
        if (event instanceof LoginEvents.Disconnect) {
            return handleDisconnect((LoginEvents.Disconnect) event);
        }

        if (event instanceof LoginEvents.LoginResponse) {
            return handleResponse((LoginEvents.LoginResponse) event);
        }

        if (event instanceof LoginEvent.Login) {
            // The cast to Login of T is unchecked, so a Login carrying info of another type is not
            // caught here.
            return handleLogin((LoginEvent.Login<T>) event);
        }

        if (event instanceof LoginEvent.Empty) {
            return handleEmpty((LoginEvent.Empty) event);
        }

        if (event instanceof LoginEvents.Connected) {
            return handleConnected((LoginEvents.Connected) event);
        }

        if (event instanceof LoginEvents.ProtocolDone) {
            return handleProtocolDone((LoginEvents.ProtocolDone) event);
        }

        if (event instanceof LoginEvents.ProtocolFailed) {
            return handleProtocolFailed((LoginEvents.ProtocolFailed) event);
        }

        if (event instanceof LoginEvents.Start) {
            return handleStart((LoginEvents.Start<T>) event);
        }

        if (event instanceof LoginEvents.Connect) {
            return handleConnect((LoginEvents.Connect) event);
        }

        Log.w("V2LoginState", String.format("sendEvent to super [State:%s Event:%s] --- reject", this, event));
        return this;
    }

    /**
     * Each state forwards to its enter hook on the machine with itself as the third argument.
     */
    public abstract void dispatch(LoginState<T> state, LoginEvent event);

    /**
     * Private and final, so no subclass can change it: every login response, successful or not,
     * produces a Logout recording that response.
     */
    private final LoginState<T> handleResponse(LoginEvents.LoginResponse response) {
        return Logout.createWithLoginResponse(machine, response.getResponse());
    }

    protected LoginState<T> handleConnect(LoginEvents.Connect event) {
        return this;
    }

    protected LoginState<T> handleStart(LoginEvents.Start<T> event) {
        return this;
    }

    protected LoginState<T> handleLogin(LoginEvent.Login<T> event) {
        return this;
    }

    protected LoginState<T> handleEmpty(LoginEvent.Empty event) {
        return this;
    }

    /**
     * Public and overridable, unlike handleResponse; this version drops to a Logout built from the
     * disconnect reason only.
     */
    public LoginState<T> handleDisconnect(LoginEvents.Disconnect event) {
        return Logout.createWithReason(machine, event.getReason());
    }

    protected LoginState<T> handleConnected(LoginEvents.Connected event) {
        return this;
    }

    protected LoginState<T> handleProtocolDone(LoginEvents.ProtocolDone event) {
        return this;
    }

    protected LoginState<T> handleProtocolFailed(LoginEvents.ProtocolFailed event) {
        return this;
    }

    /**
     * Cancels the login on the machine first, then returns a Logout of the error kind with a null
     * error.
     */
    protected LoginState<T> handleRetry(LoginEvent event, boolean loginByApi, boolean autoLogin) {
        machine.cancelLogin();
        return Logout.createWithError(machine, null);
    }

    /**
     * Logout overrides this to report a status that depends on why it was entered.
     */
    public V2NIMLoginStatus getLoginStatus() {
        return loginStatus;
    }

    public V2NIMConnectStatus getConnectStatus() {
        return connectStatus;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + "loginStatus=" + loginStatus + ", connectStatus=" + connectStatus + ")";
    }
}
