/*
 * Reports a revoked message by reference, together with the revoking account, revoke type,
 * postscript and the server and callback extensions.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;

/**
 * 消息撤回通知
 */
public interface V2NIMMessageRevokeNotification {

    /** 被撤回的消息 */
    V2NIMMessageRefer getMessageRefer();

    String getServerExtension();

    /** 撤回者账号 */
    String getRevokeAccountId();

    /** 附言 */
    String getPostscript();

    V2NIMMessageRevokeType getRevokeType();

    /** 第三方回调扩展 */
    String getCallbackExtension();
}
