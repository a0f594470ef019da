/*
 * Groups a team read receipt with the lists of accounts that have and have not read the message.
 * The constructor stores the receipt and both lists by reference, and the getters return those
 * same objects, so later changes to the lists show through.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceiptDetail;

import java.util.List;

public class TeamMessageReadReceiptDetailImpl implements V2NIMTeamMessageReadReceiptDetail {

    private V2NIMTeamMessageReadReceipt readReceipt;
    private List<String> readAccountList;
    /**
     * Null lists are accepted and returned as they are.
     */
    private List<String> unreadAccountList;

    public TeamMessageReadReceiptDetailImpl(V2NIMTeamMessageReadReceipt readReceipt, List<String> readAccountList, List<String> unreadAccountList) {
        this.readReceipt = readReceipt;
        this.readAccountList = readAccountList;
        this.unreadAccountList = unreadAccountList;
    }

    @Override
    public V2NIMTeamMessageReadReceipt getReadReceipt() {
        return readReceipt;
    }

    @Override
    public List<String> getReadAccountList() {
        return readAccountList;
    }

    @Override
    public List<String> getUnreadAccountList() {
        return unreadAccountList;
    }
}
