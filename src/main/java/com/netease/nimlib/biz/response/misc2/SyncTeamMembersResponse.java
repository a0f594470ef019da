/*
 * Decodes a reply whose body is one long time tag, then writes the status code and the tag to the
 * log under the packet's service and command ids. The class has no getter, so the tag is seen only
 * through the log.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 批量同步群成员
 */
@ResponseInfo(services = 5, command = "2#-1")
public class SyncTeamMembersResponse extends BaseResponse {

    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        timeTag = r.readLong();

        // The header may be null, and in that case the tag is still parsed but nothing is logged.
        PacketHeader header = getHeader();
        if(header != null) {
            // Begin and end banners bracket the two logged fields so that they can be found
            // together in the log.
            Logger.info("************ SyncTeamMembersResponse begin ****************");
            Logger.logField(header.getServiceId(), header.getCommandId(), "code = "+getStatusCode());
            Logger.logField(header.getServiceId(), header.getCommandId(), "timeTag = "+timeTag);
            Logger.info("************ SyncTeamMembersResponse end ****************");
        }
        return null;
    }
}
