/*
 * Holds the one field a caller may change on a conversation, its server extension string, and
 * controls how that string appears when the object is printed.
 */
package com.netease.nimlib.sdk.v2.conversation.params;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

/**
 * @Description 会话信息更新参数
 */
public class V2NIMConversationUpdate {
    /** 开发者自定义扩展字段 */
    private String serverExtension;



    public V2NIMConversationUpdate(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public V2NIMConversationUpdate() {
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public String toString() {
        // When Logger.isEnabled() is true, the extension is printed as is. Otherwise the result of
        // PrivacyUtil.maskString is printed in its place.
        if (Logger.isEnabled()) {
            return "V2NIMConversationUpdate{" +
                    "serverExtension='" + serverExtension + '\'' +
                    '}';
        } else {
            return "V2NIMConversationUpdate{" +
                    "serverExtension='" + PrivacyUtil.maskString(serverExtension) + '\'' +
                    '}';
        }
    }
}
