package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.common.AckBatchResponse;

@ResponseType(sids = {21, 32}, cids = "32")
public class AckSuperTeamBatchResponse extends AckBatchResponse {

    @Override
    protected boolean needsAck() {
        // Only command 32 with status 700 is acknowledged; every other batch is not.
        return getType() == 32 && getStatusCode() == 700;
    }

    @Override
    public String getResponseName() {
        return "AckSuperTeamBatchResponse";
    }
}
