/*
 * Builds the pass-through proxy packet from a PassthroughProxyData. packRequest copies the zone,
 * path, method, header and body into one Property under integer keys 1 to 5, logs it, and writes
 * it as the only item of the packet. Service id 22 and command 1 are fixed.
 */
package com.netease.nimlib.biz.d.passthrough;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;

/**
 * 网络透传
 */
public class HttpProxyRequest extends ProtocolRequest {
    /**
     * Source of every field that packRequest writes. It is set only by the constructor, so it must
     * be non-null before packRequest runs.
     */
    private PassthroughProxyData proxyData;

    public HttpProxyRequest(PassthroughProxyData proxyData) {
        this.proxyData = proxyData;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();

        Property property = new Property();
        // Zone, path, header and body are optional. An empty or null value leaves its key out of
        // the Property rather than writing an empty string.
        if (!TextUtils.isEmpty(proxyData.getZone())) {
            property.put(1, proxyData.getZone());
        }
        if (!TextUtils.isEmpty(proxyData.getPath())) {
            property.put(2, proxyData.getPath());
        }
        // The method is written with no emptiness check, so key 3 is always present.
        property.put(3, proxyData.getMethod());
        if (!TextUtils.isEmpty(proxyData.getHeader())) {
            property.put(4, proxyData.getHeader());
        }
        if (!TextUtils.isEmpty(proxyData.getBody())) {
            property.put(5, proxyData.getBody());
        }

        com.netease.nimlib.log.Logger.info("************ HttpProxyRequest begin ****************");
        com.netease.nimlib.log.Logger.log(getServiceId(), getCommandId(), "property", property);
        com.netease.nimlib.log.Logger.info("************ HttpProxyRequest end ****************");
        // The Property is logged before it is written, so the log shows exactly what goes into the
        // packet.
        writer.put(property);

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 22;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
