/*
 * Turns a session-list response into a list of recent-contact objects and replies to the waiting
 * request with it. Any response that is not a SessionListResponse gets no reply. The list keeps
 * the order in which the sessions arrived.
 */
package com.netease.nimlib.biz.team.response;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.team.SessionListResponse;
import com.netease.nimlib.session.MsgBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表响应处理类
 */
public class SessionListResponseHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (response instanceof SessionListResponse) {
            handleSessionList((SessionListResponse) response);
        }
    }

    private void handleSessionList(SessionListResponse homeRequest) {
        List<Property> sessionDatas = homeRequest.getSessions();
        // A null or empty session list still gets a reply, holding an empty list, so the caller
        // receives a result rather than nothing.
        if(sessionDatas == null || sessionDatas.isEmpty()) {
            replyResult(homeRequest, new ArrayList<>());
            return;
        }

        List<Object> recentContactList = new ArrayList<>(sessionDatas.size());
        for(Property sessionData : sessionDatas){
            Object recentContact = MsgBuilder.buildRecentContact(sessionData, false, false, getSource());
            recentContactList.add(recentContact);
        }
        replyResult(homeRequest, recentContactList);
    }
}
