package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.superteam.SuperTeamAckRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.superteam.cache.SuperTeamCacheHelper;
import com.netease.nimlib.superteam.response.SuperTeamAckResponse;
import com.netease.nimlib.v2.team.V2TeamHelper;

/**
 * After a successful ack, the packet is forwarded to the team helper. The response is always
 * passed down the chain, even on failure.
 */
public class SuperTeamAckHandler extends BaseHandler {

    @Override
    public void handleResponse(BaseResponse response) {
        if (response.isHttpOk()) {
            SuperTeamAckRequest ackRequest = (SuperTeamAckRequest) getRequest(response);
            SuperTeamAckResponse ackResponse = (SuperTeamAckResponse) response;
            if (ackResponse.getPacket() == null) {
                // If the server returned no packet, the request's own packet is reused, with the
                // current account id written into field 3.
                Property packet = ackRequest.getPacket();
                packet.put(3, AccountInfo.getAccountId());
                V2TeamHelper.sendTeamAck(packet, SuperTeamCacheHelper.CACHE_TAG, true);
            } else {
                V2TeamHelper.sendTeamAck(ackResponse.getPacket(), SuperTeamCacheHelper.CACHE_TAG, true);
            }
        }
        passToNext(response, null);
    }
}
