/*
 * Parses the reply to team creation. It always reads the team property first, and reads the
 * failed-account list and the trailing boolean only when bytes remain after that property. The
 * three getters then return what was read, so a short body leaves failedList null and flag false.
 * Every field is logged under the header's service and command ids when a header exists.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.List;

/**
 * 创建群的回包。包体顺序：群信息、未能加入的被邀请帐号、自己是否在群中的标记。
 */
@ResponseInfo(service = {8, 31}, command = "1")
public class CreateTeamResponse extends BaseResponse {

    private Property teamInfo;

    // Null whenever the body ends right after the team property.
    private List<String> failedList;

    // Defaults to false when the optional tail is absent.
    private boolean flag;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        teamInfo = PacketUtils.readProperty(in);
        // 超大群服务命令 2 的回包（SuperTeamCreateResponse）也是发送超大群消息的回包，只带消息属性
        if (in.remaining() > 0) {
            // Runs only if remaining() is above zero after the property. The list must be read
            // before the boolean, because the boolean follows it in the body.
            failedList = PacketUtils.readStringList(in);
            flag = in.readBoolean();
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ CreateTeamResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "teamInfo = " + teamInfo);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "failedList = " + failedList);
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "flag = " + flag);
            Logger.logProtocol("************ CreateTeamResponse end ****************");
        }
        return null;
    }

    public Property getTeamInfo() {
        return teamInfo;
    }

    public List<String> getFailedList() {
        return failedList;
    }

    // Returns false both when the server sent false and when the tail was missing. The two cases
    // cannot be told apart here.
    public boolean hasFlag() {
        return flag;
    }
}
