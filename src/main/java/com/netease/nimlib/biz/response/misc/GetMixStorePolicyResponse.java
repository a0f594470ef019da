/*
 * Keeps both a raw copy of the reply body and its decoded property record for service 6 command
 * 28.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.Arrays;

@ResponseInfo(serviceId = 6, commandId = "28")
public class GetMixStorePolicyResponse extends BaseResponse {
    Property mixStorePolicyTag;

    private byte[] body;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception {
        // The copy is taken before decoding, so it spans from the buffer's current position to its
        // limit; for example, position 16 and limit 40 give 24 bytes.
        this.body = Arrays.copyOfRange(body.getBuffer().array(), body.getBuffer().position(), body.getBuffer().limit());
        mixStorePolicyTag = PacketUtils.readValue(body);
        return null;
    }

    public byte[] getBody() {
        return body;
    }

    public Property getMixStorePolicyTag() {
        return mixStorePolicyTag;
    }

    /**
     * Prints the header, the ack id and the policy tag but leaves out the raw bytes.
     */
    @Override
    public String toString() {
        return "GetMixStorePolicyResponse{" +
                "header=" + header +
                ", ackId=" + ackId +
                ", mixStorePolicyTag=" + mixStorePolicyTag +
                '}';
    }
}
