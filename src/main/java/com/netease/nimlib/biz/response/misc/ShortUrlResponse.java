/*
 * Decodes a short-link reply: it keeps a raw copy of the body, then reads a property record and
 * takes its key 1 string as the original address. When a header is present, the full record is
 * logged.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.Arrays;

/**
 * 短链请求的response
 */
@ResponseInfo(
        serviceId = {6, 29},
        commandId = "22"
)
public class ShortUrlResponse extends BaseResponse {

    private String originalUrl;

    private byte[] body;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception {
        // short_url body
        this.body = Arrays.copyOfRange(body.getBuffer().array(), body.getBuffer().position(), body.getBuffer().limit());

        // Decoding starts at the same position the copy began from, since reading the backing
        // array, position and limit does not move the buffer.
        Property packet = PacketUtils.readValue(body);
        originalUrl = packet.getString(1);

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.info("************ GetOriginalUrlResponse begin ****************");
            Logger.log(header.getServiceId(), header.getCommandId(), header.getRequestId(), "property", packet);
            Logger.info("************ GetOriginalUrlResponse end ****************");
        }

        return null;
    }

    // Null until parseBody has run.
    public String getOriginalUrl() {
        return originalUrl;
    }

    public byte[] getBody() {
        return body;
    }
}
