/*
 * Handles a reply for service 6 command 32 that carries no parsed fields; its only work is logging
 * the status code with the header's command and request ids.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(serviceId = 6, commandId = "32")
public class UploadIMDetectResponse extends BaseResponse
{
    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        PacketHeader header = getHeader();
        // Without a header nothing is logged and the body is left untouched.
        if (header != null)
        {
            Logger.info("************ UploadIMDetectResponse begin ****************");
            Logger.log(header.getCommandId(), header.getRequestId(), "code = " + getStatusCode());
            Logger.info("************ UploadIMDetectResponse end ****************");
        }
        return null;
    }
}
