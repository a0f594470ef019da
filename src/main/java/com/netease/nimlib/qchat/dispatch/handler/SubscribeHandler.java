/*
 * Applies the outcome of five kinds of subscribe request to QChatCache and answers the caller.
 * Unread info from any successful response goes into the unread cache first. Then the type of the
 * original request selects which subscription cache is updated and which result class is built.
 * The succeeded helper finds the items to cache by taking the response's failed items out of the
 * items the request listed.
 */
package com.netease.nimlib.qchat.dispatch.handler;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.dispatch.request.QChatSubscribeAllChannelRequest;
import com.netease.nimlib.qchat.dispatch.response.QChatSubscribeResponse;
import com.netease.nimlib.qchat.handler.BaseResponseHandler;
import com.netease.nimlib.qchat.request.SubscribeChannelAsVisitorRequest;
import com.netease.nimlib.qchat.request.SubscribeChannelRequest;
import com.netease.nimlib.qchat.request.SubscribeServerAsVisitorRequest;
import com.netease.nimlib.qchat.request.SubscribeServerRequest;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeAllChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅类请求的回包：成功订阅（或取消订阅）的服务器、频道写入订阅缓存，返回的未读信息写入未读缓存，
 * 再按请求类型回复结果（失败项与未读信息）。
 */
public class SubscribeHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        ProtocolRequest request = getRequest(response);
        // A failed or wrongly typed response updates no cache and gets no result.
        if (!response.isHttpOk() || !(response instanceof QChatSubscribeResponse)) {
            reply(response, null);
            return;
        }
        QChatSubscribeResponse res = (QChatSubscribeResponse) response;
        QChatCache cache = QChatCache.getInstance();
        // Unread info is cached before branching, whatever the request type, and the update is
        // skipped when the list is empty.
        if (!res.getUnreadInfos().isEmpty()) {
            cache.updateUnreadInfoCache(res.getUnreadInfos());
        }
        if (request instanceof SubscribeServerRequest) {
            SubscribeServerRequest r = (SubscribeServerRequest) request;
            List<Long> failed = res.getFailedServerIds();
            // Subscribe type and operate type are passed on as given, so this one path records
            // both subscribing and unsubscribing. For example, requested servers [1, 2, 3] with
            // failed [2] caches [1, 3].
            cache.cacheServerSubscribe(r.getSubscribeType(), r.getOperateType(), succeeded(r.getServerIds(), failed));
            reply(response, new QChatSubscribeServerResult(failed));
        } else if (request instanceof SubscribeChannelRequest) {
            SubscribeChannelRequest r = (SubscribeChannelRequest) request;
            List<QChatChannelIdInfo> failed = res.getFailedChannels();
            cache.cacheChannelSubscribe(r.getSubscribeType(), r.getOperateType(), succeeded(r.getChannelIdInfos(), failed));
            // The channel result, like the all-channel one, also returns the unread info to the
            // caller.
            reply(response, new QChatSubscribeChannelResult(res.getUnreadInfos(), failed));
        } else if (request instanceof SubscribeServerAsVisitorRequest) {
            SubscribeServerAsVisitorRequest r = (SubscribeServerAsVisitorRequest) request;
            List<Long> failed = res.getFailedServerIds();
            // Visitor subscriptions carry no subscribe type, so only the operate type is recorded.
            cache.cacheVisitorServerSubscribe(r.getOperateType(), succeeded(r.getServerIds(), failed));
            reply(response, new QChatSubscribeServerAsVisitorResult(failed));
        } else if (request instanceof SubscribeChannelAsVisitorRequest) {
            SubscribeChannelAsVisitorRequest r = (SubscribeChannelAsVisitorRequest) request;
            List<QChatChannelIdInfo> failed = res.getFailedChannels();
            cache.cacheVisitorChannelSubscribe(r.getOperateType(), succeeded(r.getChannelIdInfos(), failed));
            reply(response, new QChatSubscribeChannelAsVisitorResult(failed));
        } else if (request instanceof QChatSubscribeAllChannelRequest) {
            // The all-channel request updates no subscription cache, and its result lists failed
            // servers rather than failed channels.
            reply(response, new QChatSubscribeAllChannelResult(res.getUnreadInfos(), res.getFailedServerIds()));
        } else {
            // An unrecognised request still gets a reply, with no result.
            reply(response, null);
        }
    }

    /**
     * Returns, as a new list in request order, the requested items that are not in failed. A null
     * requested list gives an empty list, and a null failed list keeps every item.
     */
    private static <T> List<T> succeeded(List<T> requested, List<T> failed) {
        List<T> result = new ArrayList<>();
        if (requested != null) {
            for (T item : requested) {
                // Matching uses contains and therefore the element's equals. Each lookup scans the
                // whole failed list, and duplicates in requested are kept.
                if (failed == null || !failed.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
