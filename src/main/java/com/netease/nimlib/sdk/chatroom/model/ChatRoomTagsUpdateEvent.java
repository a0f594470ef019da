/*
 * Read-only view of a room id and that room's updated tag list.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.List;

/**
 * 自己在聊天室中的标签被更新
 */
public interface ChatRoomTagsUpdateEvent extends Serializable {

    String getRoomId();

    List<String> getTags();
}
