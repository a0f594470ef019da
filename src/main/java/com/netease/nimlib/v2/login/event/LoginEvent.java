/*
 * Defines the event types that login states consume: a data-free cancel marker and a login request
 * carrying the caller's login info plus flags describing how the login was started.
 * LoginState.dispatch tells events apart by their runtime class with instanceof, so there is no
 * tag field to keep in sync.
 */
package com.netease.nimlib.v2.login.event;

public interface LoginEvent {

    /**
     * Carries no data; LoginEventTrigger.onCancel sends it, and Connecting, LoggingInConnected,
     * Waiting and Logined answer it through handleRetry, which cancels the machine's login and
     * returns a Logout.
     */
    class Empty implements LoginEvent {

    }

    /**
     * Logout.handleLogin passes this request to machine.processLogin and, only if that returns
     * true, moves to Connecting with the login info and the loginByApi and autoLogin flags.
     */
    class Login<T> implements LoginEvent {

        private final T loginInfo;
        private final boolean loginByApi;
        private final boolean autoLogin;
        private final boolean needPreprocess;
        private final boolean byRetry;

        public Login(T loginInfo, boolean loginByApi, boolean autoLogin, boolean needPreprocess, boolean byRetry) {
            this.loginInfo = loginInfo;
            this.loginByApi = loginByApi;
            this.autoLogin = autoLogin;
            this.needPreprocess = needPreprocess;
            this.byRetry = byRetry;
        }

        public T getLoginInfo() {
            return loginInfo;
        }

        public boolean isLoginByApi() {
            return loginByApi;
        }

        public boolean isAutoLogin() {
            return autoLogin;
        }

        public boolean isNeedPreprocess() {
            return needPreprocess;
        }

        public boolean isByRetry() {
            return byRetry;
        }

        @Override
        public String toString() {
            return "LOGIN{" +
                    "loginInfo=" + loginInfo +
                    ", loginByApi=" + loginByApi +
                    ", autoLogin=" + autoLogin +
                    ", needPreprocess=" + needPreprocess +
                    ", byRetry=" + byRetry +
                    '}';
        }
    }
}
