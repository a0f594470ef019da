/*
 * Decodes a storage list reply: it keeps the raw body, then reads a count followed by that many
 * property records.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Storage list response
 */
@ResponseInfo(
    serviceId = 6,
    commandId = "29"
)
public class StorageListResponse extends BaseResponse {

    /**
     * Names the keys found in each item record. Each constant carries its key number explicitly,
     * from 0 for provider to 11 for region, so lookups do not depend on declaration order.
     */
    public enum StorageField {
        provider(0),
        accessKeyId(1),
        secretAccessKey(2),
        sessionToken(3),
        Token(4),
        expireAt(5),
        bucket(6),
        objectName(7),
        fileExpireSec(8),
        tag(9),
        shortUrl(10),
        region(11);

        private final int value;

        public int value() {
            return value;
        }

        StorageField(int value) {
            this.value = value;
        }
    }

    private byte[] raw;

    private List<Property> items;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        // response raw
        this.raw = Arrays.copyOfRange(body.getBuffer().array(), body.getBuffer().position(), body.getBuffer().limit());
        // items
        int cnt = body.readInt();
        // A count of zero gives an empty list; a negative count makes the ArrayList constructor
        // throw.
        items = new ArrayList<>(cnt);
        for (int i = 0; i < cnt; i++) {
            Property kv = PacketUtils.readValue(body);
            items.add(kv);
        }

        return null;
    }

    /**
     * The raw copy starts at the body's first unread byte, because it is captured before the count
     * is read.
     */
    public byte[] getRaw() {
        return raw;
    }

    public List<Property> getItems() {
        return items;
    }
}
