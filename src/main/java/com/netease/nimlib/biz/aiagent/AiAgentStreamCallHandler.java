/*
 * Handles one chunk of a streamed agent call. The chunk is dropped if the response is not HTTP OK
 * or the request is already in the finished cache. Otherwise it is added to the request's ordered
 * set, the full text is rebuilt from every chunk held so far, and that text is published together
 * with the newly arrived chunk.
 */
package com.netease.nimlib.biz.aiagent;

import com.netease.nimlib.ai.AINotificationCenter;
import com.netease.nimlib.ai.AIProtocolTransfer;
import com.netease.nimlib.ai.AIRequestCache;
import com.netease.nimlib.ai.cache.SortedEntry;
import com.netease.nimlib.ai.model.AiStreamCallResult;
import com.netease.nimlib.biz.ai.AIAgentStreamCallNotify;
import com.netease.nimlib.biz.handler.BaseNotifyHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallChunk;
import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;

import java.util.SortedSet;

/**
 * 流式代理调用的分片通知：分片按序号放进请求的有序集合（重复序号只留一个），
 * 再把已收到的分片按序号拼成全文交给监听者。请求已结束（停止或收到完整回复）后到达的分片丢弃。
 * <p>
 * 通知属性：1 结果码，2 数字人帐号，3 请求 id，5 RAG JSON，分片字段见 {@link SortedEntry}。
 */
public class AiAgentStreamCallHandler extends BaseNotifyHandler {

    private static final String TAG = "AIAgentStreamCallHandler";

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            return;
        }
        Property property = ((AIAgentStreamCallNotify) response).getProperty();
        if (property == null) {
            Logger.d(TAG, "property is null");
            return;
        }
        String requestId = property.getString(3);
        if (AIRequestCache.getInstance().containsShortKey(requestId)) {
            Logger.d(TAG, "request finished, drop chunk of " + requestId);
            return;
        }
        SortedEntry entry = SortedEntry.fromProperty(property);
        if (entry == null) {
            return;
        }
        // Text is rebuilt from every stored chunk on each arrival, in set order and skipping null
        // content. Chunks "He", "l" and "lo" with indexes 0, 1 and 2 give "Hello" even if index 1
        // arrives last.
        SortedSet<SortedEntry> entries = AIRequestCache.getInstance().putSorted(requestId, entry);
        StringBuilder text = new StringBuilder();
        synchronized (entries) {
            for (SortedEntry item : entries) {
                if (item.getContent() != null) {
                    text.append(item.getContent());
                }
            }
        }
        // lastChunk carries only the chunk just received, while the content text is the whole
        // concatenation.
        NIMAIModelStreamCallChunk lastChunk = new NIMAIModelStreamCallChunk(entry.getContent(), entry.getChunkTime(), entry.getType(), entry.getIndex());
        // A missing result code counts as 200.
        int code = property.has(1) ? property.getInteger(1) : 200;
        AINotificationCenter.notifyModelStreamCall(new AiStreamCallResult(code, property.getString(2), requestId,
                new NIMAIModelStreamCallContent(text.toString(), entry.getType(), lastChunk),
                AIProtocolTransfer.parseRagInfoList(property.getString(5)), entry.getMessageTime()));
    }
}
