/*
 * Implements the server-level QChat operations (creating and editing servers, invites and join
 * applications, member info, bans, mutes, push settings, search, subscriptions and visitor mode)
 * by turning each param object into a request and handing it to the inherited sendRequest. Many
 * methods first check the param (null, isValid(), a negative limit or a missing requestId); on
 * failure they report code 414 through a fresh responder and stop, so no request is sent. Richer
 * params are encoded by static QChatProtocolTransfer encoders, while simpler ones pass their
 * fields straight to request constructors. When the SDK config enables auto subscribe, both
 * subscribe methods refuse message-related types with code 403. Only getMuteMemberByPage sends
 * through the active QChatCore with its own callback, decoding the paged reply itself and
 * completing the responder it created up front; every method returns null.
 */
package com.netease.nimlib.qchat.channel;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.qchat.model.result.ServerMuteMemberPage;
import com.netease.nimlib.qchat.task.RequestCallback2;
import com.netease.nimlib.qchat.dispatch.request.QChatAcceptServerApplyRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatAcceptServerInviteRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatApplyServerJoinRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatCreateServerRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatDeleteServerRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetBannedServerMembersByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGenerateInviteCodeRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetInviteApplyRecordOfSelfRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetInviteApplyRecordOfServerRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetServerMembersByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetServerMembersRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetServerMuteMemberByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetServersByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetServersRequest;
import com.netease.nimlib.qchat.request.QChatGetUserPushConfigsRequest;
import com.netease.nimlib.qchat.request.QChatInviteServerMembersRequest;
import com.netease.nimlib.qchat.request.QChatJoinServerByInviteCodeRequest;
import com.netease.nimlib.qchat.request.QChatKickServerMembersRequest;
import com.netease.nimlib.qchat.request.QChatLeaveServerAsVisitorRequest;
import com.netease.nimlib.qchat.request.QChatLeaveServerRequest;
import com.netease.nimlib.qchat.request.QChatMuteRequest;
import com.netease.nimlib.qchat.request.QChatRejectServerApplyRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatRejectServerInviteRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatSearchServerByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatSearchServerMemberByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatServerMarkReadRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatSubscribeAllChannelRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatUpdateMyMemberInfoRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatUpdateServerMemberBanRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatUpdateServerMemberInfoRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatUpdateServerRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatUpdateUserServerPushConfigRequest;
import com.netease.nimlib.qchat.protocol.request.QChatEnterServerAsVisitorRequest;
import com.netease.nimlib.qchat.request.SubscribeServerAsVisitorRequest;
import com.netease.nimlib.qchat.request.SubscribeServerRequest;
import com.netease.nimlib.qchat.response.MuteMemberByPageResponse;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.model.QChatMuteServerMemberInfo;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器服务对应的实现类。
 */
public class QChatServerServiceImpl extends QChatBaseService implements QChatServerService {

    @Override
    public InvocationFuture<QChatCreateServerResult> createServer(QChatCreateServerParam param) {
        // The encoder builds the request body from the whole param, while the anti-spam config
        // goes to the request as its own constructor argument; param is dereferenced with no null
        // check, so a null param throws NullPointerException here.
        Property reader = QChatProtocolTransfer.encodeCreateServer(param);
        sendRequest(new QChatCreateServerRequest(param.getAntiSpamConfig(), reader));
        return null;
    }

