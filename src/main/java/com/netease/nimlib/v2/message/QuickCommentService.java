/*
 * A stateless static facade for quick comments. Each method writes one log line with null-safe
 * summaries of its inputs, then hands the same responder and arguments to a MessageSender2 method.
 * Adding uses a full message, removing uses only a message reference, and the list query takes a
 * batch of messages.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.transaction.Responder;

import java.util.List;

/**
 * 消息快捷评论：添加（会话类服务命令 3）、删除（命令 4）、按消息查询（命令 7）。
 * <p>
 * 参数检查与封包由 {@link MessageSender2} 完成，检查不过时已回复参数错误。添加与删除的回包只有结果码，
 * 成功即回复；查询的回包由 QuickCommentListHandler 整理成按消息客户端 id 分组的评论后回复。
 */
public class QuickCommentService {

    private static final String TAG = "QuickCommentService";

    /**
     * @param index           评论的索引（大于 0）
     * @param serverExtension 评论的文案
     */
    public static void addQuickComment(Responder responder, V2NIMMessage message, long index, String serverExtension,
                                       V2NIMMessageQuickCommentPushConfig pushConfig) {
        // The log guards a null message so that the null still reaches MessageSender2's parameter
        // check instead of failing here.
        Logger.info(TAG, "addQuickComment index = " + index + ", message = " + (message == null ? null : message.getMessageClientId()));
        MessageSender2.sendQuickComment(responder, message, index, serverExtension, pushConfig);
    }

    public static void removeQuickComment(Responder responder, V2NIMMessageRefer messageRefer, long index, String serverExtension) {
        Logger.info(TAG, "removeQuickComment index = " + index + ", message = " + (messageRefer == null ? null : messageRefer.getMessageClientId()));
        MessageSender2.sendQuickCommentRefer(responder, messageRefer, index, serverExtension);
    }

    public static void getQuickCommentList(Responder responder, List<V2NIMMessage> messages) {
        // A null list logs as size 0 and is still passed on unchanged.
        Logger.info(TAG, "getQuickCommentList size = " + (messages == null ? 0 : messages.size()));
        MessageSender2.sendMessageList(responder, messages);
    }
}
