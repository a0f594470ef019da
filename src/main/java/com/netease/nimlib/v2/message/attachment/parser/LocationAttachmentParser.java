/*
 * Decodes a location message's JSON content into a LocationAttachmentImpl of latitude, longitude
 * and title. When parsing throws, it falls back to a RawMessageAttachmentImpl of the original
 * content. Other message types return null.
 */
package com.netease.nimlib.v2.message.attachment.parser;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.message.MessageAttachmentFactory2;
import com.netease.nimlib.v2.message.attachment.LocationAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.RawMessageAttachmentImpl;

import org.json.JSONObject;

public class LocationAttachmentParser implements MessageAttachmentFactory2 {

    @Override
    public V2NIMMessageAttachment createAttachment(V2NIMMessageType messageType, String content) {
        if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            // A missing "lat" or "lng" gives 0.0, and a missing title gives null. A present
            // coordinate that getDouble cannot read as a number throws and leads to the raw
            // fallback.
            double lat = 0.0;
            if (jsonObject.has("lat")) {
                lat = jsonObject.getDouble("lat");
            }
            double lng = 0.0;
            if (jsonObject.has("lng")) {
                lng = jsonObject.getDouble("lng");
            }
            String title = null;
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            return new LocationAttachmentImpl(lat, lng, title);
        } catch (Throwable t) {
            Logger.e("V2NIMMessageLocationAttachmentParser", "parser error", t);
            return new RawMessageAttachmentImpl(content);
        }
    }
}
