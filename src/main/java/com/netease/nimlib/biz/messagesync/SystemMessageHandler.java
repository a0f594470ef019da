/*
 * Turns each system-notification packet, from a login sync batch or a single online push, into a
 * SystemMessage and stores it through MsgDBHelper. Both sources feed one loop, and every stored
 * message starts unread with the init status, whatever the packet holds.
 */
package com.netease.nimlib.biz.messagesync;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.SystemMessageNotify;
import com.netease.nimlib.biz.response.sync.SyncSystemMessageResponse;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.session.MsgDBHelper;

import java.util.Collections;
import java.util.List;

/**
 * 系统通知（好友申请、入群申请与邀请等）：登录同步的（{@link SyncSystemMessageResponse}）与在线收到的
 * （{@link SystemMessageNotify}）存入本地，未处理、未读；好友申请与入群申请的列表及其未读数由此读出。
 * <p>
 * 属性（0 时间同 SyncSystemMessageResponse 的排序字段，其余本项目自定）：0 时间，1 类型（SystemMessageType），
 * 2 发起者，3 目标（群 id 或被申请的帐号），4 附言，5 附件，6 服务端 id，7 扩展
 */
public class SystemMessageHandler extends BaseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        // Only an HTTP OK response is read; anything else is dropped without storing.
        if (!response.isHttpOk()) {
            return;
        }
        // Any response that is not a sync batch is cast to SystemMessageNotify, so only these two
        // types may reach this handler; the single push is wrapped in a list.
        List<Property> packets = response instanceof SyncSystemMessageResponse ? ((SyncSystemMessageResponse) response).getMessages()
                : Collections.singletonList(((SystemMessageNotify) response).getProperty());
        for (Property p : packets) {
            // Packets that are null or lack the type at tag 1 are skipped, so one bad entry does
            // not stop the rest of the batch.
            if (p == null || !p.has(1)) {
                continue;
            }
            SystemMessage message = new SystemMessage();
            // Tag 0 is read as a long and tag 1 as an integer mapped through
            // SystemMessageType.typeOfValue; tags 2 to 7 are copied as strings into the matching
            // fields.
            message.setTime(p.getLong(0));
            message.setType(SystemMessageType.typeOfValue(p.getInteger(1)));
            message.setFromAccount(p.getString(2));
            message.setTargetId(p.getString(3));
            message.setContent(p.getString(4));
            message.setAttach(p.getString(5));
            message.setMessageServerId(p.getString(6));
            message.setCustomInfo(p.getString(7));
            message.setStatus(SystemMessageStatus.init);
            message.setUnread(true);
            MsgDBHelper.saveSystemMessage(message);
        }
    }
}
