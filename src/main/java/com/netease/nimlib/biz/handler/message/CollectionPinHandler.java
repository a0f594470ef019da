/*
 * Turns the collection and pin responses of the session service into caller results, choosing the
 * conversion by the response's runtime type. It is entered through BaseHandler's chain at
 * processResponse and ends in exactly one reply carrying the response's status code. A failed
 * response, or a successful response of none of the three types, is answered with a null result.
 * The single-collection and list cases share their property reading through toCollection.
 */
package com.netease.nimlib.biz.handler.message;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request2.SessionSettingRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response2.MemberListInfo;
import com.netease.nimlib.biz.response2.SessionInfo;
import com.netease.nimlib.biz.response2.SessionListInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePin;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessagePinState;
import com.netease.nimlib.session.CollectionRecord;
import com.netease.nimlib.session.PinMessageInfo;
import com.netease.nimlib.session.SessionRecord;
import com.netease.nimlib.v2.message.impl.MessagePinNotificationImpl;
import com.netease.nimlib.v2.message.impl.V2NIMCollectionImpl;
import com.netease.nimlib.v2.message.result.impl.CollectionListResultImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话服务中收藏与 Pin 的回包，转成调用方要的结果：
 * 添加收藏（命令 8，{@link SessionInfo}）得到这条收藏；查询收藏（命令 11，{@link SessionListInfo}）得到收藏列表，
 * 带总数的查询（请求的 isSilent）得到 CollectionListResultImpl，总数为列表前的 long；
 * 查询 Pin 消息（命令 21，{@link MemberListInfo}）得到 Pin 列表。
 * <p>
 * 收藏属性（本项目自定，2 至 5 同 AddCollectRequest）：1 id，2 类型，3 数据，4 扩展，5 去重 id，6 创建时间，7 更新时间。
 * Pin 属性（本项目自定）：消息键同 MessageKeyRequest（0、1、2、7、12、11），20 操作者，21 扩展，22 创建时间，23 更新时间。
 */
public class CollectionPinHandler extends BaseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        // This is checked before any cast or property read, so answering a failure never touches
        // the body.
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        Object result = null;
        if (response instanceof SessionInfo) {
            SessionRecord record = ((SessionInfo) response).getSession();
            // A SessionInfo without a session record still gets a reply, with a null result.
            result = record == null ? null : V2NIMCollectionImpl.fromSession(toCollection(record.getProperty()));
        } else if (response instanceof SessionListInfo) {
            List<V2NIMCollection> collections = new ArrayList<>();
            for (SessionRecord record : ((SessionListInfo) response).getSessions()) {
                collections.add(V2NIMCollectionImpl.fromSession(toCollection(record.getProperty())));
            }
            ProtocolRequest request = getRequest(response);
            // The variant with a total is chosen from the request, not the response. Only a
            // SessionSettingRequest whose isSilent is true gets CollectionListResultImpl, built
            // from the response version and the list; any other request, or none, gets the bare
            // list.
            boolean withTotal = request instanceof SessionSettingRequest && ((SessionSettingRequest) request).isSilent();
            result = withTotal ? new CollectionListResultImpl(((SessionListInfo) response).getVersion(), collections) : collections;
        } else if (response instanceof MemberListInfo) {
            List<V2NIMMessagePin> pins = new ArrayList<>();
            for (SessionRecord member : ((MemberListInfo) response).getMembers()) {
                Property p = member.getProperty();
                PinMessageInfo info = new PinMessageInfo(new MessageKey(p),
                        new PinMessageInfo.PinOption(p.getString(20), p.getString(21), p.getLong(22), p.getLong(23)));
                // Each listed pin is built in the pinned state, and only its pin object is kept.
                pins.add(MessagePinNotificationImpl.create(info, V2NIMMessagePinState.V2NIM_MESSAGE_PIN_STEATE_PINNED).getPin());
            }
            result = pins;
        }
        reply(response, result);
    }

    private static CollectionRecord toCollection(Property p) {
        // The constructor takes id, type, data, extension, create time and update time, then the
        // dedup id, so tag 5 goes last although it is numbered before 6 and 7.
        return new CollectionRecord(p.getLong(1), p.getInteger(2), p.getString(3), p.getString(4), p.getLong(6), p.getLong(7), p.getString(5));
    }
}
