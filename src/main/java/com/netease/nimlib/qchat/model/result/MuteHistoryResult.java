/*
 * Keeps one page of mute history: a more-pages flag, a cursor, a boxed total that may be null, and
 * the history entries, all set only in the constructor.
 */
package com.netease.nimlib.qchat.model.result;

import com.netease.nimlib.sdk.qchat.model.QChatMuteHistoryInfo;

import java.util.List;

public class MuteHistoryResult {
    private boolean hasMore;
    private String cursor;
    private Integer total;
    private List<QChatMuteHistoryInfo> histories;

    public MuteHistoryResult(boolean hasMore, String cursor, Integer total, List<QChatMuteHistoryInfo> histories) {
        this.hasMore = hasMore;
        this.cursor = cursor;
        this.total = total;
        this.histories = histories;
    }
}
