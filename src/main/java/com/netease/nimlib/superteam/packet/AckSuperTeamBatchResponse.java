/*
 * Batch ack response for command 32 on services 21 and 32; it reports that an ack is needed only
 * for type 32 with status 700.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.common.AckBatchResponse;

@ResponseInfo(service = {21, 32}, command = "32")
public class AckSuperTeamBatchResponse extends AckBatchResponse {

    @Override
    protected boolean needsAck() {
        return getType() == 32 && getStatusCode() == 700;
    }

    @Override
    public String getResponseName() {
        return "AckSuperTeamBatchResponse";
    }
}
