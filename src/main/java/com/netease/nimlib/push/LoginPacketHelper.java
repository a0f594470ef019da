/*
 * Fills five numbered properties of an outgoing login packet from SDK settings and the running OS.
 * Tag 1 is the same client id that UserSession.getSessionId returns.
 */
package com.netease.nimlib.push;

import android.content.Context;
import android.os.Build;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;

/**
 * 登录包中本端的客户端信息；tag 与登录端信息（V2NIMLoginClientImpl.parse）一致：
 * 1 设备号，5 客户端类型，9 操作系统；另有 10 SDK 版本，13 本端是否首次登录（1 是）
 */
public class LoginPacketHelper {

    public static void appendClientInfo(Property packet, Context context, boolean firstLogin) {
        packet.put(1, SdkConfig.getClientId());
        packet.put(5, V2NIMLoginClientType.V2NIM_LOGIN_CLIENT_TYPE_ANDROID.getValue());
        // Prefixes the OS release string, so a release of 13 is sent as "Android 13".
        packet.put(9, "Android " + Build.VERSION.RELEASE);
        packet.put(10, SdkConfig.getSdkVersion());
        packet.put(13, firstLogin ? 1 : 0);
    }
}
