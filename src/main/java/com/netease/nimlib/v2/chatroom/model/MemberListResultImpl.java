/*
 * Holds one page of a member list query: the members, a page token string and a finished flag. All
 * three are filled through setters with no checks, so unset fields stay null or false.
 */
package com.netease.nimlib.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomMemberListResult;

import java.util.List;

public class MemberListResultImpl implements V2NIMChatroomMemberListResult {

    /**
     * Stored by reference, and the getter returns the same instance.
     */
    private List<V2NIMChatroomMember> memberList;
    private String pageToken;
    private boolean finished;

    @Override
    public List<V2NIMChatroomMember> getMemberList() {
        return memberList;
    }

    @Override
    public String getPageToken() {
        return pageToken;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    public void setMemberList(List<V2NIMChatroomMember> memberList) {
        this.memberList = memberList;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
