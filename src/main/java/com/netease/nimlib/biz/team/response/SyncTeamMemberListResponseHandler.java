/*
 * Supplies only its name; response handling comes from BaseTeamResponseHandler.
 */
package com.netease.nimlib.biz.team.response;

/**
 * 群成员列表同步响应处理类
 */
public class SyncTeamMemberListResponseHandler extends BaseTeamResponseHandler {

    @Override
    public String getName() {
        return "SyncTeamMemberListResponseHandler";
    }
}
