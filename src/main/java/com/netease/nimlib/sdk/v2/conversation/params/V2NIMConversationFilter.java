/*
 * Describes a conversation filter by type list, group id and mute flag, and gives it value
 * equality. Every path that assigns the list also builds a HashSet copy of it. equals and hashCode
 * read that set through getConversationTypeSet, so the order of the list and any duplicates in it
 * do not matter. isValid and getInvalidMsg apply the same test: at least one of the three criteria
 * must be set.
 */
package com.netease.nimlib.sdk.v2.conversation.params;

import android.text.TextUtils;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * @Description 会话过滤选项
 */
public class V2NIMConversationFilter {
    /** 会话类型，目前支持的类型见 {@link V2NIMConversationType} */
    private List<V2NIMConversationType> conversationTypes = null;
    private String conversationGroupId = null;
    private boolean ignoreMuted = false;

    //提供去重以及快速判等手段，不对外
    private Set<V2NIMConversationType> conversationTypeSet = null;

    public V2NIMConversationFilter() {
    }

    /**
     * The set is a snapshot. Later changes to the passed list are not seen by equals unless the
     * set is empty and gets rebuilt.
     */
    public V2NIMConversationFilter(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            this.conversationTypeSet = new HashSet<>(conversationTypes);
        }
    }

    public V2NIMConversationFilter(List<V2NIMConversationType> conversationTypes, String conversationGroupId) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            this.conversationTypeSet = new HashSet<>(conversationTypes);
        }
        this.conversationGroupId = conversationGroupId;
    }

    public V2NIMConversationFilter(List<V2NIMConversationType> conversationTypes, String conversationGroupId, boolean ignoreMuted) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            this.conversationTypeSet = new HashSet<>(conversationTypes);
        }
        this.conversationGroupId = conversationGroupId;
        this.ignoreMuted = ignoreMuted;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    /**
     * Rebuilds the set only when the list has entries and the set is null or empty. A null list
     * returns null, while an empty list passed to a constructor or setter returns an empty set.
     */
    public Set<V2NIMConversationType> getConversationTypeSet() {
        // 防止直接 set 的时候没有更新 setSet
        if (CollectionUtils.isNotEmpty(conversationTypes) && CollectionUtils.isEmpty(conversationTypeSet)) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        return conversationTypeSet;
    }

    /**
     * Assigning null clears both the list and the set, which keeps them in step.
     */
    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        this.conversationTypeSet = conversationTypes != null ? new HashSet<>(conversationTypes) : null;
    }

    public String getConversationGroupId() {
        return conversationGroupId;
    }

    public void setConversationGroupId(String conversationGroupId) {
        this.conversationGroupId = conversationGroupId;
    }

    public boolean isIgnoreMuted() {
        return ignoreMuted;
    }

    public void setIgnoreMuted(boolean ignoreMuted) {
        this.ignoreMuted = ignoreMuted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof V2NIMConversationFilter)) return false;
        V2NIMConversationFilter filter = (V2NIMConversationFilter) o;

        // Types [P2P, TEAM, P2P] equal [TEAM, P2P] because both give the set {P2P, TEAM}. A null
        // list and an empty list differ, since null is compared with an empty set.
        return ignoreMuted == filter.ignoreMuted &&
                Objects.equals(conversationGroupId, filter.conversationGroupId) &&
                Objects.equals(getConversationTypeSet(), filter.getConversationTypeSet());
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal filters get equal hashes.
        return Objects.hash(conversationGroupId, ignoreMuted, getConversationTypeSet());
    }
    @Override
    public String toString() {
        return "V2NIMConversationFilter{" +
                "conversationTypes=" + conversationTypes +
                ", conversationGroupId='" + conversationGroupId + '\'' +
                ", ignoreMuted=" + ignoreMuted +
                '}';
    }


    /**
     * Returns true when any criterion is set. TextUtils.isEmpty treats a null group id and a
     * zero-length one alike.
     */
    public boolean isValid() {
        return !CollectionUtils.isEmpty(conversationTypes) ||
            !TextUtils.isEmpty(conversationGroupId)||
            ignoreMuted;
    }

    /**
     * Returns the message exactly when isValid is false, and null otherwise, so callers can use
     * either test.
     */
    public String getInvalidMsg() {
        if (CollectionUtils.isEmpty(conversationTypes) &&
            TextUtils.isEmpty(conversationGroupId) &&
            !ignoreMuted) {
            return "conversationTypes and conversationGroupId and ignoreMuted are all empty";
        }
        return null;
    }
}
