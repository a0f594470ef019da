/*
 * Converts messages between the two API generations by casting to the SDK's own implementation
 * classes and handing them to MessageConverter.
 */
package com.netease.nimlib.sdk.v2.utils;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;

public class DataStructureConverter {

    /**
     * V2 convert to V1
     */
    public static IMMessage messageConvertToV1(V2NIMMessage message) {
        // instanceof is false for null and for any other implementation, so both cases return null
        // instead of throwing; the same holds in messageConvertToV2.
        if (!(message instanceof MessageImpl)) {
            return null;
        }
        return MessageConverter.toIMMessage((MessageImpl) message);
    }

    /**
     * V1 convert to V2
     */
    public static V2NIMMessage messageConvertToV2(IMMessage message) {
        if (!(message instanceof IMMessageImpl)) {
            return null;
        }
        return MessageConverter.toV2Message((IMMessageImpl) message);
    }

}
