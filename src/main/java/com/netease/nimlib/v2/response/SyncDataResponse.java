package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 登录数据同步的回包（服务 5，命令 1）：包体为本次同步的时间标记；0 表示回包不含真正的同步结果
 */
@ResponseInfo(service = 5, command = "1")
public class SyncDataResponse extends BaseResponse {

    private long syncTimeTag;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        syncTimeTag = reader.readLong();
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "syncTimeTag", syncTimeTag);
        }
        return null;
    }

    public long getSyncTimeTag() {
        return syncTimeTag;
    }
}