    @Override
    public InvocationFuture<Void> deleteServer(QChatDeleteServerParam param) {
        // Only the server id is sent; as in the other methods without a guard, a null param throws
        // before any request is built.
        sendRequest(new QChatDeleteServerRequest(param.getServerId()));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateServerResult> updateServer(QChatUpdateServerParam param) {
        // Same shape as createServer: the anti-spam config is a separate constructor argument
        // beside the encoded Property.
        sendRequest(new QChatUpdateServerRequest(param.getAntiSpamConfig(), QChatProtocolTransfer.encodeUpdateServer(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetServersResult> getServers(QChatGetServersParam param) {
        // The id list is passed as given, with no size or null check in this method.
        sendRequest(new QChatGetServersRequest(param.getServerIds()));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetServersByPageResult> getServersByPage(QChatGetServersByPageParam param) {
        // The null check must come first because the next step reads the limit from param.
        if (param == null) {
            fail(createResponder(), 414);
            return null;
        }
        // The limit is nullable and only a negative value is rejected: null and 0 both pass, while
        // -1 fails with 414 and sends nothing.
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            fail(createResponder(), 414);
            return null;
        }
        // getLimit() is read again here and is the same value that was checked above.
        sendRequest(new QChatGetServersByPageRequest(param.getTimeTag(), param.getLimit()));
        return null;
    }

    @Override
    public InvocationFuture<QChatInviteServerMembersResult> inviteServerMembers(QChatInviteServerMembersParam param) {
        // Options start empty and get tag 1 only when a ttl is given, so a null ttl sends an empty
        // Property rather than failing.
        Property options = new Property();
        if (param.getTtl() != null) {
            options.putLong(1, param.getTtl());
        }
        sendRequest(new QChatInviteServerMembersRequest(param.getServerId(),
                param.getAccids(), param.getPostscript(), options));
        return null;
    }

    @Override
    public InvocationFuture<Void> acceptServerInvite(QChatAcceptServerInviteParam param) {
        // Only requestId is checked; it is unboxed by putLong below, so without this guard a null
        // id would throw NullPointerException instead of failing with 414.
        Long requestId = param.getRequestId();
        if (requestId == null) {
            fail(createResponder(), 414);
            return null;
        }
        // The request id travels in a Property under tag 1, the same layout the reject and
        // apply-accept methods use.
        Property packetReader = new Property();
        packetReader.putLong(1, requestId);
        sendRequest(new QChatAcceptServerInviteRequest(param.getServerId(), param.getAccid(), packetReader));
        return null;
    }

    @Override
    public InvocationFuture<Void> rejectServerInvite(QChatRejectServerInviteParam param) {
        // Same guard as acceptServerInvite: a null requestId fails with 414 before the Property is
        // built.
        Long requestId = param.getRequestId();
        if (requestId == null) {
            fail(createResponder(), 414);
            return null;
        }
        Property packetReader = new Property();
        packetReader.putLong(1, requestId);
        // Unlike the accept path, the reject request also carries the postscript.
        sendRequest(new QChatRejectServerInviteRequest(param.getServerId(), param.getAccid(),
                param.getPostscript(), packetReader));
        return null;
    }

    @Override
    public InvocationFuture<QChatApplyServerJoinResult> applyServerJoin(QChatApplyServerJoinParam param) {
        // As in inviteServerMembers, tag 1 is written only when a ttl is present.
        Property packetReader = new Property();
        if (param.getTtl() != null) {
            packetReader.putLong(1, param.getTtl());
        }
        sendRequest(new QChatApplyServerJoinRequest(param.getServerId(),
                param.getPostscript(), packetReader));
        return null;
    }

    @Override
    public InvocationFuture<Void> acceptServerApply(QChatAcceptServerApplyParam param) {
        // A null requestId fails with 414 here; serverId and accid are passed on without checks.
        Long requestId = param.getRequestId();
        if (requestId == null) {
            fail(createResponder(), 414);
            return null;
        }
        Property packetReader = new Property();
        packetReader.putLong(1, requestId);
        sendRequest(new QChatAcceptServerApplyRequest(param.getServerId(), param.getAccid(), packetReader));
        return null;
    }

    @Override
    public InvocationFuture<Void> rejectServerApply(QChatRejectServerApplyParam param) {
        // Mirrors acceptServerApply, adding the postscript to the request.
        Long requestId = param.getRequestId();
        if (requestId == null) {
            fail(createResponder(), 414);
            return null;
        }
        Property packetReader = new Property();
        packetReader.putLong(1, requestId);
        sendRequest(new QChatRejectServerApplyRequest(param.getServerId(), param.getAccid(),
                param.getPostscript(), packetReader));
        return null;
    }

    @Override
    public InvocationFuture<Void> kickServerMembers(QChatKickServerMembersParam param) {
        // Server id and account list go to the request unchecked.
        sendRequest(new QChatKickServerMembersRequest(param.getServerId(), param.getAccids()));
        return null;
    }

    @Override
    public InvocationFuture<Void> leaveServer(QChatLeaveServerParam param) {
        sendRequest(new QChatLeaveServerRequest(param.getServerId()));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateMyMemberInfoResult> updateMyMemberInfo(QChatUpdateMyMemberInfoParam param) {
        // The encoder builds the body from the param, and the anti-spam config is passed beside
        // it.
        sendRequest(new QChatUpdateMyMemberInfoRequest(param.getAntiSpamConfig(), QChatProtocolTransfer.encodeUpdateMyMemberInfo(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateServerMemberInfoResult> updateServerMemberInfo(QChatUpdateServerMemberInfoParam param) {
        // Same pattern as updateMyMemberInfo, with a different encoder for editing another member.
        sendRequest(new QChatUpdateServerMemberInfoRequest(param.getAntiSpamConfig(), QChatProtocolTransfer.encodeUpdateServerMemberInfo(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetServerMembersResult> getServerMembers(QChatGetServerMembersParam param) {
        // The server/account pair list is passed straight to the request constructor.
        sendRequest(new QChatGetServerMembersRequest(param.getServerIdAccidPairList()));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetServerMembersByPageResult> getServerMembersByPage(QChatGetServerMembersByPageParam param) {
        // Same checks as getServersByPage: null param or a negative limit fails with 414; a null
        // limit passes.
        if (param == null) {
            fail(createResponder(), 414);
            return null;
        }
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            fail(createResponder(), 414);
            return null;
        }
        sendRequest(new QChatGetServerMembersByPageRequest(param.getServerId(),
                param.getTimeTag(), param.getLimit()));
        return null;
    }

    @Override
    public InvocationFuture<QChatSubscribeServerResult> subscribeServer(QChatSubscribeServerParam param) {
        if (param == null) {
            fail(createResponder(), 414);
            return null;
        }
        // The config flag is read on every call, so the restriction follows the current config.
        if (SdkConfig.getConfig().qchatAutoSubscribe) {
            // 自动订阅模式下，不允许手动订阅以下类型
            switch (param.getType()) {
                // Only these four types are refused; any other type falls to default and is sent
                // normally.
                case CHANNEL_MSG:
                case CHANNEL_MSG_UNREAD_COUNT:
                case CHANNEL_MSG_UNREAD_STATUS:
                case SERVER_MSG:
                    // The refusal is dispatched with code 403 directly on a new responder, and no
                    // request is sent.
                    createResponder().applyCode(403).dispatch();
                    Logger.w(String.format("subscribe server failed, manual subscribe is not allowed in auto subscribe mode. type: %s, operateType: %s, server amount: %s",
                            param.getType(), param.getOperateType(), CollectionUtils.size(param.getServerIds())));
                    return null;
                default:
                    break;
            }
        }
        // Reached when auto subscribe is off or the type is not one of the four refused above.
        sendRequest(new SubscribeServerRequest(param.getType(), param.getOperateType(), param.getServerIds()));
        return null;
    }

    @Override
    public InvocationFuture<Void> banServerMember(QChatBanServerMemberParam param) {
        // Short-circuit evaluation means isValid() is only called on a non-null param; the log
        // line then prints the param, which may be null.
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("banServerMember with invalid param: " + param);
            return null;
        }
        // Ban and unban build the same request class; the encoder is overloaded by param type.
        sendRequest(new QChatUpdateServerMemberBanRequest(QChatProtocolTransfer.encodeUpdateServerMemberBan(param)));
        return null;
    }

    @Override
    public InvocationFuture<Void> unbanServerMember(QChatUnbanServerMemberParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("unbanServerMember with invalid param: " + param);
            return null;
        }
        // Shares the request class with banServerMember; only the encoded content differs.
        sendRequest(new QChatUpdateServerMemberBanRequest(QChatProtocolTransfer.encodeUpdateServerMemberBan(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetBannedServerMembersByPageResult> getBannedServerMembersByPage(QChatGetBannedServerMembersByPageParam param) {
        if (param == null) {
            fail(createResponder(), 414);
            return null;
        }
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            fail(createResponder(), 414);
            return null;
        }
        // Uses the already-checked local limit, which may still be null.
        sendRequest(new QChatGetBannedServerMembersByPageRequest(param.getServerId(), param.getTimeTag(), limit));
        return null;
    }

    @Override
    public InvocationFuture<Void> updateUserServerPushConfig(QChatUpdateUserServerPushConfigParam param) {
        // A null or invalid param fails with 414 and is logged as an error before anything is
        // encoded.
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("updateUserServerPushConfig with invalid param: " + param);
            return null;
        }
        sendRequest(new QChatUpdateUserServerPushConfigRequest(QChatProtocolTransfer.encodeUpdateUserPushConfig(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetUserPushConfigsResult> getUserServerPushConfigs(QChatGetUserServerPushConfigsParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("getUserServerPushConfigs with invalid param: " + param);
            return null;
        }
        // Encoding happens only after validation, so the encoder never sees a null param.
        sendRequest(new QChatGetUserPushConfigsRequest(QChatProtocolTransfer.encodeGetUserServerPushConfigs(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatSearchServerByPageResult> searchServerByPage(QChatSearchServerByPageParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("searchServerByPage with invalid param: " + param);
            return null;
        }
        // Same validate, encode, send order as the other search and push-config methods.
        sendRequest(new QChatSearchServerByPageRequest(QChatProtocolTransfer.encodeSearchServerByPage(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatSearchServerMemberByPageResult> searchServerMemberByPage(QChatSearchServerMemberByPageParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("searchServerMemberByPage with invalid param: " + param);
            return null;
        }
        // Member search follows the server search flow with its own encoder and request.
        sendRequest(new QChatSearchServerMemberByPageRequest(QChatProtocolTransfer.encodeSearchServerMemberByPage(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGenerateInviteCodeResult> generateInviteCode(QChatGenerateInviteCodeParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("generateInviteCode with invalid param: " + param);
            return null;
        }
        // Sent only after isValid() passes; the generated code comes back through the request
        // result.
        sendRequest(new QChatGenerateInviteCodeRequest(QChatProtocolTransfer.encodeGenerateInviteCode(param)));
        return null;
    }

    @Override
    public InvocationFuture<Void> joinByInviteCode(QChatJoinByInviteCodeParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            // The log tag reads joinServerByInviteCode, not the method name, which matters when
            // searching logs.
            Logger.e("joinServerByInviteCode with invalid param: " + param);
            return null;
        }
        sendRequest(new QChatJoinServerByInviteCodeRequest(QChatProtocolTransfer.encodeJoinByInviteCode(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetInviteApplyRecordOfServerResult> getInviteApplyRecordOfServer(
            QChatGetInviteApplyRecordOfServerParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("getInviteApplyHistoryByServer with invalid param: " + param);
            return null;
        }
        sendRequest(new QChatGetInviteApplyRecordOfServerRequest(QChatProtocolTransfer.encodeGetInviteApplyRecordOfServer(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetInviteApplyRecordOfSelfResult> getInviteApplyRecordOfSelf(
            QChatGetInviteApplyRecordOfSelfParam param) {
        // Unlike its neighbours, this failure path writes no log line.
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            return null;
        }
        sendRequest(new QChatGetInviteApplyRecordOfSelfRequest(QChatProtocolTransfer.encodeGetInviteApplyRecordOfSelf(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatServerMarkReadResult> markRead(QChatServerMarkReadParam param) {
        // No validation here; the server id list goes straight into the request.
        sendRequest(new QChatServerMarkReadRequest(param.getServerIds()));
        return null;
    }

    @Override
    public InvocationFuture<QChatSubscribeAllChannelResult> subscribeAllChannel(QChatSubscribeAllChannelParam param) {
        // Validation runs before the auto-subscribe check, so an invalid param gets 414 even when
        // its type would also be refused; the log is a warning, not an error.
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.w("subscribeAllChannel with invalid param: " + param);
            return null;
        }
        // Same auto-subscribe rule as subscribeServer, applied to the all-channel subscription.
        if (SdkConfig.getConfig().qchatAutoSubscribe) {
            // 自动订阅模式下，不允许手动订阅以下类型
            switch (param.getType()) {
                case CHANNEL_MSG:
                case CHANNEL_MSG_UNREAD_COUNT:
                case CHANNEL_MSG_UNREAD_STATUS:
                case SERVER_MSG:
                    // Refused types are answered with 403 and no request is sent; unlike
                    // subscribeServer the log omits the operate type.
                    createResponder().applyCode(403).dispatch();
                    Logger.w(String.format("subscribe server failed, manual subscribe is not allowed in auto subscribe mode. type: %s, server amount: %s",
                            param.getType(), CollectionUtils.size(param.getServerIds())));
                    return null;
                default:
                    break;
            }
        }
        // Reached for valid params when auto subscribe is off or the type is allowed.
        sendRequest(new QChatSubscribeAllChannelRequest(param.getType(), param.getServerIds()));
        return null;
    }

    @Override
    public InvocationFuture<QChatSubscribeServerAsVisitorResult> subscribeAsVisitor(QChatSubscribeServerAsVisitorParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("subscribeAsVisitor with invalid param: " + param);
            return null;
        }
        // Only the operate type and server ids are sent; no auto-subscribe restriction applies to
        // visitor subscriptions.
        sendRequest(new SubscribeServerAsVisitorRequest(param.getOperateType(), param.getServerIds()));
        return null;
    }

    @Override
    public InvocationFuture<QChatEnterServerAsVisitorResult> enterAsVisitor(QChatEnterServerAsVisitorParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("enterAsVisitor with invalid param: " + param);
            return null;
        }
        // Sends the checked server id list for entering as a visitor.
        sendRequest(new QChatEnterServerAsVisitorRequest(param.getServerIds()));
        return null;
    }

    @Override
    public InvocationFuture<QChatLeaveServerAsVisitorResult> leaveAsVisitor(QChatLeaveServerAsVisitorParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("leaveAsVisitor with invalid param: " + param);
            return null;
        }
        // Counterpart of enterAsVisitor with the same validation.
        sendRequest(new QChatLeaveServerAsVisitorRequest(param.getServerIds()));
        return null;
    }

    @Override
    public InvocationFuture<QChatMuteResult> mute(QChatServerMuteParam param) {
        if (param == null || !param.isValid()) {
            fail(createResponder(), 414);
            Logger.e("mute with invalid param: " + param);
            return null;
        }
        // The mute settings are encoded from the whole param only after it passes isValid().
        sendRequest(new QChatMuteRequest(QChatProtocolTransfer.encodeServerMute(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetServerMuteMemberByPageResult> getMuteMemberByPage(QChatGetServerMuteMemberByPageParam param) {
        // The responder is created before validation so one instance serves both the failure path
        // and the asynchronous callback; it is final so the anonymous class can capture it.
        final Responder responder = createResponder();
        if (param == null || !param.isValid()) {
            fail(responder, 414);
            Logger.e("getMuteMemberByPage with invalid param: " + param);
            return null;
        }
        final QChatGetServerMuteMemberByPageRequest request = new QChatGetServerMuteMemberByPageRequest(
                QChatProtocolTransfer.encodeGetServerMuteMemberByPage(param)
        );
        // This bypasses the inherited sendRequest and goes to the active core with a callback
        // wrapping the request, so the reply is decoded in this method.
        QChatCore.getActiveCore().sendRequest(new RequestCallback2(request) {

            @Override
            public void onResponse(BaseResponse response) {
                // A non-OK reply fails the responder with the reply's own status code and skips
                // decoding.
                if (!response.isHttpOk()) {
                    fail(responder, response.getStatusCode());
                    return;
                }
                // The cast relies on the reply to this request being a MuteMemberByPageResponse.
                MuteMemberByPageResponse muteMemberByPageResponse = (MuteMemberByPageResponse) response;
                List<QChatMuteServerMemberInfo> muteMembers = new ArrayList<>();
                List<Property> muteMemberList = muteMemberByPageResponse.getMuteMembers();
                // Each raw entry is decoded and null results are dropped: three entries with one
                // failing to decode give a page of two members.
                for (Property muteMemberInMap : muteMemberList) {
                    QChatMuteServerMemberInfo muteMemberInfo = QChatProtocolTransfer.decodeMuteServerMemberInfo(muteMemberInMap);
                    if (muteMemberInfo != null) {
                        muteMembers.add(muteMemberInfo);
                    }
                }
                // hasMore and cursor are copied from the reply unchanged, so the caller pages on
                // with that cursor.
                ServerMuteMemberPage pageResult = new ServerMuteMemberPage(
                        muteMemberByPageResponse.getHasMore(),
                        muteMemberByPageResponse.getCursor(),
                        muteMembers
                );
                // Success is reported with the reply's status code and the assembled page.
                succeed(responder, response.getStatusCode(), pageResult);
            }
        });
        return null;
    }
}
