/*
 * Carries a list of local conversations together with an offset value and a finished flag. All
 * three are filled through setters and start as 0, false and null.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult;

import java.util.ArrayList;
import java.util.List;

public class LocalConversationResultImpl implements V2NIMLocalConversationResult {

    private long offset;

    private boolean finished;

    /**
     * The setter stores the list as given without copying it, so later changes to the caller's
     * list show through the getter.
     */
    private List<V2NIMLocalConversation> conversationList;

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public List<V2NIMLocalConversation> getConversationList() {
        return conversationList;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setConversationList(List<V2NIMLocalConversation> conversationList) {
        this.conversationList = conversationList;
    }

    @Override
    public String toString() {
        // Verbose logging prints each conversation's own toString. Otherwise the list is mapped
        // through getConversationId so that only conversation ids appear in the output.
        if (Logger.isVerboseLogEnabled()) {
            return "V2NIMLocalConversationResultImpl{" +
                    "offset=" + offset +
                    ", finished=" + finished +
                    ", conversationList=" + conversationList +
                    '}';
        } else {
            ArrayList<String> infoList = CollectionUtils.transform(conversationList,
                    V2NIMLocalConversation::getConversationId);
            return "V2NIMLocalConversationResultImpl{" +
                    "offset=" + offset +
                    ", finished=" + finished +
                    ", conversationList=" + infoList +
                    '}';
        }
    }
}
