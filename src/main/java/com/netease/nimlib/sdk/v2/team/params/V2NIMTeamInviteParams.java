/*
 * Mutable holder for inviting accounts into a team: the invitee account list, a postscript and a
 * server extension. Only the invitee list affects validity.
 */
package com.netease.nimlib.sdk.v2.team.params;

import java.util.List;

/**
 * 邀请成员入群参数
 *
 * <p>包括被邀请的账号列表、附言、服务器扩展字段。
 */
public class V2NIMTeamInviteParams {
    /**
     * 被邀请的群成员账号列表
     */
    private List<String> inviteeAccountIds;

    /**
     * 系统通知的附言
     */
    private String postscript;

    /**
     * 服务器扩展字段
     */
    private String serverExtension;

    public List<String> getInviteeAccountIds() {
        return inviteeAccountIds;
    }

    public void setInviteeAccountIds(List<String> inviteeAccountIds) {
        this.inviteeAccountIds = inviteeAccountIds;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 判断 V2NIMTeamInviteParams 是否有效
     *
     * @return true，表示有效，false 表示无效
     */
    public boolean isValid() {
        // A null or empty list fails, and one entry passes even if that entry is null or "".
        // Postscript and server extension may stay null.
        return inviteeAccountIds != null && !inviteeAccountIds.isEmpty();
    }
}
