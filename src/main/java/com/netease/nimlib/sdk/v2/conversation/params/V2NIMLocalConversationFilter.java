/*
 * Works like the conversation filter but holds only a type list and a mute flag. The list is
 * mirrored into a HashSet whenever it is assigned, and equals and hashCode use that set. The
 * getter rebuilds the set when the list has entries but the set is empty.
 */
package com.netease.nimlib.sdk.v2.conversation.params;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class V2NIMLocalConversationFilter {
    /** 会话类型，目前支持的类型见 {@link V2NIMConversationType} */
    private List<V2NIMConversationType> conversationTypes = null;
    private boolean ignoreMuted = false;

    //提供去重以及快速判等手段，不对外
    private Set<V2NIMConversationType> conversationTypeSet = null;

    public V2NIMLocalConversationFilter() {
    }

    public V2NIMLocalConversationFilter(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            this.conversationTypeSet = new HashSet<>(conversationTypes);
        }
    }

    /**
     * Delegates to the one-argument constructor first, so the set is built before the mute flag is
     * applied.
     */
    public V2NIMLocalConversationFilter(List<V2NIMConversationType> conversationTypes, boolean ignoreMuted) {
        this (conversationTypes);
        this.ignoreMuted = ignoreMuted;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    public Set<V2NIMConversationType> getConversationTypeSet() {
        // 防止直接 set 的时候没有更新 setSet
        if (CollectionUtils.isNotEmpty(conversationTypes) && CollectionUtils.isEmpty(conversationTypeSet)) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        return conversationTypeSet;
    }

    /**
     * Null clears both the list and the set. Any other list is copied into a fresh set, so later
     * edits to that list are not seen by equals.
     */
    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        this.conversationTypeSet = conversationTypes != null ? new HashSet<>(conversationTypes) : null;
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
        if (!(o instanceof V2NIMLocalConversationFilter)) return false;
        V2NIMLocalConversationFilter filter = (V2NIMLocalConversationFilter) o;

        // [TEAM, TEAM] and [TEAM] compare equal through the set, while a null list and an empty
        // one do not.
        return ignoreMuted == filter.ignoreMuted &&
                Objects.equals(getConversationTypeSet(), filter.getConversationTypeSet());
    }

    @Override
    public int hashCode() {
        return Objects.hash(ignoreMuted, getConversationTypeSet());
    }

    @Override
    public String toString() {
        // The text is prefixed with V2NIMConversationFilter, so this class's output reads like
        // that class's in logs.
        return "V2NIMConversationFilter{" +
                "conversationTypes=" + conversationTypes +
            ", ignoreMuted=" + ignoreMuted +
                '}';
    }
}
