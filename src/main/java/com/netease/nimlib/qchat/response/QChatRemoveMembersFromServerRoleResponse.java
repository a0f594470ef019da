/*
 * Parses the reply to removing members from a server role. The body is one property, and its keys
 * 1 and 2 hold JSON array strings. Each string is unpacked into its own list of account ids: one
 * for accountIds and one for failedAccountIds. The property is logged with the status code before
 * unpacking, when a header is present.
 */
package com.netease.nimlib.qchat.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 删除服务器角色成员响应
 */
@ResponseInfo(serviceId = 24, commandId = "74")
public class QChatRemoveMembersFromServerRoleResponse extends BaseResponse {
    /**
     * After a successful parseBody neither list is null; a null or empty string at its key leaves
     * the matching list empty.
     */
    private List<String> accountIds;
    private List<String> failedAccountIds;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatRemoveMembersFromServerRoleResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatRemoveMembersFromServerRoleResponse end ****************");
        }

        String accountIdsStr = property.getString(1);
        String failedAccountIdsStr = property.getString(2);

        accountIds = new ArrayList<>();
        if (!TextUtils.isEmpty(accountIdsStr)) {
            // A non-empty string that is not a JSON array makes this constructor throw
            // JSONException, which propagates out of parseBody. For example, the string ["a","b"]
            // gives the list [a, b].
            JSONArray array = new JSONArray(accountIdsStr);
            for (int i = 0; i < array.length(); ++i) {
                accountIds.add(array.getString(i));
            }
        }

        failedAccountIds = new ArrayList<>();
        if (!TextUtils.isEmpty(failedAccountIdsStr)) {
            JSONArray failedArray = new JSONArray(failedAccountIdsStr);
            for (int i = 0; i < failedArray.length(); ++i) {
                failedAccountIds.add(failedArray.getString(i));
            }
        }

        return null;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public List<String> getFailedAccountIds() {
        return failedAccountIds;
    }
}
