/*
 * Carries one page of message search results: a total count, per-conversation SearchItemImpl
 * entries, a token for the next page and a flag for whether more pages exist. The outer object
 * holds items as the concrete SearchItemImpl type and widens them to V2NIMMessageSearchItem only
 * when getItems is called.
 */
package com.netease.nimlib.v2.message.result.impl;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;

import java.util.List;

public class MessageSearchResultImpl implements V2NIMMessageSearchResult {
    private final int count;
    private final List<SearchItemImpl> items;
    private final String nextPageToken;
    private final boolean moreAvailable;

    /**
     * Chains to the full constructor to produce an empty result: count 0, null items, null token
     * and hasMore false.
     */
    private MessageSearchResultImpl() {
        this(0, null, null, false);
    }

    public MessageSearchResultImpl(int count, List<SearchItemImpl> items, String nextPageToken, boolean moreAvailable) {
        this.count = count;
        this.items = items;
        this.nextPageToken = nextPageToken;
        this.moreAvailable = moreAvailable;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<V2NIMMessageSearchItem> getItems() {
        // Each element is passed through unchanged. The transformer only turns
        // List<SearchItemImpl> into List<V2NIMMessageSearchItem>, because Java generics do not let
        // a List of the narrower type be returned as the wider list type directly.
        return CollectionUtils.transform(items, new CollectionUtils.Transformer<SearchItemImpl, V2NIMMessageSearchItem>() {
            @Override
            public V2NIMMessageSearchItem transform(SearchItemImpl input) {
                return input;
            }
        });
    }

    @Override
    public String getNextPageToken() {
        return nextPageToken;
    }

    @Override
    public boolean hasMore() {
        return moreAvailable;
    }

    @Override
    public String toString() {
        // Items are joined with line breaks so that each conversation's entry prints on its own
        // line.
        return "V2NIMMessageSearchResultImpl{" +
                "count=" + count +
                ", items=" + CollectionUtils.join(items, "\n") +
                ", nextPageToken='" + nextPageToken + '\'' +
                '}';
    }

    /**
     * One conversation's share of the search hits: its id, the matched messages and a count, all
     * fixed at construction.
     */
    public static class SearchItemImpl implements V2NIMMessageSearchItem {
        private final String conversationId;
        private final List<V2NIMMessage> messages;
        private final int count;

        public SearchItemImpl(String conversationId, List<V2NIMMessage> messages, int count) {
            this.conversationId = conversationId;
            this.messages = messages;
            this.count = count;
        }

        @Override
        public String getConversationId() {
            return conversationId;
        }

        @Override
        public List<V2NIMMessage> getMessages() {
            return messages;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            return "V2NIMMessageSearchItemImpl{" +
                    "conversationId='" + conversationId + '\'' +
                    ", messages=" + messages +
                    ", count=" + count +
                    '}';
        }
    }
}
