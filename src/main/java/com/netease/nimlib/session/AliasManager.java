/*
 * Resolves how an account is named inside a session, trying three sources in turn: an in-memory
 * cache, the member nick from the team or super-team table, then the user profile name. Only
 * saveAlias fills the cache; getNickname reads it but never writes to it. The class also answers
 * blacklist checks for P2P sessions.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserMuteHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话内的显示名：账号在某个会话中的备注（群、超大群中为群昵称，读自本地成员表），
 * 读到的备注缓存在内存中，按会话类型、会话 id、账号区分。好友备注由 FriendAliasHelper 给出，调用方先于此处查询。
 */
public class AliasManager {

    private static final AliasManager instance = new AliasManager();

    /**
     * 会话类型|会话 id|账号 -> 备注
     */
    private final Map<String, String> aliases = new ConcurrentHashMap<>();

    public static AliasManager getInstance() {
        return instance;
    }

    /**
     * 缓存的备注，没有时为 null
     */
    public String getAlias(String sessionId, SessionTypeEnum sessionType, String account) {
        // A cached empty string comes back as is. getNickname treats it as missing.
        return aliases.get(key(sessionId, sessionType, account));
    }

    /**
     * 本地库中的备注：群、超大群会话为该成员的群昵称；其他会话没有
     */
    public String getStoredAlias(String sessionId, SessionTypeEnum sessionType, String account) {
        if (sessionType == SessionTypeEnum.Team) {
            // A null session type matches neither team branch and returns null.
            return TeamDBHelper.queryTeamMemberNick(sessionId, account);
        }
        if (sessionType == SessionTypeEnum.SUPER_TEAM) {
            return SuperTeamDBHelper.queryTeamMemberNick(sessionId, account);
        }
        return null;
    }

    /**
     * 缓存备注
     *
     * @param overwrite 为 false 时保留已缓存的备注
     */
    public void saveAlias(String sessionId, SessionTypeEnum sessionType, String account, String alias, boolean overwrite) {
        String key = key(sessionId, sessionType, account);
        if (overwrite) {
            // overwrite true replaces the cached alias; false keeps the first value ever cached
            // for the key.
            aliases.put(key, alias);
        } else {
            aliases.putIfAbsent(key, alias);
        }
    }

    /**
     * 账号在会话中的昵称：缓存的备注，否则本地库中的备注（群昵称），否则用户资料中的昵称；都没有时为 null
     */
    public String getNickname(String sessionId, SessionTypeEnum sessionType, String account) {
        String nick = getAlias(sessionId, sessionType, account);
        // TextUtils.isEmpty treats null and "" alike, so an empty cached alias falls through to
        // the database.
        if (TextUtils.isEmpty(nick)) {
            nick = getStoredAlias(sessionId, sessionType, account);
        }
        if (TextUtils.isEmpty(nick)) {
            // The profile lookup is the last step for every session type, P2P included.
            UserInfo user = UserInfoDBHelper.queryUserInfo(account);
            nick = user != null ? user.getName() : null;
        }
        return nick;
    }

    /**
     * 消息发送者在会话中的昵称，同 getNickname
     */
    public String getSenderNick(String sessionId, SessionTypeEnum sessionType, String account) {
        return getNickname(sessionId, sessionType, account);
    }

    /**
     * 账号（如撤回者）在会话中的昵称，同 getNickname
     */
    public String getAccountNick(String sessionId, SessionTypeEnum sessionType, String account) {
        return getNickname(sessionId, sessionType, account);
    }

    /**
     * 点对点会话中该账号是否在本端黑名单中；黑名单只限制单聊，群中的消息不算
     */
    public boolean isAccountInBlockList(String sessionId, SessionTypeEnum sessionType, String account) {
        // Non-P2P sessions return false without querying the blacklist.
        return sessionType == SessionTypeEnum.P2P && UserMuteHelper.isAccountInBlacklist(account);
    }

    private static String key(String sessionId, SessionTypeEnum sessionType, String account) {
        // Reads and writes share this key format. The cache lives in memory only, so changing it
        // leaves no stale stored data.
        return sessionType + "|" + sessionId + "|" + account;
    }
}
