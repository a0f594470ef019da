/*
 * Declares the server operations of the QChat module: creating, updating, deleting, listing and
 * searching servers, and handling membership through invites, applications, invite codes, kicks,
 * bans and mutes. It also covers member profiles, push settings, subscriptions, visitor access and
 * read marks. Every method takes one param object and returns an InvocationFuture, typed to a
 * matching result class or to Void when the call yields no data. The methods fall into groups by
 * name, such as inviting with accept and reject, applying with accept and reject, ban with unban,
 * and generating an invite code with joining by one.
 */
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatAcceptServerApplyParam;
import com.netease.nimlib.sdk.qchat.param.QChatAcceptServerInviteParam;
import com.netease.nimlib.sdk.qchat.param.QChatApplyServerJoinParam;
import com.netease.nimlib.sdk.qchat.param.QChatBanServerMemberParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatEnterServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatGenerateInviteCodeParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetBannedServerMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetInviteApplyRecordOfSelfParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetInviteApplyRecordOfServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerMuteMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserServerPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatInviteServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatJoinByInviteCodeParam;
import com.netease.nimlib.sdk.qchat.param.QChatKickServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatLeaveServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatLeaveServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatRejectServerApplyParam;
import com.netease.nimlib.sdk.qchat.param.QChatRejectServerInviteParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchServerByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchServerMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatServerMarkReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatServerMuteParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeAllChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatUnbanServerMemberParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMyMemberInfoParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerMemberInfoParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserServerPushConfigParam;
import com.netease.nimlib.sdk.qchat.result.QChatApplyServerJoinResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatEnterServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatGenerateInviteCodeResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetBannedServerMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfSelfResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMuteMemberByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;
import com.netease.nimlib.sdk.qchat.result.QChatInviteServerMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatLeaveServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatMuteResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchServerByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchServerMemberByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatServerMarkReadResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeAllChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMyMemberInfoResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerMemberInfoResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerResult;

/**
 * 圈组服务器服务接口
 */
public interface QChatServerService {

    /**
     * Creation returns QChatCreateServerResult, while deleteServer completes with Void and
     * updateServer returns its own result type.
     */
    InvocationFuture<QChatCreateServerResult> createServer(QChatCreateServerParam param);

    InvocationFuture<Void> deleteServer(QChatDeleteServerParam param);

    InvocationFuture<QChatUpdateServerResult> updateServer(QChatUpdateServerParam param);

    /**
     * Unpaged counterpart of getServersByPage; the two take different param types and return
     * different result types.
     */
    InvocationFuture<QChatGetServersResult> getServers(QChatGetServersParam param);

    InvocationFuture<QChatGetServersByPageResult> getServersByPage(QChatGetServersByPageParam param);

    /**
     * Only the inviting step returns a result object; acceptServerInvite and rejectServerInvite
     * complete with Void.
     */
    InvocationFuture<QChatInviteServerMembersResult> inviteServerMembers(QChatInviteServerMembersParam param);

    InvocationFuture<Void> acceptServerInvite(QChatAcceptServerInviteParam param);

    InvocationFuture<Void> rejectServerInvite(QChatRejectServerInviteParam param);

    /**
     * Mirrors the invite group: applying returns QChatApplyServerJoinResult, while
     * acceptServerApply and rejectServerApply complete with Void.
     */
    InvocationFuture<QChatApplyServerJoinResult> applyServerJoin(QChatApplyServerJoinParam param);

    InvocationFuture<Void> acceptServerApply(QChatAcceptServerApplyParam param);

    InvocationFuture<Void> rejectServerApply(QChatRejectServerApplyParam param);

    /**
     * Kicking and leaving both complete with Void, so no member list or server object comes back.
     */
    InvocationFuture<Void> kickServerMembers(QChatKickServerMembersParam param);

    InvocationFuture<Void> leaveServer(QChatLeaveServerParam param);

