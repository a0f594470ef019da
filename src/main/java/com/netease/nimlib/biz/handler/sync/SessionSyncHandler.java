/*
 * Applies login-sync notifications for session read times and pinned (stick-top) sessions,
 * choosing the path by the response's runtime type. Read-time maps from three response classes go
 * through updateAckTimes with the matching session type. updateAckTimes notifies only where
 * SessionAckHelper reports a change. A changed stick-top list replaces the cache's pinned id set,
 * each cached conversation whose flag disagrees is rebuilt from the database, and the rebuilt
 * conversations are announced together. Failed responses are ignored and nothing is replied.
 */
package com.netease.nimlib.biz.handler.sync;

import android.util.Pair;

import com.netease.nimlib.biz.handler.NotifyHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.sync.SyncSessionTimestampResponse;
import com.netease.nimlib.biz.response.sync.SyncStickTopSessionResponse;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionAckHelper;
import com.netease.nimlib.session.StickTopSessionInfoImpl;
import com.netease.nimlib.superteam.packet.AckSuperTeamNotify;
import com.netease.nimlib.superteam.packet.SuperSyncSessionNotify;
import com.netease.nimlib.v2.conversation.cache.LocalConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 登录同步到的会话已读时间与置顶会话（服务 4）：
 * <ul>
 * <li>会话已读时间（命令 14，{@link SyncSessionTimestampResponse}）：第一个表为单聊（对方账号 -> 已读时间），第二个表为群
 * （群 id -> 已读时间）；超大群的（命令 20，{@link SuperSyncSessionNotify}）为超大群 id -> 已读时间，
 * 其他端读了超大群时在线推来的（服务 21/32 命令 125，{@link AckSuperTeamNotify}）同样处理。已读时间只前进，前进了的通知本地会话监听；</li>
 * <li>置顶会话（命令 23，{@link SyncStickTopSessionResponse}）：有变化时以同步到的列表（各项 tag 1 为协议中的会话 id，
 * 同会话请求 BaseSessionRequest 所发的）替换本地置顶，置顶有变化的本地会话重读置顶标记并通知变更。</li>
 * </ul>
 */
public class SessionSyncHandler extends NotifyHandler {

    @Override
    public void onNotify(BaseResponse response) {
        if (!response.isHttpOk()) {
            return;
        }
        if (response instanceof SyncSessionTimestampResponse) {
            // Both maps of one response are applied, the P2P map first and then the team map.
            updateAckTimes(((SyncSessionTimestampResponse) response).getSessionTimestamps(), SessionTypeEnum.P2P);
            updateAckTimes(((SyncSessionTimestampResponse) response).getSecondaryTimestamps(), SessionTypeEnum.Team);
        } else if (response instanceof SuperSyncSessionNotify) {
            updateAckTimes(((SuperSyncSessionNotify) response).getTeamAck(), SessionTypeEnum.SUPER_TEAM);
        } else if (response instanceof AckSuperTeamNotify) {
            AckSuperTeamNotify ack = (AckSuperTeamNotify) response;
            // A live read receipt is wrapped as a one-entry map so that it takes the same
            // update-and-notify path as the synced maps.
            updateAckTimes(Collections.singletonMap(ack.getTeamId(), ack.getTime()), SessionTypeEnum.SUPER_TEAM);
        } else if (response instanceof SyncStickTopSessionResponse && ((SyncStickTopSessionResponse) response).isChanged()) {
            updateStickTop(((SyncStickTopSessionResponse) response).getInfoList());
        }
    }

    private static void updateAckTimes(Map<String, Long> times, SessionTypeEnum sessionType) {
        // A missing map is skipped, and a null value inside a map is skipped for that entry.
        if (times == null) {
            return;
        }
        for (Map.Entry<String, Long> entry : times.entrySet()) {
            // The boolean returned by updateAckTime decides whether to notify, so an update that
            // reports no change produces no notification.
            if (entry.getValue() != null && SessionAckHelper.updateAckTime(entry.getKey(), sessionType, entry.getValue())) {
                LocalConversationNotificationCenter.notifyConversationReadTimeUpdated(
                        V2NIMConversationIdUtil.conversationId(entry.getKey(), sessionType), entry.getValue());
            }
        }
    }

    private static void updateStickTop(List<StickTopSessionInfo> infos) {
        Set<String> conversationIds = new HashSet<>();
        for (StickTopSessionInfo info : infos) {
            String sessionId = ((StickTopSessionInfoImpl) info).getProperty().getString(1);
            // Session ids look like prefix|id: "team|123" gives a team conversation for 123,
            // "super_team|9" a super team, and any other prefix, such as "p2p|alice", a P2P one.
            // Ids with no bar, or with the bar first, are skipped.
            int bar = sessionId == null ? -1 : sessionId.indexOf('|');
            if (bar > 0) {
                String prefix = sessionId.substring(0, bar);
                SessionTypeEnum sessionType = "team".equals(prefix) ? SessionTypeEnum.Team
                        : "super_team".equals(prefix) ? SessionTypeEnum.SUPER_TEAM : SessionTypeEnum.P2P;
                conversationIds.add(V2NIMConversationIdUtil.conversationId(sessionId.substring(bar + 1), sessionType));
            }
        }
        // The new set is stored before the comparison loop, so it reaches the cache even when no
        // conversation needs rebuilding.
        LocalConversationCache.getInstance().setStickTopIds(conversationIds);
        List<V2NIMLocalConversation> changed = new ArrayList<>();
        for (V2NIMLocalConversation conversation : LocalConversationCache.getInstance().getSortedConversations()) {
            // A conversation is rebuilt only when its pinned flag differs from its membership in
            // the new set, for example when it is pinned but absent, or unpinned but listed.
            if (conversation.isStickTop() != conversationIds.contains(conversation.getConversationId())) {
                Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversation.getConversationId());
                LocalConversationImpl rebuilt = V2LocalConversationCacheHelper.getInstance()
                        .buildConversationFromInfo(MsgDBHelper.queryRecentContact(pair.first, pair.second), (IMMessageImpl) null);
                if (rebuilt != null) {
                    changed.add(rebuilt);
                }
            }
        }
        if (!changed.isEmpty()) {
            LocalConversationNotificationCenter.notifyConversationChanged(changed);
        }
    }
}
