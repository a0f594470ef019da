/*
 * Timeout tasks for the login state machine. Each Runnable is posted on the machine's main-looper
 * Handler. When it fires, it locks the machine and calls runTimeout, which disconnects and reports
 * a Timeout disconnect marked as API or protocol.
 */
package com.netease.nimlib.v2.login.state;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.v2.login.state2.Logout;

public class LoginTimeouts {

    static void runTimeout(BaseStateMachine loginMachine, boolean api, long startTime) {
        Logger.e("V2LoginStateMachineTimeouts", String.format("LoginTimeoutRunnable run... %s  %s %s -> %s", api, loginMachine.currentState, startTime, Clock.now()));
        // The link address is read after disconnect and stays null without a connection. The api
        // flag decides whether onEnterLoggedOutByDisconnect gives up at once.
        WebLinkAddress link = null;
        if (loginMachine.connection != null) {
            loginMachine.connection.disconnect();
            link = loginMachine.connection.getLinkAddress();
        }
        loginMachine.onDisconnect(new Logout.DisconnectReason.Timeout(new Throwable(String.format("Login %s Timeout", api ? "API" : "Protocol")), api), link);
    }

    public final static class ProtocolTimeoutRunnable implements Runnable {

        /**
         * Set on each scheduling and used only in runTimeout's log line.
         */
        private long startTime = Clock.now();
        private final BaseStateMachine loginMachine;

        public ProtocolTimeoutRunnable(BaseStateMachine loginMachine) {
            this.loginMachine = loginMachine;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            // Locks the same monitor as the synchronized start method.
            synchronized (loginMachine) {
                runTimeout(loginMachine, false, startTime);
            }
        }
    }


    public final static class ApiTimeoutRunnable implements Runnable {
        private long startTime = Clock.now();
        private final BaseStateMachine loginMachine;

        public ApiTimeoutRunnable(BaseStateMachine loginMachine) {
            this.loginMachine = loginMachine;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            synchronized (loginMachine) {
                runTimeout(loginMachine, true, startTime);
            }
        }

    }
}
