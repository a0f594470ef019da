/*
 * Defines the connection and protocol events that drive the login states, each a small holder
 * whose fields are final and set by LoginEventTrigger. Because LoginEvents extends LoginEvent, any
 * of these can flow through LoginState.dispatch, which routes each class to its matching handle
 * hook.
 */
package com.netease.nimlib.v2.login.event;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.v2.login.state2.Logout;

public interface LoginEvents extends LoginEvent {

    /**
     * Among the states here only Waiting reacts to it, by starting a login on the machine and
     * moving to Connecting.
     */
    class Connect implements LoginEvents {

    }

    /**
     * Logout.handleStart takes the info from this event and parks it in a new Waiting state until
     * a Connect event arrives.
     */
    class Start<T> implements LoginEvents {

        private final T info;

        public Start(T info) {
            this.info = info;
        }

        public T getInfo() {
            return info;
        }
    }

    /**
     * Handled by LoginState's private final handleResponse in every state, so it always yields a
     * Logout that records this response.
     */
    class LoginResponse implements LoginEvents {

        private final BaseResponse response;

        public LoginResponse(BaseResponse response) {
            this.response = response;
        }

        public BaseResponse getResponse() {
            return response;
        }
    }

    /**
     * The base handleProtocolFailed returns the current state, and none of Connecting,
     * LoggingInConnected, Logined, Logout or Waiting overrides it.
     */
    class ProtocolFailed implements LoginEvents {

        private final BaseResponse response;

        public ProtocolFailed(BaseResponse response) {
            this.response = response;
        }
    }

    /**
     * LoggingInConnected and Logout compare this response's status code with the success code to
     * choose the next state; the link address is carried into Logined on success.
     */
    class ProtocolDone implements LoginEvents {

        private final BaseResponse response;

        private final WebLinkAddress linkAddress;

        public ProtocolDone(BaseResponse response, WebLinkAddress linkAddress) {
            this.response = response;
            this.linkAddress = linkAddress;
        }

        public BaseResponse getResponse() {
            return response;
        }

        public WebLinkAddress getLinkAddress() {
            return linkAddress;
        }

        @Override
        public String toString() {
            return "LOGIN_PROTOCOL_DONE{" +
                    "response=" + response +
                    "linkAddress=" + linkAddress +
                    '}';
        }
    }

    /**
     * Moves Connecting to LoggingInConnected; the other states keep the base handler, which
     * returns the state unchanged.
     */
    class Connected implements LoginEvents {

    }

    /**
     * Handled by LoginState.handleDisconnect, which builds a Logout from the reason alone; none of
     * Connecting, LoggingInConnected, Logined, Logout or Waiting overrides that handler.
     */
    class Disconnect implements LoginEvents {

        private final Logout.DisconnectReason reason;
        private final WebLinkAddress linkAddress;

        public Disconnect(Logout.DisconnectReason reason, WebLinkAddress linkAddress) {
            this.reason = reason;
            this.linkAddress = linkAddress;
        }

        public Logout.DisconnectReason getReason() {
            return reason;
        }

        public WebLinkAddress getLinkAddress() {
            return linkAddress;
        }

        @Override
        public String toString() {
            return "DISCONNECT{" +
                    "reason=" + reason +
                    "linkAddress=" + linkAddress +
                    '}';
        }
    }
}
