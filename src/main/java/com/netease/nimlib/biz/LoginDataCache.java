/*
 * Stores login state and sync bookkeeping in two SharedPreferences files. One is named by the app
 * key and holds device-level values; the other is named by the app key plus the account
 * AccountInfo returns at call time and holds per-account values. The file is looked up again on
 * each call, so account-level reads follow whichever account is current. Writes use apply, which
 * updates the in-memory values at once and saves them to disk in the background. Most tag setters
 * overwrite, but updateTag only moves a tag forward.
 */
package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.constant.SyncKeys.SyncTagType;
import com.netease.nimlib.ipc.model.SyncTimeTags;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.model.QChatMemberState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.v2.reconnect.LoginInfo2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 登录相关的持久数据。
 * <p>
 * 设备级：上次登录的账号与 token、是否处于已登录（{@link #isFirstLogin()}）、上次登录结束时的错误码、
 * 登录时间，以及免打扰等设置。
 * <p>
 * 账号级（按当前账号分文件）：各类数据同步到的时间标记（见 {@link SyncTagType}），各群成员同步到的时间标记，
 * 各会话已读到的时间与本地置顶的会话。
 * 没有记录的时间标记为 0，即全量同步。
 */
public class LoginDataCache {

    private static final String TAG = "LoginDataCache";

    /**
     * Keys ending in an underscore are prefixes, completed with a SyncTagType value, a team id or
     * a session id.
     */
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LAST_ERROR = "last_error_code";
    private static final String KEY_TIMESTAMP = "login_timestamp";
    private static final String KEY_DESKTOP_MUTE_MOBILE = "desktop_online_mute_mobile";
    private static final String KEY_DND = "dnd";
    /**
     * A type whose value is n is stored under "sync_tag_" followed by n.
     */
    private static final String KEY_SYNC_TAG = "sync_tag_";
    private static final String KEY_TEAM_MEMBER_TAG = "team_member_tag_";
    private static final String KEY_SUPER_TEAM_MEMBER_TAG = "super_team_member_tag_";
    private static final String KEY_SESSION_ACK = "session_ack_";
    private static final String KEY_STICK_TOP = "stick_top_conversations";

    /**
     * 圈组中本端成员状态，登录期间有效
     */
    private static QChatMemberState memberState;

    // ---- 登录状态（设备级） ----

    /**
     * 记下登录结束后的状态：已登录时（登录成功）为 true；错误码为 null 时不记错误
     */
    public static void saveLoginState(boolean loggedIn, LoginInfo2 loginInfo, Integer code) {
        // Everything goes through one editor, so the flag, account, token, error and time land in
        // a single apply.
        SharedPreferences.Editor editor = devicePreferences().edit();
        editor.putBoolean(KEY_LOGGED_IN, loggedIn);
        // A null loginInfo keeps the previously stored account and token.
        if (loginInfo != null) {
            editor.putString(KEY_ACCOUNT, loginInfo.getAccount());
            editor.putString(KEY_TOKEN, loginInfo.getToken());
        }
        // A null code clears the stored error, so getLastErrorCode then returns 0.
        if (code != null) {
            editor.putInt(KEY_LAST_ERROR, code);
        } else {
            editor.remove(KEY_LAST_ERROR);
        }
        // The login time is refreshed only on success; a failure keeps the last successful time.
        if (loggedIn) {
            editor.putLong(KEY_TIMESTAMP, Clock.now());
        }
        editor.apply();
        Logger.info(TAG, "saveLoginState " + loggedIn + " " + (loginInfo != null ? loginInfo.getAccount() : null) + " " + code);
    }

    /**
     * 本地是否处于已登录：上次登录成功且之后没有登出、被踢或放弃登录。
     * 为 true 时登录可离线完成，断线后自动重连。
     */
    public static boolean isFirstLogin() {
        // Defaults to false when nothing was ever saved.
        return devicePreferences().getBoolean(KEY_LOGGED_IN, false);
    }

    /**
     * 本地是否记着上次登录的账号
     */
    public static boolean hasCachedLogin() {
        // An empty or missing account both count as no cached login.
        return !TextUtils.isEmpty(devicePreferences().getString(KEY_ACCOUNT, null));
    }

    /**
     * 上次登录结束时的错误码，没有时为 0
     */
    public static int getLastErrorCode() {
        return devicePreferences().getInt(KEY_LAST_ERROR, 0);
    }

    public static String getToken() {
        return devicePreferences().getString(KEY_TOKEN, null);
    }

    /**
     * 上次登录成功的时间，没有时为 0
     */
    public static long getTimestamp() {
        return devicePreferences().getLong(KEY_TIMESTAMP, 0);
    }

    /**
     * 本端的客户端类型
     */
    public static int getClientType() {
        // A constant for this platform; nothing is read from storage.
        return V2NIMLoginClientType.V2NIM_LOGIN_CLIENT_TYPE_ANDROID.getValue();
    }

    /**
     * Kept only in memory, so it does not survive a process restart; synchronized on the class.
     */
    public static synchronized void save(QChatMemberState state) {
        memberState = state;
        Logger.info(TAG, "save member state " + state);
    }

    // ---- 设置 ----

    /**
     * 桌面端在线时移动端是否不推送
     */
    public static boolean isDesktopOnlineMuteMobile() {
        // Read from the account file; false when it was never written.
        return accountPreferences().getBoolean(KEY_DESKTOP_MUTE_MOBILE, false);
    }

    /**
     * 免打扰设置；没有同步过时为 null
     */
    public static DndSettings getDndSettings() {
        // A missing or unparsable value gives null through DndSettings.fromJson.
        return DndSettings.fromJson(accountPreferences().getString(KEY_DND, null));
    }

    /**
     * 记下同步到的免打扰设置及其时间标记
     */
    public static void saveDndSettings(DndSettings settings, long timeTag) {
        // The settings and their tag go in one apply; a null settings puts a null string, which
        // SharedPreferences treats as removing the key, so getDndSettings then returns null.
        accountPreferences().edit()
                .putString(KEY_DND, settings == null ? null : settings.toJson())
                .putLong(KEY_SYNC_TAG + SyncTagType.DND_PUSH.value(), timeTag)
                .apply();
    }

    // ---- 同步时间标记（账号级） ----

    public static SyncTimeTags getSyncTimeTags() {
        // Every SyncTagType gets an entry; a type never saved reads as 0.
        SharedPreferences sp = accountPreferences();
        SyncTimeTags tags = new SyncTimeTags();
        for (SyncTagType type : SyncTagType.values()) {
            tags.put(type, sp.getLong(KEY_SYNC_TAG + type.value(), 0));
        }
        return tags;
    }

    /**
     * 一次数据同步完成：由这次同步的时间标记覆盖其余各类数据（群、好友、个人资料由各自的同步结果记录）
     */
    public static void saveSyncTimeTag(long timeTag) {
        SharedPreferences.Editor editor = accountPreferences().edit();
        for (SyncTagType type : SyncTagType.values()) {
            // The cut is by numeric type value, so the order of values in SyncTagType decides
            // which tags this overwrites; tags below UNREAD_MESSAGE keep what was last written for
            // them.
            if (type.value() >= SyncTagType.UNREAD_MESSAGE.value()) {
                editor.putLong(KEY_SYNC_TAG + type.value(), timeTag);
            }
        }
        editor.apply();
    }

    /**
     * This and the savers below overwrite unconditionally, so a smaller tag replaces a larger one,
     * unlike the modify-time updates.
     */
    public static void saveTeamInfoTimeTag(long timeTag) {
        saveTag(SyncTagType.TINFO, timeTag);
    }

    public static void saveSuperTeamInfoTimeTag(long timeTag) {
        saveTag(SyncTagType.SUPER_TINFO, timeTag);
    }

    public static void saveMyTeamMemberTimeTag(long timeTag) {
        saveTag(SyncTagType.MY_TLIST, timeTag);
    }

    public static void saveMySuperTeamTimeTag(long timeTag) {
        saveTag(SyncTagType.MY_SUPER_TLIST, timeTag);
    }

    public static void setFriendSyncTime(long timeTag) {
        saveTag(SyncTagType.FREIND_LIST, timeTag);
    }

    public static void setUserSyncTime(long timeTag) {
        saveTag(SyncTagType.FRIEND_INFO, timeTag);
    }

    /**
     * 消息修改的时间标记只前进
     */
    public static void updateMsgModifyTime(long modifyTime) {
        // With 100 stored, passing 90 leaves 100, and passing 120 stores 120.
        updateTag(SyncTagType.P2P_TEAM_MODIFY_MMESSAGE, modifyTime);
    }

    public static void updateSuperTeamMsgModifyTime(long modifyTime) {
        updateTag(SyncTagType.SUPERTEAM_MODIFY_MMESSAGE, modifyTime);
    }

    // ---- 群成员同步时间标记（账号级，按群） ----

    public static long getTeamMemberTimetag(String teamId) {
        // The key is the prefix plus the team id; a team never saved reads as 0.
        return accountPreferences().getLong(KEY_TEAM_MEMBER_TAG + teamId, 0);
    }

    public static void saveTeamMemberTimetag(String teamId, long timeTag) {
        accountPreferences().edit().putLong(KEY_TEAM_MEMBER_TAG + teamId, timeTag).apply();
    }

    /**
     * Same key and effect as saveTeamMemberTimetag.
     */
    public static void setTeamMemberTimeTag(String teamId, long timeTag) {
        saveTeamMemberTimetag(teamId, timeTag);
    }

    /**
     * 群被解散或退出后重置该群成员的同步标记
     */
    public static void setTeamTimeTag(String teamId, long timeTag) {
        // Writes the member tag key, not a team-info tag; the value passed, such as 0, is what
        // gets stored.
        saveTeamMemberTimetag(teamId, timeTag);
    }

    /**
     * Same value as getTeamMemberTimetag.
     */
    public static long getTeamMemberSyncTimeTag(String teamId) {
        return getTeamMemberTimetag(teamId);
    }

    public static long getSuperTeamMemberTimetag(String teamId) {
        // Super team member tags use their own prefix, so a normal team and a super team with the
        // same id do not collide.
        return accountPreferences().getLong(KEY_SUPER_TEAM_MEMBER_TAG + teamId, 0);
    }

    public static void saveSuperTeamMemberTimetag(String teamId, long timeTag) {
        accountPreferences().edit().putLong(KEY_SUPER_TEAM_MEMBER_TAG + teamId, timeTag).apply();
    }

    /**
     * Same key and effect as saveSuperTeamMemberTimetag.
     */
    public static void saveSuperTeamMemberTimeTag(String teamId, long timeTag) {
        saveSuperTeamMemberTimetag(teamId, timeTag);
    }

    /**
     * Same value as getSuperTeamMemberTimetag.
     */
    public static long getSuperTeamMemberSyncTimeTag(String teamId) {
        return getSuperTeamMemberTimetag(teamId);
    }

    /**
     * 拉取超大群成员时带上的时间标记
     */
    public static long getTeamTag(String teamId) {
        // Returns the super team member tag, the same value as getSuperTeamMemberTimetag.
        return getSuperTeamMemberTimetag(teamId);
    }

    // ---- 会话已读时间与本地置顶（账号级） ----

    /**
     * 本端在该会话（协议中的会话 id，见 ExtensionCodec.buildSessionId）已读到的时间，没有时为 0
     */
    public static long getSessionAckTime(String sessionId) {
        // The key is the prefix plus the session id exactly as passed.
        return accountPreferences().getLong(KEY_SESSION_ACK + sessionId, 0);
    }

    public static void saveSessionAckTime(String sessionId, long time) {
        // Overwrites, so an older time replaces a newer one if it is passed.
        accountPreferences().edit().putLong(KEY_SESSION_ACK + sessionId, time).apply();
    }

    /**
     * 本地会话中置顶的会话 id
     */
    public static Set<String> getStickTopConversationIds() {
        // A copy is returned because Android forbids changing the set that getStringSet returns; a
        // missing key gives an empty set.
        return new HashSet<>(accountPreferences().getStringSet(KEY_STICK_TOP, Collections.<String>emptySet()));
    }

    public static void saveStickTopConversationIds(Collection<String> conversationIds) {
        // Stores a copy of the collection and replaces the whole set; duplicate ids collapse.
        accountPreferences().edit().putStringSet(KEY_STICK_TOP, new HashSet<>(conversationIds)).apply();
    }

    private static void saveTag(SyncTagType type, long timeTag) {
        // Shared by the plain savers above.
        accountPreferences().edit().putLong(KEY_SYNC_TAG + type.value(), timeTag).apply();
    }

    /**
     * Synchronized on the class so two updates cannot both read the old value and let the smaller
     * one win; apply makes the new value visible to the next read at once.
     */
    private static synchronized void updateTag(SyncTagType type, long timeTag) {
        SharedPreferences sp = accountPreferences();
        if (timeTag > sp.getLong(KEY_SYNC_TAG + type.value(), 0)) {
            sp.edit().putLong(KEY_SYNC_TAG + type.value(), timeTag).apply();
        }
    }

    private static SharedPreferences devicePreferences() {
        // The file name depends only on the app key.
        return SdkConfig.getContext().getSharedPreferences("NIMSDK_Login_" + SdkConfig.getAppKey(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences accountPreferences() {
        // The file name includes the current account, so switching accounts switches files and
        // per-account values stay apart.
        return SdkConfig.getContext().getSharedPreferences("NIMSDK_Sync_" + SdkConfig.getAppKey() + "_" + AccountInfo.getAccount(), Context.MODE_PRIVATE);
    }
}
