/*
 * Requests super teams by id. The inherited flow hands a list of ids to syncIds, which wraps them
 * all in one request with fixed command codes and sends it through the shared dispatcher with
 * default task settings.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.team.TeamIdSync;
import com.netease.nimlib.biz.request.sync.SuperTeamIdRequest;
import com.netease.nimlib.biz.task.TaskConfig;

import java.util.List;

public class SuperTeamIdSync extends TeamIdSync {
    @Override
    protected void syncIds(List<Long> ids) {
        SuperTeamIdRequest request = new SuperTeamIdRequest();
        request.setCmd((byte) 21);
        request.setSubCmd((byte) 19);
        request.setTeamIds(ids);
        RequestDispatcher.getInstance().send(request, TaskConfig.DEFAULT);
    }
}
