/*
 * Applies the current account's own member-info change to the super team cache after a successful
 * reply, then forwards the response. When the reply carries no member packet, the property sent in
 * the request is reused, with key 3 set to the current account id. Otherwise the reply's own
 * packet is applied. Failed responses skip the update but are still passed on with no result.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.d.superteam.UpdateSuperMemberInfoRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.superteam.cache.SuperTeamCacheHelper;
import com.netease.nimlib.superteam.packet.SuperUpdateMemberInfoResponse;
import com.netease.nimlib.v2.team.V2TeamHelper;

public class SuperTeamAckHandler extends BaseHandler {

    @Override
    public void handleResponse(BaseResponse response) {
        if (response.isHttpOk()) {
            UpdateSuperMemberInfoRequest ackRequest = (UpdateSuperMemberInfoRequest) getRequest(response);
            SuperUpdateMemberInfoResponse ackResponse = (SuperUpdateMemberInfoResponse) response;
            if (ackResponse.getPacket() == null) {
                Property packet = ackRequest.getMemberInfo();
                packet.put(3, AccountInfo.getAccountId());
                V2TeamHelper.updateSuperTeamMember(packet, SuperTeamCacheHelper.CACHE_TAG, true);
            } else {
                V2TeamHelper.updateSuperTeamMember(ackResponse.getPacket(), SuperTeamCacheHelper.CACHE_TAG, true);
            }
        }
        passToNext(response, null);
    }
}
