/*
 * Holds one page of muted channel members from a paged query, and exposes it through
 * QChatGetChannelMuteMemberByPageResult: a more-pages flag, a cursor and the member list.
 */
package com.netease.nimlib.qchat.model.result;

import com.netease.nimlib.sdk.qchat.model.QChatMuteChannelMemberInfo;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMuteMemberByPageResult;

import java.util.List;

public class ChannelMuteMemberPage implements QChatGetChannelMuteMemberByPageResult {

    private boolean hasMore;

    private String cursor;

    private List<QChatMuteChannelMemberInfo> members;

    /**
     * Keeps all three values as given; the list is assigned, not copied, so later changes to it
     * show through getMembers.
     */
    public ChannelMuteMemberPage(boolean hasMore, String cursor, List<QChatMuteChannelMemberInfo> members) {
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
    public List<QChatMuteChannelMemberInfo> getMembers() {
        return members;
    }
}
