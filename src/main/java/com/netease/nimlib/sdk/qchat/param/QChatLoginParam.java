/*
 * Login request for standalone mode: the app key, account and token are fixed at construction, and
 * the other options are set afterwards through setters. An instance initializer sets authType to
 * DEFAULT, so isValid passes on the auth type unless setAuthType(null) is called. toString masks
 * the token. The nested LinkAddressProvider lets the app supply connection addresses for an
 * account.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatAuthType;
import java.util.List;

/**
 * 圈组独立模式登录
 */
public class QChatLoginParam {

    private final String appKey;

    private final String account;

    private final String token;

    /**
     * Starts as QChatAuthType.DEFAULT through the instance initializer below, not as null.
     */
    private QChatAuthType authType;

    private String loginExt;

    private String customTag;

    /**
     * Boxed, so null means no custom client type was given.
     */
    private Integer customClientType;

    private String customPushContentType;

    /**
     * 由应用提供圈组长连接地址时设置；为空时向服务端申请地址
     */
    private LinkAddressProvider loginCallback;

    public QChatLoginParam(String appKey, String account, String token) {
        this.appKey = appKey;
        this.account = account;
        this.token = token;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public QChatAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(QChatAuthType authType) {
        this.authType = authType;
    }

    public String getLoginExt() {
        return loginExt;
    }

    public void setLoginExt(String loginExt) {
        this.loginExt = loginExt;
    }

    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    public Integer getCustomClientType() {
        return customClientType;
    }

    public void setCustomClientType(Integer customClientType) {
        this.customClientType = customClientType;
    }

    public String getCustomPushContentType() {
        return customPushContentType;
    }

    public void setCustomPushContentType(String customPushContentType) {
        this.customPushContentType = customPushContentType;
    }

    /**
     * Returns null when the app gave no provider, which per the field comment means addresses are
     * requested from the server.
     */
    public LinkAddressProvider getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LinkAddressProvider loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * appKey、账号非空且鉴权方式已指定时有效
     */
    public boolean isValid() {
        // All four conditions must hold: appKey "k", account "a" and the default authType give
        // true, while an empty appKey or a null authType gives false. The token, loginExt and
        // custom fields are not checked.
        return appKey != null && !appKey.isEmpty() && account != null && !account.isEmpty() && authType != null;
    }

    {
        // Instance initializers run before the constructor body, so authType is already DEFAULT
        // when construction ends; only a later setAuthType(null) makes it null.
        authType = QChatAuthType.DEFAULT;
    }

    /**
     * 应用提供的圈组长连接地址（"host:port"）
     */
    public interface LinkAddressProvider {
        /**
         * Receives the login account and returns the list of address strings for it.
         */
        List<String> getQChatLinkAddresses(String account);
    }

    @Override
    public String toString() {
        // A set token prints as *** and a null one prints as null, so the token value never
        // appears in this output.
        return "QChatLoginParam{" +
                "appKey=" + appKey +
                ", account=" + account +
                ", token=" + (token == null ? null : "***") +
                ", authType=" + authType +
                ", loginExt=" + loginExt +
                ", customTag=" + customTag +
                ", customClientType=" + customClientType +
                ", customPushContentType=" + customPushContentType +
                ", loginCallback=" + loginCallback +
                '}';
    }
}
