/*
 * Keeps the local user_tag flags for blacklist and P2P mute in step with the server, whether the
 * change came from this device's own request or from another device's notification. onResponse
 * picks the source: a TokenFlagResponse or TokenFlagNotify carries the account and flag itself,
 * while a plain reply is matched back to the request it answers. Both routes end in setBlack or
 * setMute, which write the tag first and then notify listeners. Only this device's own requests
 * get a reply to the caller.
 */
package com.netease.nimlib.biz.handler.user;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.misc.FlagStringRequest;
import com.netease.nimlib.biz.misc.FlagValueRequest;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc2.TokenFlagNotify;
import com.netease.nimlib.biz.response.misc2.TokenFlagResponse;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.user.UserDBHelper;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.v2.notification.SettingNotificationCenter;

/**
 * 黑名单与单聊消息静音（用户服务命令 3 与 5，包体为账号与开关）。
 * <p>
 * 本端设置的回包（空包，按所回的 {@link FlagValueRequest} 或 {@link FlagStringRequest} 取账号与开关）与其他端设置的通知
 * （命令号为 100 加原命令：103 黑名单即 {@link TokenFlagResponse}，105 静音即 {@link TokenFlagNotify}）成功时
 * 写入本地 user_tag 表并通知监听；本端的请求再以回包的结果码回复调用方。
 */
public class UserTagHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        // Notifications from other devices return without a reply, since no local caller waits on
        // them; a failed notification changes nothing.
        if (response instanceof TokenFlagResponse) {
            if (response.isSuccess()) {
                setBlack(((TokenFlagResponse) response).getToken(), ((TokenFlagResponse) response).getFlag());
            }
            return;
        }
        if (response instanceof TokenFlagNotify) {
            if (response.isSuccess()) {
                setMute(((TokenFlagNotify) response).getToken(), ((TokenFlagNotify) response).getFlag());
            }
            return;
        }
        // For this device's own request, the account and flag come from the matched request,
        // because the reply body is empty.
        ProtocolRequest request = getRequest(response);
        if (response.isSuccess() && request instanceof FlagValueRequest) {
            setBlack(((FlagValueRequest) request).getValue(), ((FlagValueRequest) request).isFlag());
        } else if (response.isSuccess() && request instanceof FlagStringRequest) {
            setMute(((FlagStringRequest) request).getValue(), ((FlagStringRequest) request).isFlag());
        }
        // This also runs on failure, so the caller receives the response's result code even when
        // the local tag is left unchanged.
        reply(response, null);
    }

    private static void setBlack(String account, boolean black) {
        UserDBHelper.setTag(account, "black", black);
        // Removal needs only the account, so listeners are told at once and the user lookup is
        // skipped.
        if (!black) {
            DataSyncNotifier.notifyBlockListRemoved(account);
            return;
        }
        UserInfo user = UserInfoDBHelper.queryUserInfo(account);
        // An account with no stored user info still yields a user object: a packet holding only
        // the account under tag 1 is built, so the added-to-blocklist event can still be sent.
        if (user == null) {
            Property packet = new Property();
            packet.put(1, account);
            user = UserInfo.fromPacket(packet);
        }
        DataSyncNotifier.notifyBlockListAdded(user.toV2NIMUser());
    }

    private static void setMute(String account, boolean mute) {
        // The tag is written before listeners hear of the change, so a listener that reads
        // user_tag sees the new value.
        UserDBHelper.setTag(account, "mute", mute);
        SettingNotificationCenter.notifyP2PMessageMuteModeChanged(account, mute
                ? V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON : V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF);
    }
}
