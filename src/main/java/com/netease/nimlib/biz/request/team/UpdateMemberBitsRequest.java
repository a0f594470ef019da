/*
 * Leaves the body and routing of UpdateMemberInfoRequest unchanged and only supplies a different
 * name for the log's marker lines.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.push.packet.property.Property;

/**
 * 修改自己在群里的提醒位（群消息免打扰）：包体同修改自己的群成员信息，成员信息里 tag 1 为群 id、tag 7 为提醒位
 */
public class UpdateMemberBitsRequest extends UpdateMemberInfoRequest {

    public UpdateMemberBitsRequest(Property memberInfo, Property extraInfo) {
        super(memberInfo, extraInfo);
    }

    @Override
    protected String getRequestName() {
        return "UpdateMemberBitsRequest";
    }
}
