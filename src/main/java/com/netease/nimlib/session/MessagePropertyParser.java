package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;

/**
 * 保存下来的消息属性还原为消息
 */
public class MessagePropertyParser {

    /**
     * 见 {@link MsgBuilder}；不是消息的属性得 null
     */
    public static IMMessageImpl parse(Property property, String account) {
        return MsgBuilder.build(property, account, V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_UNKNOWN);
    }
}
