/*
 * Tells whether a message type is text or tips, answering false for null instead of throwing.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

public class MessageTypeChecker {

    public static boolean isTextOrTips(V2NIMMessageType messageType){
        if (messageType == null) {
            return false;
        }
        return messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT || messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS;
    }
}
