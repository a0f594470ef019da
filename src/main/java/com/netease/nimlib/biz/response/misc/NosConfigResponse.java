/*
 * Decodes a reply body holding a single config record and, when a header is attached, logs the
 * header, the status code and the record. getNosConfig returns the decoded record.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

@ResponseInfo(serviceId = 6, commandId = "26")
public class NosConfigResponse extends BaseResponse
{
    /**
     * Package-private, so other classes in this package can read it without the getter; null until
     * parseBody runs.
     */
    Property nosConfig;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        nosConfig = PacketUtils.readValue(body);

        // Logging happens only after the record is decoded, so a failed read throws before
        // anything is logged.
        PacketHeader header = getHeader();
        if (header != null)
        {
            Logger.info("************ NosConfigResponse begin ****************");
            Logger.log(header);
            Logger.log(header.getCommandId(), header.getRequestId(), "code = " + getStatusCode());
            Logger.log(header.getCommandId(), header.getRequestId(), "nosConfig", nosConfig);
            Logger.info("************ NosConfigResponse end ****************");
        }
        return null;
    }

    public Property getNosConfig()
    {
        return nosConfig;
    }
}
