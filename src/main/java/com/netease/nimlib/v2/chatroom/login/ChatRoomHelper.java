/*
 * Assembles the property packets sent when entering a chatroom. buildConnectPacket fills the
 * session, room and login-mode fields plus an optional extra, avatar and extensions.
 * buildLoginPacket starts from that packet and adds account, anonymous, tag, antispam, auth,
 * token, location, client and route fields. buildRoomPacket is a separate packet built on the
 * member converter's base. Optional fields are written only when present, so an absent value
 * leaves its key unset.
 */
package com.netease.nimlib.v2.chatroom.login;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.util.DeviceInfo;
import com.netease.nimlib.chatroom.ChatRoomMemberConverter;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.UserSession;
import com.netease.nimlib.sdk.v2.auth.config.V2NIMRouteConfig;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;

import org.json.JSONArray;

public class ChatRoomHelper {

    static Property buildConnectPacket(boolean appLogin, ChatRoomAuthInfo authInfo) {

        Property packetReader = new Property();

        // The session id is read from the current user session each time a packet is built.
        packetReader.put(3, UserSession.getSessionId());
        packetReader.put(5, authInfo.getRoomId());
        // The boolean is stored as 1 or 0 and read back with getInt for the log line below.
        packetReader.put(8, appLogin ? 1 : 0);

        // Empty strings are treated like null and omitted.
        if (!TextUtils.isEmpty(authInfo.getExtra())) {
            packetReader.put(20, authInfo.getExtra());
        }

        if (!TextUtils.isEmpty(authInfo.getEnterParams().getRoomAvatar())) {
            packetReader.put(21, authInfo.getEnterParams().getRoomAvatar());
        }

        // The extensions have only a null check, so an empty string is still sent.
        if (authInfo.getEnterParams().getServerExtension() != null) {
            packetReader.put(22, authInfo.getEnterParams().getServerExtension());
        }

        if (authInfo.getEnterParams().getNotificationExtension() != null) {
            packetReader.put(23, authInfo.getEnterParams().getNotificationExtension());
        }
        Logger.d("ChatRoomHelper", "onConnectionEstablished, appLogin=" + packetReader.getInt(8));
        return packetReader;
    }

    static Property buildLoginPacket(boolean appLogin, ChatRoomAuthInfo authInfo, String urs, String token) {

        // 获取连接包
        Property packetReader = buildConnectPacket(appLogin, authInfo);

        // The app key is taken from SdkConfig at build time, not from authInfo.getAppKey().
        packetReader.put(1, SdkConfig.getAppKey());
        packetReader.put(2, authInfo.getAccount());

        // Anonymous mode is sent as 1; otherwise the key is left out.
        if (authInfo.getEnterParams().isAnonymousMode()) {
            packetReader.put(38, 1);
        }

        if (authInfo.getEnterParams().getTagConfig() != null) {
            if (authInfo.getEnterParams().getTagConfig().getTags() != null) {
                // Tags are written as a JSON array string, so tags a and b give ["a","b"]; an
                // empty list gives [].
                JSONArray jsonArray = new JSONArray();
                for (String tag : authInfo.getEnterParams().getTagConfig().getTags()) {
                    jsonArray.put(tag);
                }
                packetReader.put(39, jsonArray.toString());
            }
            if (!TextUtils.isEmpty(authInfo.getEnterParams().getTagConfig().getNotifyTargetTags())) {
                packetReader.put(40, authInfo.getEnterParams().getTagConfig().getNotifyTargetTags());
            }
        }

        if (authInfo.getEnterParams().getAntispamConfig() != null) {
            String businessId = authInfo.getEnterParams().getAntispamConfig().getAntispamBusinessId();
            if (!TextUtils.isEmpty(businessId)) {
                packetReader.put(47, businessId);
            }
        }

        // Enter params and login option must be non-null here; a null auth type only omits its
        // key.
        V2NIMLoginAuthType authType = authInfo.getEnterParams().getLoginOption().getAuthType();
        if (authType != null) {
            packetReader.put(41, authType.getValue());
        }

        // A null token leaves the key out, while an empty token is still written.
        if (token != null) {
            packetReader.put(42, token);
        }

        V2NIMChatroomLocationConfig locationConfig = authInfo.getEnterParams().getLocationConfig();
        if (locationConfig != null) {
            // The coordinates are unboxed to double, so the location info and each of x, y and z
            // must be non-null once a location config is set; only the distance is optional.
            packetReader.put(43, locationConfig.getLocationInfo().getX().doubleValue());
            packetReader.put(44, locationConfig.getLocationInfo().getY().doubleValue());
            packetReader.put(45, locationConfig.getLocationInfo().getZ().doubleValue());

            Double distance = locationConfig.getDistance();
            if (distance != null) {
                packetReader.put(46, distance.doubleValue());
            }
        }
        String clientInfo = DeviceInfo.getInfo();
        if (!TextUtils.isEmpty(clientInfo)) {
            packetReader.put(48, clientInfo);
        }

        V2NIMRouteConfig routeConfig = null;
        // The route config is read only when both the enter params and the login option exist.
        if (authInfo.getEnterParams() != null && authInfo.getEnterParams().getLoginOption() != null) {
            routeConfig = authInfo.getEnterParams().getLoginOption().getRouteConfig();
        }
        if (routeConfig != null) {
            // The route flag is written as 1 or 0 whenever a route config exists; the environment
            // is written only when it is non-null.
            packetReader.put(50, routeConfig.isRouteEnabled() ? 1 : 0);
            if (routeConfig.getRouteEnvironment() != null) {
                packetReader.put(49, routeConfig.getRouteEnvironment());
            }
        }
        return packetReader;
    }

    static Property buildRoomPacket(ChatRoomAuthInfo authInfo, String urs, String token) {
        // Starts from the member converter's packet instead of from buildLoginPacket.
        Property packetReader = ChatRoomMemberConverter.createPacket();
        String appKey = SdkConfig.getAppKey();
        String account = authInfo.getAccount();
        packetReader.put(18, appKey);
        packetReader.put(19, account);
        packetReader.put(1000, urs);
        return packetReader;
    }
}
