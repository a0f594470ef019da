/*
 * Builds search results out of search responses. A response that is not HTTP-OK is answered at
 * once with no result. Otherwise the concrete response type picks the branch, its property tables
 * are converted into models in wire order, and one result object is sent back through reply. Each
 * branch calls reply exactly once, so every response gets one reply.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.qchat.model.QChatChannelMemberImpl;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.qchat.model.ServerMemberBase;
import com.netease.nimlib.qchat.response.QChatSearchChannelMembersResponse;
import com.netease.nimlib.qchat.response.QChatSearchChannelResponse;
import com.netease.nimlib.qchat.response.QChatSearchMsgByPageResponse;
import com.netease.nimlib.qchat.response.QChatSearchServerMemberResponse;
import com.netease.nimlib.qchat.response.QChatSearchServerResponse;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;
import com.netease.nimlib.sdk.qchat.model.QChatChannelMember;
import com.netease.nimlib.sdk.qchat.model.QChatServer;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchMsgByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchServerByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchServerMemberByPageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索类回包（服务器、服务器成员、频道、频道成员、消息）：把回包中的属性表转成模型，回复对应的检索结果
 */
public class SearchResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        // Failed responses are answered before any of their body is read, so none of the getters
        // below run on them.
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        if (response instanceof QChatSearchServerResponse) {
            QChatSearchServerResponse res = (QChatSearchServerResponse) response;
            List<QChatServer> servers = new ArrayList<>();
            for (Property p : res.getServers()) {
                servers.add(QChatServerImpl.parse(p));
            }
            // Server and channel searches pass hasMore, nextTimeTag and cursor through, so the
            // caller can request the next page.
            reply(response, new QChatSearchServerByPageResult(res.getHasMore(), res.getNextTimeTag(), res.getCursor(), servers));
        } else if (response instanceof QChatSearchServerMemberResponse) {
            List<QChatServerMember> members = new ArrayList<>();
            for (Property p : ((QChatSearchServerMemberResponse) response).getMembers()) {
                members.add(ServerMemberBase.parse(p));
            }
            // Server member results carry only the list, with no paging fields.
            reply(response, new QChatSearchServerMemberByPageResult(members));
        } else if (response instanceof QChatSearchChannelResponse) {
            QChatSearchChannelResponse res = (QChatSearchChannelResponse) response;
            List<QChatChannel> channels = new ArrayList<>();
            for (Property p : res.getChannels()) {
                channels.add(QChatChannelImpl.fromPacket(p));
            }
            reply(response, new QChatSearchChannelByPageResult(res.getHasMore(), res.getNextTimeTag(), res.getCursor(), channels));
        } else if (response instanceof QChatSearchChannelMembersResponse) {
            List<QChatChannelMember> members = new ArrayList<>();
            for (Property p : ((QChatSearchChannelMembersResponse) response).getMembers()) {
                members.add(QChatChannelMemberImpl.fromPacket(p));
            }
            reply(response, new QChatSearchChannelMembersResult(members));
        } else if (response instanceof QChatSearchMsgByPageResponse) {
            QChatSearchMsgByPageResponse res = (QChatSearchMsgByPageResponse) response;
            // The messages are passed through as the response already holds them, with no
            // conversion here, together with the total and the paging fields.
            reply(response, new QChatSearchMsgByPageResult(res.getHasMore(), res.getNextTimeTag(), res.getCursor(), res.getTotal(), res.getMessages()));
        } else {
            // Any other response type still gets a reply, with no result object.
            reply(response, null);
        }
    }
}
