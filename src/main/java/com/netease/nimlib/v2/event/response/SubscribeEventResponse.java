/*
 * Decodes the reply to service 19 command 3, a string list of accounts whose subscription failed,
 * logs it when a header is present, and hands it out as a fresh list.
 */
package com.netease.nimlib.v2.event.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(serviceType = 19, commands = {"3"})
public class SubscribeEventResponse extends BaseResponse {
    private List<String> failedAccounts;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The body is read as one string list.
        failedAccounts = PacketUtils.readStringList(reader);
        PacketHeader header = getHeader();
        if(header != null){
            Logger.printBanner("************ V2SubscribeEventResponse begin ****************");
            Logger.printField(header.getServiceId(), header.getCommandId(), header.getSubCommandId(), "failedAccounts", failedAccounts);
            Logger.printBanner("************ V2SubscribeEventResponse end ****************");
        }

        return null;
    }

    // Returns a new list on each call, empty rather than null when nothing was parsed, so callers
    // may change it without touching the stored field.
    public  ArrayList<String> getFailedAccounts() {
        if (failedAccounts == null){
            return new ArrayList<>();
        }
        ArrayList<String> result = new ArrayList<>(failedAccounts.size());
        result.addAll(failedAccounts);
        return result;
    }
}
