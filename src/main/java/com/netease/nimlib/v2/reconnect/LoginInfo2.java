/*
 * Holds the account, token and optional V2NIMLoginOption for one login and answers LoginSettings
 * queries from them. Each getter falls back to a default when the option or its field is null.
 * isDifferentFrom compares only account, token and auth type, so a change to timeout or retry
 * count does not count as a different login.
 */
package com.netease.nimlib.v2.reconnect;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;

public class LoginInfo2 implements LoginSettings {

    private final String account;

    private final String token;

    private final V2NIMLoginOption option;

    public LoginInfo2(String account, String token, V2NIMLoginOption option) {
        this.account = account;
        this.token = token;
        this.option = option;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public V2NIMLoginOption getOption() {
        return option;
    }

    /**
     * A null option and a null auth type inside it both resolve to DEFAULT, so these two cases
     * compare as equal in isDifferentFrom.
     */
    public V2NIMLoginAuthType getAuthType() {
        if (option == null) {
            return V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT;
        } else if (option.getAuthType() == null) {
            return V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT;
        } else {
            return option.getAuthType();
        }
    }

    /**
     * Timeout in milliseconds, 60000 unless the option supplies one.
     */
    @Override
    public long getTimeout2() {
        if (option == null) {
            return 60_000;
        }
        if (option.getTimeout() == null) {
            return 60_000;
        } else {
            return option.getTimeout();
        }
    }

    /**
     * Defaults to 3 when there is no option or it leaves the count unset.
     */
    @Override
    public int getRetryCount() {
        if (option == null) {
            return 3;
        }
        if (option.getRetryCount() == null) {
            return 3;
        } else {
            return option.getRetryCount();
        }
    }

    @Override
    public boolean isDifferentFrom(LoginSettings other) {
        // A null comparison target counts as "not different".
        if (other == null) {
            return false;
        }

        // Any other LoginSettings implementation always counts as different.
        if (!(other instanceof LoginInfo2)) {
            return true;
        }
        LoginInfo2 loginInfo = (LoginInfo2) other;

        if (!TextUtils.equals(loginInfo.getAccount(), getAccount())) {
            return true;
        }
        if (!TextUtils.equals(loginInfo.getToken(), getToken())) {
            return true;
        }
        if (loginInfo.getAuthType() != getAuthType()) {
            return true;
        }
        // 其余参数不纳入考虑
        return false;
    }

    /**
     * Prints the token in full only when debug logging is on and masks it otherwise; the option is
     * printed in both cases.
     */
    @Override
    public String toString() {
        if (Logger.isDebugEnabled()) {
            return "V2IMLoginInfo{" +
                    "account='" + account + '\'' +
                    ", token='" + token + '\'' +
                    ", option=" + option +
                    '}';
        } else {
            return "V2IMLoginInfo{" +
                    "account='" + account + '\'' +
                    ", token='******'" +
                    ", option=" + option +
                    '}';
        }
    }

    /**
     * Each mode flag is true only when the option exists and the Boolean is set to true; null
     * means false.
     */
    public boolean isOfflineMode() {
        return getOption() != null &&
                getOption().getOfflineMode() != null &&
                getOption().getOfflineMode();
    }

    public boolean isForceMode() {
        return getOption() != null &&
                getOption().getForceMode() != null &&
                getOption().getForceMode();
    }

    public boolean isCheckClientExclusive() {
        return getOption() != null &&
                getOption().getCheckClientExclusive() != null &&
                getOption().getCheckClientExclusive();
    }
}
