/*
 * Singleton that corrects the attachment status of messages read from the database, checking them
 * against this process's upload task cache.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;

/**
 * 库中读出的消息与进程内状态的合并
 */
public class MsgSessionManager {

    private static final MsgSessionManager instance = new MsgSessionManager();

    public static MsgSessionManager getInstance() {
        return instance;
    }

    /**
     * 库中标为附件传输中、而本进程没有它的上传任务的消息，上传已中断（例如进程被杀），按传输失败返回
     */
    public IMMessageImpl resolveMessage(IMMessageImpl message) {
        // The upload task cache is looked up by the message uuid. The message is changed in place
        // and returned; null and non-transferring messages come back unchanged.
        if (message != null && message.getAttachStatus() == AttachStatusEnum.transferring
                && UploadTaskCache.getInstance().getUploadTask(message.getUuid()) == null) {
            message.setAttachStatus(AttachStatusEnum.fail);
        }
        return message;
    }
}
