/*
 * Implements the setting service by checking arguments, then either reading local state
 * (conversation cache, team and user DB helpers, login data cache) or building a request and
 * passing it to the RequestDispatcher with getCallback() attached. Team mute modes live in member
 * bits: the setter reads the stored bits, rewrites the two mute flags and sends the full value,
 * while the getter decodes the same two flags. P2P mute, push while desktop is online, and
 * do-not-disturb settings follow the same split between sending and reading. Listeners are
 * registered with SettingNotificationCenter.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.DndSettings;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.misc.UpdateDndConfigRequest;
import com.netease.nimlib.biz.misc.PropertyRequest;
import com.netease.nimlib.biz.misc.FlagStringRequest;
import com.netease.nimlib.biz.request.superteam.UpdateSuperTeamMemberBitsRequest;
import com.netease.nimlib.biz.request.team.UpdateMemberBitsRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.setting.V2NIMDndConfig;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.team.MemberBits;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.user.UserDBHelper;
import com.netease.nimlib.user.UserMuteHelper;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.notification.SettingNotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER;
import static com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF;
import static com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON;
import static com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID;
import static com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;

public class SettingServiceImpl extends BaseService implements V2NIMSettingService {

    /**
     * Log tag shared by every warning and error this class writes.
     */
    private static final String TAG = "V2NIMSettingService";

    @Override
    public boolean getConversationMuteStatus(String conversationId) {
        // Reads only the in-memory conversation cache; an id that is not in the cache yields false
        // after a warning rather than an error.
        V2NIMConversation v2NIMConversation = ConversationCache.getInstance().getConversation(conversationId);
        if (v2NIMConversation == null) {
            Logger.warn(TAG, "getConversationMuteStatus v2NIMConversation is null");
            return false;
        }
        return v2NIMConversation.isMute();
    }

    @Override
    public void setTeamMessageMuteMode(final String teamId, final V2NIMTeamType teamType,
                                       final V2NIMTeamMessageMuteMode teamMessageMuteMode,
                                       final V2NIMSuccessCallback<Void> successCallback, final V2NIMFailureCallback failureCallback) {
        // Each asynchronous entry point returns at once when checkInvoke rejects the call, before
        // any validation or request is made.
        if (!checkInvoke("setTeamMessageMuteMode")) {
            return;
        }
        if (!checkTeamParams(teamId, teamType, "setTeamMessageMuteMode")) {
            notifyFailure(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (teamMessageMuteMode == null) {
            Logger.warn(TAG, "setTeamMessageMuteMode muteMode is null");
            notifyFailure(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Starts from the locally stored member bits, so bits other than the two mute flags are
        // sent back unchanged.
        long teambits;
        if (teamType == V2NIM_TEAM_TYPE_SUPER) {
            teambits = SuperTeamDBHelper.getMemberBits(teamId);
        } else {
            teambits = TeamDBHelper.getMemberBits(teamId);
        }
        // At most one of the two flags ends up set: OFF clears both, NORMAL_ON sets only the
        // normal-mute flag, and ON sets only the mute flag.
        if (teamMessageMuteMode == V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF) {
            teambits = MemberBits.setMuteOn(teambits, false);
            teambits = MemberBits.setNormalMuteOn(teambits, false);
        } else if (teamMessageMuteMode == V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON) {
            teambits = MemberBits.setMuteOn(teambits, false);
            teambits = MemberBits.setNormalMuteOn(teambits, true);
        } else if (teamMessageMuteMode == V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON) {
            teambits = MemberBits.setMuteOn(teambits, true);
            teambits = MemberBits.setNormalMuteOn(teambits, false);
        }
        final Property packet = new Property();
        UpdateMemberBitsRequest request;
        // tag 1: team id, tag 7: member bits
        if (teamType == V2NIM_TEAM_TYPE_SUPER) {
            packet.put(1, teamId);
            packet.put(7, teambits);
            request = new UpdateSuperTeamMemberBitsRequest(packet, null);
        } else {
            packet.put(1, teamId);
            packet.put(7, teambits);
            request = new UpdateMemberBitsRequest(packet, null);
        }
        // The outcome is delivered through getCallback() once the dispatcher gets a response.
        request.setV2Request(true);
        request.setCallback(getCallback());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Decodes the mode from locally stored member bits with no server call and no argument check;
     * any type other than super, including null, reads the normal team table. The mute flag is
     * tested first, so bits with both flags set read as ON.
     */
    @Override
    public V2NIMTeamMessageMuteMode getTeamMessageMuteMode(String teamId, V2NIMTeamType teamType) {
        long memberBits;
        if (teamType == V2NIM_TEAM_TYPE_SUPER) {
            memberBits = SuperTeamDBHelper.getMemberBits(teamId);
        } else {
            memberBits = TeamDBHelper.getMemberBits(teamId);
        }
        if (MemberBits.isMuteOn(memberBits)) {
            return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON;
        }
        if (MemberBits.isNormalMuteOn(memberBits)) {
            return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON;
        }
        return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF;
    }

    /**
     * Answers from the local database with the map from getAllMyMemberBits for the chosen team
     * kind; null and INVALID types are rejected with separate messages.
     */
    @Override
    public void getAllTeamMessageMuteMode(V2NIMTeamType teamType,
                                          V2NIMSuccessCallback<Map<String, V2NIMTeamMessageMuteMode>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkInvoke("getAllTeamMessageMuteMode")) {
            return;
        }
        if (teamType == null) {
            notifyFailure(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamType is null");
            return;
        }
        if (teamType == V2NIM_TEAM_TYPE_INVALID) {
            notifyFailure(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamType is invalid");
            return;
        }
        notifySuccess(teamType == V2NIM_TEAM_TYPE_SUPER ? SuperTeamDBHelper.getAllMyMemberBits()
                : TeamDBHelper.getAllMyMemberBits());
    }

    @Override
    public void setP2PMessageMuteMode(String accountId, V2NIMP2PMessageMuteMode p2PMessageMuteMode,
                                      V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkInvoke("setP2PMessageMuteMode")) {
            return;
        }
        // Checks run in this order: empty id, null mode, then the caller's own account. Each
        // failure goes through the callback's error path, and nothing is sent.
        if (TextUtils.isEmpty(accountId)) {
            getCallback().setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).invoke();
            return;
        }
        if (p2PMessageMuteMode == null) {
            getCallback().setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "muteMode is null").invoke();
            return;
        }
        if (TextUtils.equals(accountId, AccountInfo.getAccount())) {
            getCallback().setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "set mute mode on self:" + accountId).invoke();
            return;
        }
        // Only ON becomes add=true; OFF, or any other mode value, becomes a removal request for
        // the account.
        final boolean add = p2PMessageMuteMode == V2NIM_P2P_MESSAGE_MUTE_MODE_ON;
        FlagStringRequest request = new FlagStringRequest(add, accountId);
        request.setV2Request(true);
        request.setCallback(getCallback());
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public V2NIMP2PMessageMuteMode getP2PMessageMuteMode(String accountId) {
        // A true result from isMessageNotify maps to OFF and false maps to ON.
        final boolean bIn = UserMuteHelper.isMessageNotify(accountId);
        if (bIn) {
            return V2NIM_P2P_MESSAGE_MUTE_MODE_OFF;
        }
        return V2NIM_P2P_MESSAGE_MUTE_MODE_ON;
    }

    @Override
    public void getP2PMessageMuteList(V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkInvoke("getP2PMessageMuteList")) {
            return;
        }
        // Served from the local user database with no server round trip.
        final ArrayList<String> muteList = UserDBHelper.getMuteList();
        getCallback().setResult(muteList).invoke();
    }

    @Override
    public void setPushMobileOnDesktopOnline(boolean enable, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkInvoke("setPushMobileOnDesktopOnline")) {
            return;
        }
        final Property reader = new Property();
        // Tag 1 carries 2 when enable is true and 1 when it is false; for example,
        // setPushMobileOnDesktopOnline(false) sends 1.
        reader.put(1, enable ? 2 : 1);
        PropertyRequest request = new PropertyRequest(reader);
        request.setCallback(getCallback());
        request.setV2Request(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public boolean getPushMobileOnDesktopOnline() {
        // The cached login flag has the opposite sense of this setting, hence the negation: a
        // cached true reads as false here.
        return !LoginDataCache.isDesktopOnlineMuteMobile();
    }

    @Override
    public void setDndConfig(V2NIMDndConfig config, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkInvoke("setDndConfig")) {
            return;
        }
        // Null and invalid configs are rejected before conversion, so DndSettings.fromConfig only
        // receives configs whose isValid returned true.
        if (config == null) {
            getCallback().setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "config is null: " + config).invoke();
            return;
        }
        if (!config.isValid()) {
            getCallback().setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "config is valid: " + config).invoke();
            return;
        }
        DndSettings dndSettings = DndSettings.fromConfig(config);
        UpdateDndConfigRequest request = new UpdateDndConfigRequest(dndSettings);
        request.setCallback(getCallback());
        request.setV2Request(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public V2NIMDndConfig getDndConfig() {
        // Returns null when the login data cache holds no DND settings; otherwise it converts the
        // cached value to the public config type.
        final DndSettings dndSettings = LoginDataCache.getDndSettings();
        if (dndSettings == null) {
            return null;
        }
        return dndSettings.toConfig();
    }

    @Override
    public void addSettingListener(V2NIMSettingListener listener) {
        SettingNotificationCenter.addListener(listener);
    }


    @Override
    public void removeSettingListener(V2NIMSettingListener listener) {
        SettingNotificationCenter.removeListener(listener);
    }

    /**
     * Accepts only a non-empty teamId that parses as a positive long, together with a non-null,
     * non-INVALID team type. It logs the reason and returns false at the first failed check. For
     * example, "12" passes, "0" and "-5" fail the sign check, and "abc" or a number beyond
     * Long.MAX_VALUE make parseLong throw, which the catch turns into false.
     */
    private boolean checkTeamParams(String teamId, V2NIMTeamType teamType, String tag) {
        if (TextUtils.isEmpty(teamId)) {
            Logger.warn(TAG, tag + " teamId is null or empty");
            return false;
        }
        try {
            long teamIdLong = Long.parseLong(teamId);
            if (teamIdLong <= 0) {
                Logger.warn(TAG, tag + " teamId <= 0");
                return false;
            }
        } catch (Exception e) {
            Logger.warn(TAG, tag + " teamId is not long");
            return false;
        }
        if (teamType == null || teamType == V2NIM_TEAM_TYPE_INVALID) {
            Logger.warn(TAG, tag + " teamType is null or invalid");
            return false;
        }
        return true;
    }


}
