/*
 * Holds one page of muted server members from a paged query, and exposes it through
 * QChatGetServerMuteMemberByPageResult: a more-pages flag, a cursor and the member list.
 */
package com.netease.nimlib.qchat.model.result;

import com.netease.nimlib.sdk.qchat.model.QChatMuteServerMemberInfo;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMuteMemberByPageResult;

import java.util.List;

public class ServerMuteMemberPage implements QChatGetServerMuteMemberByPageResult {

    private boolean hasMore;

    private String cursor;

    private List<QChatMuteServerMemberInfo> members;

    /**
     * Keeps all three values as given; the list is assigned, not copied, so later changes to it
     * show through getMembers.
     */
    public ServerMuteMemberPage(boolean hasMore, String cursor, List<QChatMuteServerMemberInfo> members) {
        this.hasMore = hasMore;
        this.cursor = cursor;
        this.members = members;
    }

    @Override
    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public String getCursor() {
        return cursor;
    }

    @Override
    public List<QChatMuteServerMemberInfo> getMembers() {
        return members;
    }
}
