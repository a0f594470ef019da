/*
 * Parses a credential reply: a raw copy of the body is kept, then a property record is decoded and
 * keys 1, 2 and 4 are read as the key id, the secret and the expiry. The holder interface exposes
 * the secret, the expiry and the raw bytes.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import java.util.Arrays;

@ResponseInfo(
    serviceId = 6,
    commandId = "18"
)
public class StorageCredentialResponse extends BaseResponse implements StorageCredentialHolder
{

    private String accessKeyId;

    private String secretAccessKey;

    private long tokenExpire;

    private byte[] body;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        // body
        this.body = Arrays.copyOfRange(body.getBuffer().array(), body.getBuffer().position(), body.getBuffer().limit());

        Property response = PacketUtils.readValue(body);

        accessKeyId = response.getString(1);
        secretAccessKey = response.getString(2);
        // The expiry is read from key 4 as a long; keys 0 and 3 are not read.
        tokenExpire = response.getLong(4);
        return null;
    }

    @Override
    public String getSecretAccessKey()
    {
        return secretAccessKey;
    }

    @Override
    public long getTokenExpire()
    {
        return tokenExpire;
    }

    @Override
    public byte[] getBody()
    {
        return this.body;
    }
}