    /**
     * The update for one's own entry and the update for another member's entry use separate types,
     * QChatUpdateMyMemberInfoResult and QChatUpdateServerMemberInfoResult.
     */
    InvocationFuture<QChatUpdateMyMemberInfoResult> updateMyMemberInfo(QChatUpdateMyMemberInfoParam param);

    InvocationFuture<QChatUpdateServerMemberInfoResult> updateServerMemberInfo(QChatUpdateServerMemberInfoParam param);

    /**
     * The unpaged and paged member queries are separate calls with separate result types.
     */
    InvocationFuture<QChatGetServerMembersResult> getServerMembers(QChatGetServerMembersParam param);

    InvocationFuture<QChatGetServerMembersByPageResult> getServerMembersByPage(QChatGetServerMembersByPageParam param);

    /**
     * One of three subscribe calls, each with its own result type: this one, subscribeAllChannel
     * and subscribeAsVisitor.
     */
    InvocationFuture<QChatSubscribeServerResult> subscribeServer(QChatSubscribeServerParam param);

    /**
     * Ban and unban complete with Void; the banned list is read page by page through
     * getBannedServerMembersByPage.
     */
    InvocationFuture<Void> banServerMember(QChatBanServerMemberParam param);

    InvocationFuture<Void> unbanServerMember(QChatUnbanServerMemberParam param);

    InvocationFuture<QChatGetBannedServerMembersByPageResult> getBannedServerMembersByPage(QChatGetBannedServerMembersByPageParam param);

    /**
     * The getter's result type is QChatGetUserPushConfigsResult, without Server in its name,
     * though its param type is QChatGetUserServerPushConfigsParam.
     */
    InvocationFuture<Void> updateUserServerPushConfig(QChatUpdateUserServerPushConfigParam param);

    InvocationFuture<QChatGetUserPushConfigsResult> getUserServerPushConfigs(QChatGetUserServerPushConfigsParam param);

    /**
     * Both search calls are paged and return their own result types: this one for servers and
     * searchServerMemberByPage for server members.
     */
    InvocationFuture<QChatSearchServerByPageResult> searchServerByPage(QChatSearchServerByPageParam param);

    InvocationFuture<QChatSearchServerMemberByPageResult> searchServerMemberByPage(QChatSearchServerMemberByPageParam param);

    /**
     * Generating a code returns QChatGenerateInviteCodeResult, while joinByInviteCode completes
     * with Void.
     */
    InvocationFuture<QChatGenerateInviteCodeResult> generateInviteCode(QChatGenerateInviteCodeParam param);

    InvocationFuture<Void> joinByInviteCode(QChatJoinByInviteCodeParam param);

    /**
     * Invite and apply records are fetched per server here and through the Self variant below,
     * each with its own param and result type.
     */
    InvocationFuture<QChatGetInviteApplyRecordOfServerResult> getInviteApplyRecordOfServer( QChatGetInviteApplyRecordOfServerParam param);

    InvocationFuture<QChatGetInviteApplyRecordOfSelfResult> getInviteApplyRecordOfSelf( QChatGetInviteApplyRecordOfSelfParam param);

    InvocationFuture<QChatServerMarkReadResult> markRead(QChatServerMarkReadParam param);

    InvocationFuture<QChatSubscribeAllChannelResult> subscribeAllChannel(QChatSubscribeAllChannelParam param);

    InvocationFuture<QChatSubscribeServerAsVisitorResult> subscribeAsVisitor(QChatSubscribeServerAsVisitorParam param);

    /**
     * Entering and leaving as a visitor each return a result object, as does subscribeAsVisitor.
     */
    InvocationFuture<QChatEnterServerAsVisitorResult> enterAsVisitor(QChatEnterServerAsVisitorParam param);

    InvocationFuture<QChatLeaveServerAsVisitorResult> leaveAsVisitor(QChatLeaveServerAsVisitorParam param);

    /**
     * Returns QChatMuteResult; muted members are listed page by page through getMuteMemberByPage.
     */
    InvocationFuture<QChatMuteResult> mute(QChatServerMuteParam param);

    InvocationFuture<QChatGetServerMuteMemberByPageResult> getMuteMemberByPage(QChatGetServerMuteMemberByPageParam param);

}
