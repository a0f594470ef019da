/*
 * Turns the JSON content of a call message into a CallAttachmentImpl holding the call type,
 * channel id, status code and per-account durations. Content that cannot be parsed is logged and
 * wrapped, as the original string, in a RawMessageAttachmentImpl. Any other message type gets
 * null.
 */
package com.netease.nimlib.v2.message.attachment.parser;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;
import com.netease.nimlib.v2.message.MessageAttachmentFactory2;
import com.netease.nimlib.v2.message.attachment.CallAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.RawMessageAttachmentImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallAttachmentParser implements MessageAttachmentFactory2 {
    private static final String KEY_V2_CALL_TYPE = "type";
    private static final String KEY_V2_CALL_CHANNEL_ID = "channelId";
    private static final String KEY_V2_CALL_STATUS_CODE = "status";
    private static final String KEY_V2_CALL_DURATIONS = "durations";

    private static final String KEY_V2_CALL_DURATION_ACCID = "accid";
    private static final String KEY_V2_CALL_DURATION_DURATION = "duration";


    @Override
    public V2NIMMessageAttachment createAttachment(V2NIMMessageType messageType, String content) {
        if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL) {
            // Null means this factory does not handle the type.
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optInt yields 0 when the key is missing, so an absent type or status reads as 0.
            int type = jsonObject.optInt(KEY_V2_CALL_TYPE);
            // has() is checked first so that a missing channelId stays null instead of taking
            // optString's empty-string default.
            String channelId = jsonObject.has(KEY_V2_CALL_CHANNEL_ID) ? jsonObject.optString(KEY_V2_CALL_CHANNEL_ID) : null;
            int status = jsonObject.optInt(KEY_V2_CALL_STATUS_CODE);

            JSONArray array = jsonObject.optJSONArray(KEY_V2_CALL_DURATIONS);
            // Stays null when "durations" is missing or is not an array, while an empty array
            // gives an empty list, so the two cases can be told apart.
            List<V2NIMMessageCallDuration> durations = null;
            if (array != null) {
                durations = new ArrayList<>();

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.optJSONObject(i);
                    // Entries that are not objects are skipped. An object missing its keys still
                    // adds an entry, with an empty accid and a duration of 0.
                    if (object != null) {
                        String accid = object.optString(KEY_V2_CALL_DURATION_ACCID);
                        int duration = object.optInt(KEY_V2_CALL_DURATION_DURATION);
                        durations.add(new V2NIMMessageCallDuration(accid, duration));
                    }
                }
            }
            return new CallAttachmentImpl(type, channelId, status, durations);
        } catch (Throwable e) {
            Logger.logFailure("V2NIMMessageCallAttachmentParser", "fromJson exception, e=" + e.getMessage());
            return new RawMessageAttachmentImpl(content);
        }
    }

}
