package com.netease.nimlib.sdk.v2.chatroom.attachment;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

import java.util.List;

/**
 * 聊天室通知类型模版基类
 */
public interface V2NIMChatroomNotificationAttachment extends V2NIMMessageAttachment {

    /**
     * 获取模版类型
     *
     * @return 模版类型
     */
    V2NIMChatroomMessageNotificationType getType();

    /**
     * 要被操作者的id列表
     *
     * @return 被操作者id列表
     */
    List<String> getTargetIds();


    /**
     * 被操作者 Tag 列表
     *
     * @return 被操作 Tag 列表
     * <p>操作为V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_ENTER、V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_INFO_UPDATED 时只有一个 Tag，其余操作为空列表
     */
    List<String> getTags();

    /**
     * 被操作者新昵称列表
     *
     * @return 被操作者新昵称列表
     */
    List<String> getTargetNicks();


    /**
     * 被操作者 Tag 列表表示的字符串
     *
     * @return 被操作者 Tag 列表表示的字符串
     * <p>操作为V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_ENTER、V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_INFO_UPDATED 时表示当前 Tag，其余操作为被操作者 tag 列表的字符串表现，如 ["a", "b", "c"]
     */
    String getTargetTag();

    /**
     * 操作者id
     *
     * @return 操作者ID
     */
    String getOperatorId();

    /**
     * 操作者昵称
     *
     * @return 操作者昵称
     */
    String getOperatorNick();

    /**
     * 获取通知模板的扩展字段
     *
     * @return 扩展字段
     */
    String getNotificationExtension();

}
