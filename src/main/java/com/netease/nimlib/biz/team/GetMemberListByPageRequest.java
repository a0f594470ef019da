/*
 * Builds a paged team-member query. The constructor encodes every filter into one Property at
 * construction, and toPacket only writes and logs it, so later changes to the arguments have no
 * effect. teamId and teamType are also kept as fields so getters can return them after the request
 * is built. The command is 36 on the team service.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRoleQueryType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class GetMemberListByPageRequest extends ProtocolRequest {
    private String teamId;
    private V2NIMTeamType teamType;
    private Property queryProperty;

    public GetMemberListByPageRequest(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberRoleQueryType roleQueryType, Boolean joined, String accidPrefix, Integer limit, V2NIMQueryDirection direction) {
        this.teamId = teamId;
        this.teamType = teamType;
        queryProperty = new Property();
        queryProperty.putString(1, teamId);
        // teamType and roleQueryType must be non-null, because getValue() is called on both.
        queryProperty.putInt(2, teamType.getValue());
        queryProperty.putInt(3, roleQueryType.getValue());
        // Tag 4 is left out when joined is null. Otherwise TRUE becomes 1 and FALSE becomes 0.
        if (joined != null) {
            queryProperty.putInt(4, Boolean.TRUE.equals(joined) ? 1 : 0);
        }
        // accidPrefix is put without a null check, unlike joined and limit.
        queryProperty.putString(5, accidPrefix);
        // A null limit omits tag 6 entirely.
        if (limit != null) {
            queryProperty.putInt(6, limit.intValue());
        }
        // Only ascending maps to 0; any other value maps to 1. For example, direction = null puts
        // 1 under tag 7.
        queryProperty.putInt(7, (direction == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC ? 0 : 1));
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putProperty(queryProperty);
        Logger.logProtocol("************GetMemberListByPageRequest begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "property", queryProperty);
        Logger.logProtocol("************ GetMemberListByPageRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    public String getTeamId() {
        return teamId;
    }

    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    @Override
    public byte getCommandId() {
        return 36;
    }
}
