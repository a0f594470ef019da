/*
 * One page of a conversation query: the list, the offset and whether the query has finished. All
 * fields are set through setters after construction. toString prints the full conversations only
 * when full-list logging is on, and otherwise prints just their ids.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.log.LogSwitch;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationResultImpl implements V2NIMConversationResult {

    private long offset;
    private boolean finished;
    private List<V2NIMConversation> conversationList;

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public List<V2NIMConversation> getConversationList() {
        return conversationList;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setConversationList(List<V2NIMConversation> conversationList) {
        // Stores the caller's list by reference, without copying it.
        this.conversationList = conversationList;
    }

    @Override
    public String toString() {
        if (LogSwitch.isPrintFullList()) {
            return "V2NIMConversationResultImpl{" +
                    "offset=" + offset +
                    ", finished=" + finished +
                    ", conversationList=" + conversationList +
                    '}';
        } else {
            // Maps each conversation to its id to keep log lines short; for example, a page of
            // three conversations prints as a list of three id strings.
            ArrayList<String> dataTemp = CollectionUtils.map(conversationList, V2NIMConversation::getConversationId);
            return "V2NIMConversationResultImpl{" +
                    "offset=" + offset +
                    ", finished=" + finished +
                    ", conversationList=" + dataTemp +
                    '}';
        }
    }
}
