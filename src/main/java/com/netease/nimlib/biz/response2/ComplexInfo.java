/*
 * Decodes a response body made of three parts, read in this fixed order: one Property kept whole,
 * a second Property reduced to an int and a long, and a count-prefixed list of Property values.
 * The getters only return what parseBody stored, so they give null or 0 until it has run.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(services = {23, 33}, commands = "1")
public class ComplexInfo extends BaseResponse {

    private Property header2;

    private int type;

    private long timestamp;

    private List<Property> items;

    public ComplexInfo() {

    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        header2 = PacketUtils.readProperty(reader);
        // Only keys 1 and 2 of this second property are kept; the property itself is dropped after
        // this method.
        Property sub = PacketUtils.readProperty(reader);
        type = sub.getInt(1);
        timestamp = sub.getLong(2);

        // The count precedes the items, so the list is sized exactly; a count of 0 leaves an
        // empty, non-null list.
        int count = reader.readSize();
        items = new ArrayList<Property>(count);
        for (int i = 0; i < count; i++) {
            items.add(PacketUtils.readProperty(reader));
        }

        return null;
    }

    public Property getHeader2() {
        return header2;
    }

    // Returns the field named type despite the getter's name.
    public int getType2() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<Property> getItems() {
        return items;
    }
}
