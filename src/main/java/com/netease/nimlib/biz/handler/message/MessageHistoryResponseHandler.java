/*
 * Converts a cloud history response into messages for a GetMessageHistoryRequest and reports them
 * through one Callback call. Each property becomes a roaming-source message. Messages without a
 * positive time go to a separate list; the rest keep server order and may be saved locally. A bad
 * status, an unexpected response type or a thrown exception is reported with null lists and the
 * response code. The revoke timestamp passed on is always 0.
 */
package com.netease.nimlib.biz.handler.message;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request.message.GetMessageHistoryRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.MsgListResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgBuilder;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgDBHelperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端历史消息（GetMessageHistoryRequest）回包的处理：构造消息，请求要求时存入本地，回调给查询方
 */
public class MessageHistoryResponseHandler {

    private static final String TAG = "MessageHistoryResponseHandler";

    public interface Callback {
        /**
         * @param code              结果码
         * @param msgList           按查询方向排好的消息
         * @param queryStartMsg     下一页的起点（本页最后一条），没有消息时为 null
         * @param emptyTimetagList  服务器没给时间的消息
         * @param revokeTimestamp   本页中已撤回消息的最晚时间，没有为 0
         * @param isAsc             是否从旧到新
         */
        void onResult(int code, List<IMMessageImpl> msgList, IMMessageImpl queryStartMsg, List<IMMessageImpl> emptyTimetagList,
                      long revokeTimestamp, boolean isAsc, Throwable t);
    }

    /**
     * @param historyRequest 发出的 GetMessageHistoryRequest
     */
    public static void handle(BaseResponse response, ProtocolRequest historyRequest, Callback callback, String account) {
        // The request must be a GetMessageHistoryRequest; any other type fails this cast before
        // the callback runs.
        GetMessageHistoryRequest request = (GetMessageHistoryRequest) historyRequest;
        boolean asc = request.isAsc();
        // A successful response of another class is treated as a failure and reports its status
        // code with null lists.
        if (!response.isHttpOk() || !(response instanceof MsgListResponse)) {
            callback.onResult(response.getStatusCode(), null, null, null, 0, asc, null);
            return;
        }
        try {
            List<IMMessageImpl> messages = new ArrayList<>();
            List<IMMessageImpl> emptyTimetag = new ArrayList<>();
            List<Property> properties = ((MsgListResponse) response).getProperties();
            if (properties != null) {
                for (Property property : properties) {
                    IMMessageImpl message = MsgBuilder.build(property, true, false, V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_ROAMING);
                    // A property that MsgBuilder cannot turn into a message is dropped from both
                    // lists.
                    if (message == null) {
                        continue;
                    }
                    // A message with a time of 0 or below is neither saved nor used as the start
                    // of the next page.
                    if (message.getTime() <= 0) {
                        emptyTimetag.add(message);
                    } else {
                        messages.add(message);
                    }
                }
            }
            // Saving needs both the request's persist flag and an open database; otherwise the
            // messages are only returned.
            if (request.isPersist() && MsgDBHelperUtils.isDBOpen()) {
                MsgDBHelper.saveMessages(messages);
            }
            // The last timed message in response order starts the next page; with three timed
            // messages it is the third, and with none it is null.
            IMMessageImpl queryStart = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            Logger.d(TAG, "history of " + request.getSessionId() + " size=" + messages.size() + " account=" + account);
            callback.onResult(response.getStatusCode(), messages, queryStart, emptyTimetag, 0, asc, null);
        } catch (Throwable t) {
            Logger.e(TAG, "handle history response error", t);
            callback.onResult(response.getStatusCode(), null, null, null, 0, asc, t);
        }
    }
}
