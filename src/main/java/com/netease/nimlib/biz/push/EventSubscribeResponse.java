/*
 * Parses subscription results: a count, then that many properties, each wrapped in an
 * EventSubscribeResultImpl and collected in order. getResults returns the list itself, and nothing
 * is logged here.
 */
package com.netease.nimlib.biz.push;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.event.EventSubscribeResultImpl;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

import java.util.ArrayList;

/**
 * 事件订阅结果回包
 */
@ResponseInfo(service = 14,command = {"6","7"})
public class EventSubscribeResponse extends BaseResponse {
    private ArrayList<EventSubscribeResult> eventSubscribeResults;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // With no bytes left in the body, the results stay null.
        if (reader.available() <= 0) {
            return null;
        }
        int size = reader.readInt();
        // A count of zero or below also leaves the results null, not empty.
        if(size > 0){
            this.eventSubscribeResults = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                Property r = PacketUtils.readProperty(reader);
                EventSubscribeResult eventSubscribeResult=new EventSubscribeResultImpl(r);
                this.eventSubscribeResults.add(eventSubscribeResult);
            }

        }
        return null;
    }
    // Callers get the stored list, not a copy, and should expect null.
    public ArrayList<EventSubscribeResult> getResults() {
        return eventSubscribeResults;
    }
}
