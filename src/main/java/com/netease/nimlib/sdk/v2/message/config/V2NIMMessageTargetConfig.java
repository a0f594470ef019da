/*
 * Describes which users a message is aimed at, using a receiver id list plus two flags: one for
 * including oneself and one for visibility to new members. setReceiverIds normalizes the list on
 * the way in. isValid and getInvalidMsg then judge the stored, filtered list rather than the
 * caller's original input.
 */
package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class V2NIMMessageTargetConfig implements Serializable {

    /**
     * 接收消息的用户 Id 集合
     */
    private List<String> receiverIds;
    /**
     * 指定接收消息的用户 Id 集合中是否包含自己
     */
    private boolean inclusive = true;
    /**
     * 消息新成员可见
     */
    private boolean newMemberVisible = false;


    public V2NIMMessageTargetConfig() {
    }

    public V2NIMMessageTargetConfig(List<String> receiverIds) {
        setReceiverIds(receiverIds);
    }

    public V2NIMMessageTargetConfig(boolean inclusive, List<String> receiverIds, boolean newMemberVisible) {
        // Delegates to the one-argument constructor, so the receiver list goes through the same
        // filtering as the setter.
        this(receiverIds);
        this.inclusive = inclusive;
        this.newMemberVisible = newMemberVisible;
    }

    public boolean isInclusive() {
        return inclusive;
    }

    public void setInclusive(boolean inclusive) {
        this.inclusive = inclusive;
    }

    public List<String> getReceiverIds() {
        return receiverIds;
    }

    public void setReceiverIds(List<String> receiverIds) {
        // Null or empty input leaves the field null, which getInvalidMsg reports as null rather
        // than as empty.
        if (CollectionUtils.isEmpty(receiverIds)) {
            this.receiverIds = null;
            return;
        }
        this.receiverIds = new ArrayList<>(receiverIds.size());
        // 过滤空值和当前登录账号
        for (String receiverId : receiverIds) {
            // Drops null ids, empty ids and the current account's id, so a list of "a", "", null
            // and self becomes just "a". If every entry is dropped, the field ends up as an empty
            // list, not null.
            if (receiverId != null && !receiverId.isEmpty() && !receiverId.equals(AccountInfo.getAccountId())) {
                this.receiverIds.add(receiverId);
            }
        }
    }

    public boolean isNewMemberVisible() {
        return newMemberVisible;
    }

    public void setNewMemberVisible(boolean newMemberVisible) {
        this.newMemberVisible = newMemberVisible;
    }

    public boolean isValid() {
        return !CollectionUtils.isEmpty(receiverIds);
    }

    /**
     * Returns null exactly when the list has at least one entry, which is when isValid returns
     * true.
     */
    public String getInvalidMsg() {
        if (this.receiverIds == null) {
            return "receiverIds is null";
        } else if (this.receiverIds.isEmpty()) {
            return "receiverIds is empty";
        }
        return null;
    }
}
