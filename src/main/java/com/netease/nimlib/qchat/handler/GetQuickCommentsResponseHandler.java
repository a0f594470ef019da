package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageQuickCommentDetailImpl;
import com.netease.nimlib.qchat.response.QuoteMessagesResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;
import com.netease.nimlib.sdk.qchat.result.QChatGetQuickCommentsResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据表情回复id列表获取表情回复集合
 */
public class GetQuickCommentsResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }

        List<Property> quoteMessages = ((QuoteMessagesResponse) response).getQuoteMessages();

        QChatMessageCacheManager.getInstance().onQuickCommentsComing(quoteMessages);

        List<QChatMessageQuickCommentDetail> quickCommentDetailList = CollectionUtils.mapList(quoteMessages, true, QChatMessageQuickCommentDetailImpl::fromProperty);
        Map<Long, QChatMessageQuickCommentDetail> result = new HashMap<>();
        for (QChatMessageQuickCommentDetail detail : quickCommentDetailList) {
            result.put(detail.getMsgIdServer(), detail);
        }

        dispatchResult(response, new QChatGetQuickCommentsResult(result));
    }
}
