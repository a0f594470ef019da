package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

import java.io.Serializable;

/**
 * 邀请申请记录的附加数据，按记录类型转成对应的子接口读取
 */
public interface QChatInviteApplyRecordData extends Serializable {
}
