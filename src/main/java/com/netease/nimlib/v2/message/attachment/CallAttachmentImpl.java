/*
 * Holds a call-record attachment (type, channel id, status and per-account durations) and builds
 * its JSON form on demand in getRaw. Values come only from the four-argument constructor; the
 * no-argument constructor leaves every field at its default.
 */
package com.netease.nimlib.v2.message.attachment;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCallAttachment;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallAttachmentImpl implements V2NIMMessageCallAttachment {

    private int type;
    private String channelId;
    private int status;
    /**
     * The list is stored by reference as passed in, and getDurations returns that same reference.
     */
    private List<V2NIMMessageCallDuration> durations;

    public CallAttachmentImpl() {
    }

    public CallAttachmentImpl(int type, String channelId, int status, List<V2NIMMessageCallDuration> durations) {
        this.type = type;
        this.channelId = channelId;
        this.status = status;
        this.durations = durations;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public List<V2NIMMessageCallDuration> getDurations() {
        return durations;
    }

    @Override
    public String getRaw() {
        // A fresh JSON object is built on each call, so getRaw always reflects the current field
        // values.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("channelId", channelId);
            jsonObject.put("status", status);
            JSONArray durationsArray = new JSONArray();
            // A null durations list still produces an empty "durations" array rather than leaving
            // the key out.
            if (durations != null) {
                for (V2NIMMessageCallDuration messageCallDuration : durations) {
                    JSONObject durationJson = new JSONObject();
                    // Each entry becomes an object with the keys accid and duration, in list
                    // order.
                    durationJson.put("accid", messageCallDuration.getAccountId());
                    durationJson.put("duration", messageCallDuration.getDuration());
                    durationsArray.put(durationJson);
                }
            }
            jsonObject.put("durations", durationsArray);
        } catch (Throwable e) {
            Logger.error("V2NIMMessageCallAttachment", "getRaw exception, e=" + e.getMessage());
        }
        return jsonObject.toString();
    }
}
