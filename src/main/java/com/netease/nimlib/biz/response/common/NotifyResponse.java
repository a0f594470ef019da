/*
 * Parsing leaves the body unread and returns null. Callers read the outcome from the header's
 * status code.
 */
package com.netease.nimlib.biz.response.common;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 只带结果码的回包：包体不读，结果由包头的结果码说明
 */
public class NotifyResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        return null;
    }
}
