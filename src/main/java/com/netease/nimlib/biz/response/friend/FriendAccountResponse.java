/*
 * Reads a reply body holding one string, the account, and exposes it through getAccount.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(serviceId = {12, 35}, commandId = "102")
public class FriendAccountResponse extends BaseResponse
{
    // Stays null until parseBody has run.
    private String account;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        // The whole body is taken as one string; nothing else is read after it.
        account = body.readString();
        return null;
    }

    public String getAccount()
    {
        return account;
    }
}
