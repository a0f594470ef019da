/*
 * Builds the same proxy packet as HttpProxyRequest, with the same keys 1 to 5, service 22 and
 * command 1, but reads from a V2NIMProxyRequest. The only change in layout is that the method is
 * stored as the value of its enum-like getter instead of directly.
 */
package com.netease.nimlib.biz.d.passthrough;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyRequest;

public class V2HttpProxyRequest extends ProtocolRequest {
    /**
     * Must be non-null, as must its getMethod(), or packRequest throws a NullPointerException.
     */
    private V2NIMProxyRequest proxyRequest;

    public V2HttpProxyRequest(V2NIMProxyRequest proxyRequest) {
        this.proxyRequest = proxyRequest;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();

        Property property = new Property();
        // Empty or null zone, path, header and body are skipped, so their keys are absent.
        if (!TextUtils.isEmpty(proxyRequest.getZone())) {
            property.put(1, proxyRequest.getZone());
        }
        if (!TextUtils.isEmpty(proxyRequest.getPath())) {
            property.put(2, proxyRequest.getPath());
        }
        // getValue() turns the method object into the value stored under key 3. Key 3 is written
        // unconditionally.
        property.put(3, proxyRequest.getMethod().getValue());
        if (!TextUtils.isEmpty(proxyRequest.getHeader())) {
            property.put(4, proxyRequest.getHeader());
        }
        if (!TextUtils.isEmpty(proxyRequest.getBody())) {
            property.put(5, proxyRequest.getBody());
        }

        com.netease.nimlib.log.Logger.info("************ V2HttpProxyRequest begin ****************");
        com.netease.nimlib.log.Logger.log(getServiceId(), getCommandId(), "property", property);
        com.netease.nimlib.log.Logger.info("************ V2HttpProxyRequest end ****************");
        // Only one Property is written; the server sees one key-value block.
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
