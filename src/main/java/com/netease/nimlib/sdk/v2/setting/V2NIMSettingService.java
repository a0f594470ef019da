/*
 * Mute, push and do-not-disturb settings. Single-value getters return at once, while setters and
 * bulk queries go through success and failure callbacks. Team settings are keyed by team id plus
 * V2NIMTeamType, and P2P settings by account id. V2NIMSettingListener, registered here, has one
 * callback matching each of the team mute, P2P mute and push-on-desktop setters.
 */
package com.netease.nimlib.sdk.v2.setting;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.List;
import java.util.Map;

/**
 * 设置服务
 */
public interface V2NIMSettingService {

    /**
     * Returns a plain boolean for any conversation id, unlike the mode enums returned by the team
     * and P2P getters.
     */
    boolean getConversationMuteStatus(String conversationId);

    void setTeamMessageMuteMode(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode teamMessageMuteMode, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    V2NIMTeamMessageMuteMode getTeamMessageMuteMode(String teamId, V2NIMTeamType teamType);

    /**
     * Covers one team type per call, with results keyed by string.
     */
    void getAllTeamMessageMuteMode(V2NIMTeamType teamType, V2NIMSuccessCallback<Map<String, V2NIMTeamMessageMuteMode>> successCallback, V2NIMFailureCallback failureCallback);

    void setP2PMessageMuteMode(String accountId, V2NIMP2PMessageMuteMode p2PMessageMuteMode, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    V2NIMP2PMessageMuteMode getP2PMessageMuteMode(String accountId);

    void getP2PMessageMuteList(V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback);

    void setPushMobileOnDesktopOnline(boolean enable, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    boolean getPushMobileOnDesktopOnline();

    /**
     * Pairs with getDndConfig: the setter is asynchronous, while the getter returns at once.
     */
    void setDndConfig(V2NIMDndConfig config, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    V2NIMDndConfig getDndConfig();

    void addSettingListener(V2NIMSettingListener listener);

    void removeSettingListener(V2NIMSettingListener listener);
}
