/*
 * Declares read-only accessors for a message's id, client type, quick-comment update time,
 * direction, status and AI error code.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public interface V2NIMMessageInner {

  long getMessageId();

  int getV1FromClientType();

  long getQuickCommentUpdateTime();

  MsgDirectionEnum getV1Direct();

  MsgStatusEnum getV1Status();
  
  int getAIMessageErrorCode();

}
