/*
 * Decodes a friend-add sync reply made of an account, a verify type byte, a message string and a
 * server extension record, read in that fixed order. After parsing, if a header is present, each
 * field and the status code are logged under the header's command and request ids. The getters
 * return the stored values as parsed.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

@ResponseInfo(serviceId = {12, 35}, commandId = "101")
public class SyncAddFriendResponse extends BaseResponse
{
    private String account;

    // A single signed byte taken as-is from the wire; no range check is made here.
    private byte verifyType;

    private String msg;

    private Property serverExt;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        // The four reads must keep this order, since each one starts where the previous one ended
        // in the body.
        account = body.readString();
        verifyType = body.readByte();
        msg = body.readString();
        serverExt = PacketUtils.readValue(body);

        PacketHeader header = getHeader();
        if (header != null)
        {
            Logger.info("************ SyncAddFriendResponse begin ****************");
            Logger.log(header.getCommandId(), header.getRequestId(), "code = " + getStatusCode());
            Logger.log(header.getCommandId(), header.getRequestId(), "account = " + account);
            Logger.log(header.getCommandId(), header.getRequestId(), "verifyType = " + verifyType);
            Logger.log(header.getCommandId(), header.getRequestId(), "msg = " + msg);
            Logger.log(header.getCommandId(), header.getRequestId(), "serverExt", serverExt);
            Logger.info("************ SyncAddFriendResponse end ****************");
        }
        return null;
    }

    public String getAccount()
    {
        return account;
    }

    public byte getVerifyType()
    {
        return verifyType;
    }

    public String getMsg()
    {
        return msg;
    }

    public Property getServerExt()
    {
        return serverExt;
    }
}
