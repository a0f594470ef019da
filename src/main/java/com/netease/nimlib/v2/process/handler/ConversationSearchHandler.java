/*
 * Builds a message search result, grouped by conversation, from a search response. Each raw
 * message is built for the current account and converted, then grouped by conversation id in the
 * order each conversation first appears. For forward searches, every group is reversed. The
 * request must be a SearchMessagesExRequest, since its direction decides the reversal. The result
 * carries the total message count, the groups, the page token and the has-more flag.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;
import com.netease.nimlib.session.MsgBuilder;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.result.impl.MessageSearchResultImpl;
import com.netease.nimlib.v2.message.result.impl.MessageSearchResultImpl.SearchItemImpl;
import com.netease.nimlib.v2.conversation.request.SearchMessagesExRequest;
import com.netease.nimlib.v2.response.MsgSearchResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <H1>搜索消息handler</H1>
 *
 * */
public class ConversationSearchHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        // A successful response of any other class is not completed by this handler.
        if (response instanceof MsgSearchResponse) {
            searchAndGroupMessages((MsgSearchResponse) response);
        }
    }

    /**
     * 处理和分组搜索消息
     *
     * @param response 搜索响应
     */
    private void searchAndGroupMessages(MsgSearchResponse response) {
        SearchMessagesExRequest request = (SearchMessagesExRequest) getRequest(response);
        // Without the original request the search direction is unknown, so the request completes
        // with null.
        if (request == null) {
            complete(response, null);
            return;
        }
        List<MessageImpl> messages = CollectionUtils.transform(response.getMsgs(), true,
                c -> MessageConverter.toV2Message(MsgBuilder.build(c, getAccountId(), V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_UNKNOWN)));
        // The total counts every converted message, including those skipped below for a null
        // conversation id; for messages A1, B1, A2 it is 3.
        int totalCount = CollectionUtils.isEmpty(messages) ? 0 : messages.size();
        Map<String, List<MessageImpl>> groupMap = new LinkedHashMap<>();
        for (MessageImpl msg : messages) {
            String conversationId = msg.getConversationId();
            if (conversationId == null) {
                continue;
            }
            List<MessageImpl> list = groupMap.get(conversationId);
            if (list == null) {
                list = new ArrayList<>();
                groupMap.put(conversationId, list);
            }
            list.add(msg);
        }
        List<SearchItemImpl> groups = new ArrayList<>();
        for (Map.Entry<String, List<MessageImpl>> entry : groupMap.entrySet()) {
            List<MessageImpl> groupMessages = entry.getValue();
            if (request.getDirection() == V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_FORWARD) {
                // The reversal happens in place on the grouped list; with messages A1, A2 in
                // conversation A, a forward search yields A2, A1.
                Collections.reverse(groupMessages);
            }
            int groupCount = CollectionUtils.isNotEmpty(groupMessages) ? groupMessages.size() : 0;
            // The group's messages are copied into a new list typed as V2NIMMessage before being
            // wrapped.
            SearchItemImpl group = new SearchItemImpl(entry.getKey(), new ArrayList<V2NIMMessage>(groupMessages), groupCount);
            groups.add(group);
        }
        MessageSearchResultImpl result = new MessageSearchResultImpl(totalCount, groups, response.getPageToken(), response.isHasMore());
        complete(response, result);
    }
}
