/*
 * Turns connection, protocol and API callbacks into LoginEvent objects and passes each one to the
 * subclass's dispatch, which decides how the current state consumes it. Every entry point is
 * final, so a subclass can change only dispatch, not which event a given callback produces.
 */
package com.netease.nimlib.v2.login.event;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.v2.login.state2.Logout;

public abstract class LoginEventTrigger<T> {

    /**
     * Logins made through this entry point always have needPreprocess set to true; the other flags
     * are passed through unchanged.
     */
    public final void onLogin(T info, boolean loginByApi, boolean autoLogin, boolean byRetry) {
        dispatch(new LoginEvent.Login<>(info, loginByApi, autoLogin, true, byRetry));
    }

    public final void onCancel() {
        dispatch(new LoginEvent.Empty());
    }

    public final void onResponse(BaseResponse response) {
        dispatch(new LoginEvents.LoginResponse(response));
    }

    public final void onConnected() {
        dispatch(new LoginEvents.Connected());
    }

    public final void onConnect() {
        dispatch(new LoginEvents.Connect());
    }

    public final void onStart(T info) {
        dispatch(new LoginEvents.Start<>(info));
    }

    /**
     * Only this entry point is synchronized, so two disconnect reports on the same trigger are
     * logged and dispatched one at a time, while the other callbacks are not serialized against
     * it.
     */
    public final synchronized void onDisconnect(Logout.DisconnectReason reason, WebLinkAddress linkAddress) {
        Logger.d("V2LoginEventTrigger", String.format("onDisconnect %s", reason));
        dispatch(new LoginEvents.Disconnect(reason, linkAddress));
    }

    public final void onProtocolFailed(BaseResponse response) {
        dispatch(new LoginEvents.ProtocolFailed(response));
    }

    public final void onProtocolDone(BaseResponse response, WebLinkAddress linkAddress) {
        dispatch(new LoginEvents.ProtocolDone(response, linkAddress));
    }

    /**
     * Receives every event built above; the subclass owns how it reaches the current LoginState.
     */
    public abstract void dispatch(LoginEvent event);
}
