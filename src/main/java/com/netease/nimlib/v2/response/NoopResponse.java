/*
 * Handles service 26, command 5 replies that carry no body: parseBody reads nothing from the
 * reader and returns null.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.io.Serializable;

@ResponseInfo(service = 26, command = "5")
public class NoopResponse extends BaseResponse implements Serializable {
    @Override
    public PacketReader parseBody(PacketReader packetReader) {
        return null;
    }
}
