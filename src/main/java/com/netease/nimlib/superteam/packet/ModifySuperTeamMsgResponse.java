/*
 * Reuses SendMsgResponse's parsing for command 38 on service ids 21 and 32, changing only the name
 * that getCommandName reports.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.message.SendMsgResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "38")
public class ModifySuperTeamMsgResponse extends SendMsgResponse {
    public ModifySuperTeamMsgResponse() {
    }

    @Override
    public String getCommandName() {
        return "ModifySuperTeamMsgResponse";
    }
}
