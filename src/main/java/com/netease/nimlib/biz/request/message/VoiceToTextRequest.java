/*
 * Fills a property map once in the constructor and writes that same map on every packRequest call,
 * logging it just before. The service number switches on the base class's V2 flag.
 */
package com.netease.nimlib.biz.request.message;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 语音转文字（杂项服务：V1 为 6，V2 为 29；命令 5）：1 已上传语音的地址，2 时长（毫秒），3 采样率（没有时不写）。
 * 回包为识别出的文字（FieldStringResponse）。
 */
public class VoiceToTextRequest extends ProtocolRequest {

    private final Property property = new Property();

    public VoiceToTextRequest(String url, long duration, String sampleRate) {
        property.put(1, url);
        property.put(2, duration);
        // TextUtils.isEmpty treats both null and "" as empty, so either leaves tag 3 out. A value
        // such as "16000" is written as a string, not a number.
        if (!TextUtils.isEmpty(sampleRate)) {
            property.put(3, sampleRate);
        }
    }

    @Override
    public PacketWriter packRequest() {
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", property);
        return new PacketWriter().put(property);
    }

    @Override
    public byte getServiceId() {
        return (byte) (isV2() ? 29 : 6);
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
