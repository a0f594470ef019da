/*
 * Login event model whose event key is "login" and whose steps are LoginExtension items. Every
 * instance starts with an empty step list, and the action string tells an automatic login from a
 * manual one.
 */
package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.report.extension.LoginExtension;

import java.util.ArrayList;

/**
 * 登录事件：一次登录（或重连）从开始到结束，各步骤记为 {@link LoginExtension}
 */
public class LoginEventModel extends EventModel<LoginExtension> {

    public static final String ACTION_AUTO_LOGIN = "auto_login";
    public static final String ACTION_MANUAL_LOGIN = "manual_login";

    /**
     * 步骤列表从空列表开始，过滤规则可直接遍历
     */
    public LoginEventModel() {
        // Because the list is set here, addExtension never has to create it for login events, and
        // toMap leaves out "extension" only while the list is empty.
        setExtension(new ArrayList<LoginExtension>());
    }

    /**
     * 自动登录（重连）的 action 为 "auto_login"
     */
    public boolean isAutoLogin() {
        // Any action other than "auto_login", including null, counts as not automatic.
        return ACTION_AUTO_LOGIN.equals(getAction());
    }

    @Override
    public String getEventKey() {
        return "login";
    }

    @Override
    public Parcelable.Creator<LoginExtension> getCreator() {
        return LoginExtension.CREATOR;
    }
}
