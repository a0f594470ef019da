/*
 * Reads replies that carry only a result code. parseBody reads nothing from the reader and only
 * logs the status code. Subclasses with empty bodies inherit this behaviour, and getSimpleName()
 * puts each subclass's own name in the log line.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 只带结果码的圈组回包：接受邀请（37）、同意申请（40）、修改频道黑白名单（54、57）、修改分组黑白名单（115、118）、
 * 通过邀请码加入（123）、标记系统通知已读（28）。也是其他只带结果码的圈组回包的基类。
 */
@ResponseInfo(serviceId = 24, commandId = {"28", "37", "40", "54", "57", "115", "118", "123"})
public class QChatBaseResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The header can be null, and in that case logging is skipped instead of throwing.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), getClass().getSimpleName() + " code = " + getStatusCode());
        }
        return null;
    }
}
