/*
 * Assembles the login Property sent on the QChat link from the login parameter, SDK config, device
 * and network data, and the push token. It also decides which login error codes are worth
 * retrying. buildLoginPacket fills numbered tags and puts optional ones only when they have a
 * value. isRetryableError depends on whether the QChat session is already ready.
 */
package com.netease.nimlib.qchat.link;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.AppInfoHelper;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.DeviceInfo;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.push.PushConfig;
import com.netease.nimlib.push.UserSession;
import com.netease.nimlib.qchat.QChatSession;
import com.netease.nimlib.sdk.qchat.enums.QChatAuthType;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;

public class QChatLoginPacketBuilder {

    /**
     * The six listed codes count as retryable only while the session is not ready. Once the
     * session is ready, and for any other code, this returns false.
     */
    public static boolean isRetryableError(int code) {
        switch (code) {
            case 1001:
            case 399:
            case 398:
            case 408:
            case 500:
            case 415: {
                return !QChatSession.getInstance().isReady();
            }
            default: {
                return false;
            }
        }
    }

    public static Property buildLoginPacket(QChatLoginParam loginParam) {
        Property packet = new Property();
        packet.put(1, loginParam.getAppKey());
        String account = loginParam.getAccount();
        packet.put(2, account);
        int authType = loginParam.getAuthType().getValue();
        packet.put(3, authType);
        // for token
        if (authType == QChatAuthType.DYNAMIC.getValue() && SdkConfig.getAppConfig().authProvider != null) {
            packet.put(4, SdkConfig.getAppConfig().authProvider.getToken(account));
        } else {
            packet.put(4, loginParam.getToken());
        }

        String loginExt = loginParam.getLoginExt();
        if (!TextUtils.isEmpty(loginExt)) {
            packet.put(5, loginExt);
        }

        packet.put(6, 1);
        packet.put(7, QChatSession.getInstance().getSessionId());
        packet.put(8, UserSession.getUid());
        packet.put(9, 100952);
        String sdkVersion = SdkConfig.getClientVersion();
        // An empty client version falls back to the fixed string in tag 14, with tag 10 set to 1.
        // A non-empty version is sent as is, with tag 10 set to 4.
        if (TextUtils.isEmpty(sdkVersion)) {
            packet.put(14, "10.9.52");
            packet.put(10, 1);
        } else {
            packet.put(14, sdkVersion);
            packet.put(10, 4);
        }
        packet.put(11, "Native/10.9.52.16549");

        String customTag = loginParam.getCustomTag();
        if (!TextUtils.isEmpty(customTag)) {
            packet.put(12, customTag);
        }
        Integer customClientType = loginParam.getCustomClientType();
        if (customClientType != null) {
            packet.put(13, customClientType.intValue());
        }

        packet.put(30, DeviceInfo.getDeviceModel());
        packet.put(32, SdkConfig.getSdkVersion());
        packet.put(33, NetworkUtils.getNetworkOperator(SdkConfig.getContext()));

        int networkType = NetworkUtils.getNetworkType(SdkConfig.getContext());
        Logger.debug("QChatLinkHelper", String.format("getNetworkClass:%s", networkType));
        // map the local network class to the value sent to the server
        int OSNetworkType = -1;
        // Values 1, 2 and 3 pass through, 10 becomes 4, 4 becomes 6, and any other value stays -1.
        // For example, a network type of 4 is sent as 6.
        switch (networkType) {
            case 1:
                OSNetworkType = 1;
                break;
            case 2:
                OSNetworkType = 2;
                break;
            case 3:
                OSNetworkType = 3;
                break;
            case 10:
                OSNetworkType = 4;
                break;
            case 4:
                OSNetworkType = 6;
                break;
            default:
                break;
        }
        packet.put(35, OSNetworkType);

        // 设备标识
        packet.put(37, DeviceInfo.getDeviceId());
        // The MAC address tag is added only when one is available, unlike the device id, which is
        // always put.
        String macAddress = DeviceInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            packet.put(38, macAddress);
        }

        // 配置推送配置
        packet.put(24, getMixPushToken());

        String pushContentType = loginParam.getCustomPushContentType();
        if (!TextUtils.isEmpty(pushContentType)) {
            packet.put(25, pushContentType);
        }

        String channel = AppInfoHelper.getAppChannel(SdkConfig.getContext());
        if (!TextUtils.isEmpty(channel)) {
            packet.put(42, channel);
        }

        return packet;
    }

    /**
     * Uses the mix push plugin's token when that interact is registered, and otherwise the default
     * push token from PushConfig.
     */
    private static String getMixPushToken() {
        IMixPushInteract pushInteract = (IMixPushInteract) InteractManager.getInstance().getInteract(IMixPushInteract.class);
        if (pushInteract != null) {
            return pushInteract.getPushToken();
        }
        return PushConfig.getDefaultPushToken();
    }
}
