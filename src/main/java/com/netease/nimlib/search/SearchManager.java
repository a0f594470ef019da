/*
 * Process-wide singleton that routes search-index work to three components: IndexMessageManager
 * for messages, TeamIndexManager for teams, and TeamMemberSearchWrapper for members. Only the
 * member updates and clearSuperTeams check the enabled flag. The sync scheduling, message rebuilds
 * and search calls pass through whatever its value. Super-team members are converted to
 * V2NIMTeamMember first, so both kinds of member share one update path.
 */
package com.netease.nimlib.search;

import com.netease.nimlib.lucene.manager.IndexMessageManager;
import com.netease.nimlib.lucene.team.index.TeamIndexManager;
import com.netease.nimlib.lucene.teammember.TeamMemberSearchWrapper;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.team.impl.V2NIMTeamMemberConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地全文检索（Lucene 索引）的入口：消息、群与群成员的索引更新和检索。
 * 检索开启（{@link #setEnabled}）之后，库中数据变化才同步到索引。
 */
public class SearchManager {

    private static final SearchManager instance = new SearchManager();

    /**
     * volatile, so a change made through setEnabled on one thread is seen by update calls on other
     * threads.
     */
    private volatile boolean enabled;

    public static SearchManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 库中有新增的消息或群：索引按库的进度同步
     */
    public void notifyChanged() {
        // Schedules both the message index and the team index. This call does not look at enabled.
        IndexMessageManager.getInstance().scheduleSync();
        TeamIndexManager.getInstance().scheduleSync();
    }

    /**
     * 这些消息被改写：索引中重建它们
     */
    public void notifyMessagesModified(List<String> messageClientIds) {
        IndexMessageManager.getInstance().modifyMessages(messageClientIds);
    }

    /**
     * 关键字检索本地消息，从 lastMsgId 之后、时间窗 [beginTime, endTime] 内；结果由 responder 回复。
     * 索引的检索先取时间上界、后取下界。
     */
    public void searchByFullText(Responder responder, V2NIMMessageSearchExParams params, long lastMsgId, long endTime, long beginTime) {
        // endTime is passed before beginTime, matching the callee's parameter order; swapping them
        // would invert the time window.
        IndexMessageManager.getInstance().searchLocalMessages(responder, params, lastMsgId, endTime, beginTime);
    }

    public void updateTeamMembers(List<V2NIMTeamMember> members) {
        if (enabled) {
            TeamMemberSearchWrapper.batchUpdateTeamMemberIndex(members);
        }
    }

    /**
     * 超大群成员同步后更新它们的索引
     */
    public void updateSuperTeamMembers(List<SuperTeamMemberInfo> members) {
        // Sized to the input. Every member is converted before updateTeamMembers checks enabled,
        // so the conversion runs even while search is off.
        List<V2NIMTeamMember> list = new ArrayList<>(members.size());
        for (SuperTeamMemberInfo member : members) {
            list.add(V2NIMTeamMemberConverter.fromSuperTeamMember(member));
        }
        updateTeamMembers(list);
    }

    /**
     * 超大群全量同步前清空索引中的超大群
     */
    public void clearSuperTeams() {
        if (enabled) {
            // Only the super-team entries are deleted. Ordinary team entries stay.
            TeamIndexManager.getInstance().postDeleteSuper();
        }
    }

    public void updateTeamMember(V2NIMTeamMember member) {
        if (enabled) {
            TeamMemberSearchWrapper.updateTeamMemberIndex(member);
        }
    }

    /**
     * 超大群数据有变化：群索引按库同步
     */
    public void notifyDataChanged() {
        // Unlike notifyChanged, this schedules only the team index, not the message index.
        TeamIndexManager.getInstance().scheduleSync();
    }

    public void searchTeams(Responder responder, V2NIMTeamSearchParams params) {
        TeamIndexManager.getInstance().searchTeams(responder, params, null);
    }

    public void searchTeamMembers(Responder responder, V2NIMSearchTeamMemberParams params) {
        TeamMemberSearchWrapper.searchTeamMembers(responder, params);
    }
}
