/*
 * Handles team message read receipts. filterMessages picks the messages that qualify for a receipt
 * query. fetchAckDetail sends one detail request, filters the read and unread account lists
 * through keep, and completes the responder with the filtered lists and their counts. Any reply
 * that fails isHttpOk or is not a TeamMsgAckDetailResponse instead completes the responder with
 * its status code.
 */
package com.netease.nimlib.biz.sender;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.TeamMsgAckDetailResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.team.FetchTeamMsgAckDetailRequest;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.TeamMessageReadReceiptDetailImpl;
import com.netease.nimlib.v2.message.impl.TeamMessageReadReceiptImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 群消息已读回执的查询
 */
public class TeamReceiptSender {

    /**
     * 只有自己发出、需要已读回执、已有服务端 id 的群（含超大群）消息才有已读数
     */
    public static List<ReceiptMessage> filterMessages(List<ReceiptMessage> messages) {
        // A fresh list is returned even for null input, so callers always get a non-null result.
        List<ReceiptMessage> result = new ArrayList<>();
        if (messages == null) {
            return result;
        }
        for (ReceiptMessage message : messages) {
            SessionTypeEnum type = message.getConversationTypeV1();
            // All four tests must pass. For example, a Team message needing an ack with server id
            // 0 is dropped by the server id test, even when the current account sent it.
            if ((type == SessionTypeEnum.Team || type == SessionTypeEnum.SUPER_TEAM) && message.needMsgAck()
                    && message.getServerIdV1() > 0 && TextUtils.equals(message.getSenderId(), AccountInfo.getAccount())) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * 查询一条群消息的已读、未读帐号
     *
     * @param all   是否返回全部帐号；false 时只返回 users 中的帐号
     * @param users 关心的帐号
     * @param v2    结果是否用 V2 模型
     */
    public static void fetchAckDetail(final Responder responder, final MessageImpl message, final boolean all, final Set<String> users, boolean v2) {
        // The message is identified by both its server id string and its numeric server id.
        FetchTeamMsgAckDetailRequest request = new FetchTeamMsgAckDetailRequest(message.getServerIdString(), message.getServerIdV1(), true);
        // The v2 flag is passed on to the request before sending.
        request.setV2(v2);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // Both a failed status and an unexpected reply type take the error branch, and
                // each ends the responder with the reply's status code.
                if (!response.isHttpOk() || !(response instanceof TeamMsgAckDetailResponse)) {
                    responder.setErrorCode(response.getStatusCode()).complete();
                    return;
                }
                TeamMsgAckDetailResponse detail = (TeamMsgAckDetailResponse) response;
                // Both lists are filtered the same way, so read and unread always follow the same
                // all/users rule.
                List<String> read = keep(detail.getAckAccounts(), all, users);
                List<String> unread = keep(detail.getUnAckAccounts(), all, users);
                // The counts are the sizes of the filtered lists. For example, ack accounts
                // [a,b,c] with all false and users {b,x} give read [b] and a read count of 1, not
                // 3.
                TeamMessageReadReceiptImpl receipt = new TeamMessageReadReceiptImpl(message.getConversationId(),
                        message.getMessageServerId(), message.getMessageClientId(), read.size(), unread.size(), null);
                responder.setResult(new TeamMessageReadReceiptDetailImpl(receipt, read, unread)).complete();
            }
        });
    }

    /**
     * Keeps each account when all is true, or when users contains it. Order and duplicates from
     * the input are preserved.
     */
    private static List<String> keep(List<String> accounts, boolean all, Set<String> users) {
        List<String> result = new ArrayList<>();
        // A null account list yields an empty list, which makes the count 0.
        if (accounts == null) {
            return result;
        }
        for (String account : accounts) {
            // With all false and users null, nothing is kept.
            if (all || (users != null && users.contains(account))) {
                result.add(account);
            }
        }
        return result;
    }
}
