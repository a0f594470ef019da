/*
 * Decodes the replies to service 19 commands 4 and 5, a string list of accounts whose
 * unsubscription failed, and hands callers a copy of it through getFailedAccounts.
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

@ResponseInfo(serviceType = 19, commands = {"4", "5"})
public class UnSubscribeEventResponse extends BaseResponse {
    private List<String> failedAccounts;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // A null reader ends parsing at once, without logging, and failedAccounts stays null.
        if(reader == null) {
            return null;
        }

        // With no bytes left the list stays null, yet the header is still logged, with
        // failedAccounts shown as null.
        if (reader.remaining() > 0) {
            failedAccounts = PacketUtils.readStringList(reader);
        }

        PacketHeader header = getHeader();
        if(header != null){
            Logger.printBanner("************ V2UnSubscribeEventResponse begin ****************");
            Logger.printField(header.getServiceId(), header.getCommandId(), header.getSubCommandId(), "failedAccounts", failedAccounts);
            Logger.printBanner("************ V2UnSubscribeEventResponse end ****************");
        }

        return null;
    }


    // Returns a fresh copy on each call; a reply with no list yields an empty list, never null.
    public List<String> getFailedAccounts() {
        if(failedAccounts == null) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>(failedAccounts.size());
        result.addAll(failedAccounts);
        return result;
    }
}
