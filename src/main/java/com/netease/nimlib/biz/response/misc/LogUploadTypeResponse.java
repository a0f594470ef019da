/*
 * Pulls a JSON config string from key 5 of the reply record and extracts its logUploadType
 * integer.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;

import org.json.JSONObject;

/**
 * log上传类型
 */
@ResponseInfo(serviceId = 6, commandId = "3")
public class LogUploadTypeResponse extends BaseResponse implements LogUploadTypeHolder
{
    /**
     * Zero is the fallback whenever the config string is missing, empty or lacks the key.
     */
    private int logUploadType = 0;

    @Override
    public PacketReader parseBody(PacketReader body) throws Exception
    {
        Property kv = PacketUtils.readValue(body);
        String strCfg = kv.getString(5);
        if (strCfg != null && strCfg.length() > 0)
        {
            // A malformed JSON string makes this constructor throw, and the exception leaves
            // parseBody.
            JSONObject cfg = new JSONObject(strCfg);
            logUploadType = cfg.optInt("logUploadType", 0);
        }
        return null;
    }

    @Override
    public int getLogUploadType()
    {
        return logUploadType;
    }
}
