/*
 * Reads a string list for commands 3 and 4 of service 14 through PacketUtils.readStringList and
 * hands it out through getItems.
 */
package com.netease.nimlib.biz.push;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串列表回包
 */
@ResponseInfo(service = 14, command = {"3", "4"})
public class StringListResponse extends BaseResponse {

    private List<String> items;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        items = PacketUtils.readStringList(reader);
        return null;
    }

    public ArrayList<String> getItems() {
        // Null before parseBody has run, or whenever readStringList yielded null.
        if (items == null) {
            return null;
        }
        // Each call returns a new ArrayList sized to the items, so changes made by a caller do not
        // reach the stored list.
        ArrayList<String> arrayList = new ArrayList<>(items.size());
        arrayList.addAll(items);
        return arrayList;
    }
}
