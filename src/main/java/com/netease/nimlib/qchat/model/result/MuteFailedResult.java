/*
 * Wraps the list of failure entries from a mute call as a QChatMuteResult; the list is set once in
 * the constructor and returned as given.
 */
package com.netease.nimlib.qchat.model.result;

import com.netease.nimlib.sdk.qchat.model.QChatMuteFailedInfo;
import com.netease.nimlib.sdk.qchat.result.QChatMuteResult;

import java.util.List;

public class MuteFailedResult implements QChatMuteResult {

    private final List<QChatMuteFailedInfo> failedList;

    public MuteFailedResult(List<QChatMuteFailedInfo> failedList) {
        this.failedList = failedList;
    }

    @Override
    public List<QChatMuteFailedInfo> getFailedList() {
        return failedList;
    }
}
