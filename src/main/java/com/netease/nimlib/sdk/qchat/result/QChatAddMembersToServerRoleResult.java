/*
 * Reports a batch add of members to a server role as two account-id lists, one for successes and
 * one for failures, both fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 把成员加入服务器身份组的结果
 */
public class QChatAddMembersToServerRoleResult implements Serializable {

    private final List<String> successAccids;

    private final List<String> failedAccids;

    public QChatAddMembersToServerRoleResult(List<String> successAccids, List<String> failedAccids) {
        this.successAccids = successAccids;
        // Both lists are stored as the references given, so the producer and this result share
        // them; either can be null if null was passed.
        this.failedAccids = failedAccids;
    }

    public List<String> getSuccessAccids() {
        return successAccids;
    }

    public List<String> getFailedAccids() {
        return failedAccids;
    }

    @Override
    public String toString() {
        return "QChatAddMembersToServerRoleResult{" +
                "successAccids=" + successAccids +
                ", failedAccids=" + failedAccids +
                '}';
    }
}
