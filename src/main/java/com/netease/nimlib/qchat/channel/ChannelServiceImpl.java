/*
 * Implements the QChat channel service by turning each caller's param object into a protocol
 * request and sending it. Most methods build a request from the param's fields or from an encoding
 * made by QChatProtocolTransfer, then hand it to the inherited sendRequest. Paged queries first
 * reject a null param or a negative limit. Search, visitor, uncategorized-page and mute calls
 * reject a param that fails isValid(). Rejections go through sendFailure on a fresh responder with
 * code 414, and no request is sent. Only getMuteMemberByPage sends through the active QChatCore
 * with its own callback, which decodes the reply into a page and answers a responder it created up
 * front.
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
import com.netease.nimlib.qchat.task.RequestCallback2;
import com.netease.nimlib.qchat.dispatch.request.CreateChannelCategoryRequest;
import com.netease.nimlib.qchat.protocol.request.QChatCreateChannelRequest;
import com.netease.nimlib.qchat.dispatch.request.DeleteChannelCategoryRequest;
import com.netease.nimlib.qchat.dispatch.request.DeleteChannelRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelBlackWhiteMembersByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelBlackWhiteRolesByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelCategoriesByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelCategoriesRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelCategoryBlackWhiteMembersByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelCategoryBlackWhiteRolesByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelMembersByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelsByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelsInCategoryByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.GetChannelsRequest;
import com.netease.nimlib.qchat.dispatch.request.GetExistingChannelBlackWhiteMembersRequest;
import com.netease.nimlib.qchat.dispatch.request.GetExistingChannelBlackWhiteRolesRequest;
import com.netease.nimlib.qchat.dispatch.request.GetExistingChannelCategoryBlackWhiteMembersRequest;
import com.netease.nimlib.qchat.dispatch.request.GetExistingChannelCategoryBlackWhiteRolesRequest;
import com.netease.nimlib.qchat.dispatch.request.GetMuteMemberByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetUncategorizedChannelsByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetUnreadInfosRequest;
import com.netease.nimlib.qchat.request.QChatGetUserPushConfigsRequest;
import com.netease.nimlib.qchat.request.QChatMuteRequest;
import com.netease.nimlib.qchat.dispatch.request.SearchChannelByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.SearchChannelMembersRequest;
import com.netease.nimlib.qchat.request.SubscribeChannelAsVisitorRequest;
import com.netease.nimlib.qchat.request.SubscribeChannelRequest;
import com.netease.nimlib.qchat.dispatch.request.UpdateCategoryInfoOfChannelRequest;
import com.netease.nimlib.qchat.dispatch.request.UpdateChannelBlackWhiteMembersRequest;
import com.netease.nimlib.qchat.dispatch.request.UpdateChannelBlackWhiteRolesRequest;
import com.netease.nimlib.qchat.dispatch.request.UpdateChannelCategoryBlackWhiteMembersRequest;
import com.netease.nimlib.qchat.dispatch.request.UpdateChannelCategoryBlackWhiteRolesRequest;
import com.netease.nimlib.qchat.dispatch.request.UpdateChannelCategoryRequest;
import com.netease.nimlib.qchat.dispatch.request.UpdateChannelRequest;
import com.netease.nimlib.qchat.dispatch.request.UpdateUserPushConfigRequest;
import com.netease.nimlib.qchat.response.MuteMemberByPageResponse;
import com.netease.nimlib.qchat.model.result.ChannelMuteMemberPage;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.model.QChatMuteChannelMemberInfo;
import com.netease.nimlib.sdk.qchat.param.QChatChannelMuteParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteRolesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoriesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoriesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteRolesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMuteMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelUnreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsInCategoryByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUncategorizedChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelCategoryPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateCategoryInfoOfChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelCategoryPushConfigParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelPushConfigParam;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelCategoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteRolesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteRolesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMuteMemberByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelUnreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsInCategoryByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUncategorizedChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;
import com.netease.nimlib.sdk.qchat.result.QChatMuteResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateCategoryInfoOfChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields, so calls share no state kept here and can run in any order. Every method
 * returns null on every path. The only replies the shown code builds go through responders
 * obtained from newResponder.
 */
public class ChannelServiceImpl extends QChatBaseService implements QChatChannelService {

    @Override
    public InvocationFuture<QChatCreateChannelResult> createChannel(final com.netease.nimlib.sdk.qchat.param.QChatCreateChannelParam param) {
        // The anti-spam config goes to the constructor as its own argument, apart from the encoded
        // channel body. There is no null check, so a null param throws NullPointerException on
        // this line instead of failing with 414.
        QChatCreateChannelRequest request = new QChatCreateChannelRequest(param.getAntiSpamConfig(), QChatProtocolTransfer.encodeCreateChannel(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> deleteChannel(final com.netease.nimlib.sdk.qchat.param.QChatDeleteChannelParam param) {
        // Only the channel ID is taken from the param. No local validation is done, so an unknown
        // ID is sent as is.
        DeleteChannelRequest request = new DeleteChannelRequest(param.getChannelId());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateChannelResult> updateChannel(final com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelParam param) {
        UpdateChannelRequest request = new UpdateChannelRequest(param.getAntiSpamConfig(), QChatProtocolTransfer.encodeUpdateChannel(param));
        // This is the only call in the class that passes a channel ID alongside the request, using
        // the two-argument overload of sendRequest. The body is encoded by encodeUpdateChannel,
        // and the anti-spam config travels separately, as it does for create.
        sendRequest(param.getChannelId(), request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelsResult> getChannels(QChatGetChannelsParam param) {
        // The list of channel IDs is passed straight through. An empty or duplicate list is not
        // filtered here.
        GetChannelsRequest request = new GetChannelsRequest(param.getChannelIds());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelsByPageResult> getChannelsByPage(QChatGetChannelsByPageParam param) {
        // The null check comes first because the next step reads param.getLimit(). On failure the
        // code fails a freshly made responder with 414 and returns before any request exists.
        if (param == null) {
            sendFailure(newResponder(), 414);
            return null;
        }

        // The limit is a boxed Integer, so the null test must come before the comparison to avoid
        // an unboxing NullPointerException. A null limit and a zero limit both pass; only
        // negatives such as -1 are rejected with 414.
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendFailure(newResponder(), 414);
            return null;
        }

        // The server ID, the time tag and the limit are passed as separate values. The limit has
        // already been checked, so a null limit reaches the request unchanged.
        GetChannelsByPageRequest request = new GetChannelsByPageRequest(param.getServerId(), param.getTimeTag(), param.getLimit());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelMembersByPageResult> getChannelMembersByPage(QChatGetChannelMembersByPageParam param) {
        // Uses the same two guards as getChannelsByPage: a null param or a negative limit fails
        // with 414.
        if (param == null) {
            sendFailure(newResponder(), 414);
            return null;
        }

        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendFailure(newResponder(), 414);
            return null;
        }

        // Unlike getChannelsByPage, the whole param object goes to the request constructor rather
        // than its individual fields.
        GetChannelMembersByPageRequest request = new GetChannelMembersByPageRequest(param);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateChannelBlackWhiteRoles(QChatUpdateChannelBlackWhiteRolesParam param) {
        // Updating role black/white lists does no local validation. The whole param is given to
        // the request, and a null param is passed on as null.
        UpdateChannelBlackWhiteRolesRequest request = new UpdateChannelBlackWhiteRolesRequest(param);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelBlackWhiteRolesByPageResult> getChannelBlackWhiteRolesByPage(QChatGetChannelBlackWhiteRolesByPageParam param) {
        // Same null and negative-limit guards as the other paged reads, so a limit of -5 fails
        // here and never reaches the server.
        if (param == null) {
            sendFailure(newResponder(), 414);
            return null;
        }

        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendFailure(newResponder(), 414);
            return null;
        }

        GetChannelBlackWhiteRolesByPageRequest request = new GetChannelBlackWhiteRolesByPageRequest(param);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetExistingChannelBlackWhiteRolesResult> getExistingChannelBlackWhiteRoles(QChatGetExistingChannelBlackWhiteRolesParam param) {
        // The non-paged "existing" lookup has no limit to check, so it builds the request directly
        // from the param.
        GetExistingChannelBlackWhiteRolesRequest request = new GetExistingChannelBlackWhiteRolesRequest(param);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateChannelBlackWhiteMembers(QChatUpdateChannelBlackWhiteMembersParam param) {
        // Same shape as the role update: no local checks, and the full param is given to the
        // request.
        UpdateChannelBlackWhiteMembersRequest request = new UpdateChannelBlackWhiteMembersRequest(param);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelBlackWhiteMembersByPageResult> getChannelBlackWhiteMembersByPage(QChatGetChannelBlackWhiteMembersByPageParam param) {
        // Paged member black/white lookup. A null param or a negative limit fails with 414 before
        // the request is built.
        if (param == null) {
            sendFailure(newResponder(), 414);
            return null;
        }

        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendFailure(newResponder(), 414);
            return null;
        }

        GetChannelBlackWhiteMembersByPageRequest request = new GetChannelBlackWhiteMembersByPageRequest(param);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetExistingChannelBlackWhiteMembersResult> getExistingChannelBlackWhiteMembers(QChatGetExistingChannelBlackWhiteMembersParam param) {
        // The param is forwarded without a null or validity check.
        GetExistingChannelBlackWhiteMembersRequest request = new GetExistingChannelBlackWhiteMembersRequest(param);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelUnreadInfosResult> getChannelUnreadInfos(final QChatGetChannelUnreadInfosParam param) {
        // Only the channel ID infos list is taken from the param. A null param throws on this line
        // instead of producing a 414 failure.
        QChatGetUnreadInfosRequest request = new QChatGetUnreadInfosRequest(param.getChannelIdInfos());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatSubscribeChannelResult> subscribeChannel(QChatSubscribeChannelParam param) {
        // This check must come before the auto-subscribe test because that test reads
        // param.getType().
        if (param == null) {
            sendFailure(newResponder(), 414);
            return null;
        }

        // 自动订阅模式的客户端无法发起手动订阅
        if (SdkConfig.getConfig().qchatAutoSubscribe) {
            // Only these four types are refused while auto-subscribe is on. Any other type reaches
            // default, breaks out, and is sent like a normal subscription.
            switch (param.getType()) {
                case CHANNEL_MSG:
                case CHANNEL_MSG_UNREAD_COUNT:
                case CHANNEL_MSG_UNREAD_STATUS:
                case SERVER_MSG:
                    // The refusal answers a new responder with code 403 through applyCode and
                    // dispatch directly, not through sendFailure as the 414 paths do.
                    newResponder().applyCode(403).dispatch();
                    // The log records the type, the operate type and the number of channel
                    // entries, measured with CollectionUtils.size.
                    Logger.error(String.format("subscribe channel failed, manual subscribe is not allowed in auto subscribe mode. type: %s, operateType: %s, channel amount: %s",
                            param.getType(), param.getOperateType(), CollectionUtils.size(param.getChannelIdInfos())));
                    // Returning here means no SubscribeChannelRequest is built for a refused type.
                    return null;
                default:
                    break;
            }
        }
        // Reached when auto-subscribe is off, or when it is on and the type is outside the four
        // refused cases.
        SubscribeChannelRequest request = new SubscribeChannelRequest(param.getType(), param.getOperateType(), param.getChannelIdInfos());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateUserChannelPushConfig(QChatUpdateUserChannelPushConfigParam param) {
        // Channel and category push-config updates use the same request class. They differ only in
        // which encodeUpdateUserPushConfig overload is chosen by the param's static type.
        UpdateUserPushConfigRequest request = new UpdateUserPushConfigRequest(QChatProtocolTransfer.encodeUpdateUserPushConfig(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelPushConfigs(final QChatGetUserChannelPushConfigsParam param) {
        // Channel and category push-config reads share QChatGetUserPushConfigsRequest. The two
        // differ only in their encoder (encodeGetUserChannelPushConfigs here).
        QChatGetUserPushConfigsRequest request = new QChatGetUserPushConfigsRequest(QChatProtocolTransfer.encodeGetUserChannelPushConfigs(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateUserChannelCategoryPushConfig(QChatUpdateUserChannelCategoryPushConfigParam param) {
        // Same request class as updateUserChannelPushConfig. Overload resolution on
        // QChatUpdateUserChannelCategoryPushConfigParam picks the category encoding.
        UpdateUserPushConfigRequest request = new UpdateUserPushConfigRequest(QChatProtocolTransfer.encodeUpdateUserPushConfig(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelCategoryPushConfigs(final QChatGetUserChannelCategoryPushConfigsParam param) {
        // Shares the request class with getUserChannelPushConfigs, but the body comes from
        // encodeGetUserChannelCategoryPushConfigs.
        QChatGetUserPushConfigsRequest request = new QChatGetUserPushConfigsRequest(QChatProtocolTransfer.encodeGetUserChannelCategoryPushConfigs(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatCreateChannelCategoryResult> createChannelCategory(QChatCreateChannelCategoryParam param) {
        // The first constructor argument is null here, while channel create and update pass
        // param.getAntiSpamConfig() in that position.
        CreateChannelCategoryRequest request = new CreateChannelCategoryRequest(null, QChatProtocolTransfer.encodeCreateChannelCategory(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> deleteChannelCategory(QChatDeleteChannelCategoryParam param) {
        // Only the category ID is read from the param. A null param throws NullPointerException.
        DeleteChannelCategoryRequest request = new DeleteChannelCategoryRequest(param.getCategoryId());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateChannelCategoryResult> updateChannelCategory(QChatUpdateChannelCategoryParam param) {
        // As with category creation, the first constructor argument is null and the body is the
        // encoded update param.
        UpdateChannelCategoryRequest request = new UpdateChannelCategoryRequest(null, QChatProtocolTransfer.encodeUpdateChannelCategory(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelCategoriesResult> getChannelCategories(QChatGetChannelCategoriesParam param) {
        // The category ID list is forwarded unfiltered, so empty or repeated IDs reach the request
        // as given.
        GetChannelCategoriesRequest request = new GetChannelCategoriesRequest(param.getCategoryIds());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateCategoryInfoOfChannelResult> updateCategoryInfoOfChannel(QChatUpdateCategoryInfoOfChannelParam param) {
        // The channel's category assignment is sent as an encoded body, with no local validation.
        UpdateCategoryInfoOfChannelRequest request = new UpdateCategoryInfoOfChannelRequest(QChatProtocolTransfer.encodeUpdateCategoryInfoOfChannel(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateChannelCategoryBlackWhiteRoles(QChatUpdateChannelCategoryBlackWhiteRolesParam param) {
        // Category-level role updates, unlike channel-level ones, are encoded through
        // QChatProtocolTransfer before building the request.
        UpdateChannelCategoryBlackWhiteRolesRequest request = new UpdateChannelCategoryBlackWhiteRolesRequest(QChatProtocolTransfer.encodeUpdateChannelCategoryBlackWhiteRoles(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelCategoryBlackWhiteRolesByPageResult> getChannelCategoryBlackWhiteRolesByPage(QChatGetChannelCategoryBlackWhiteRolesByPageParam param) {
        // Same null and negative-limit guard as the channel-level paged reads.
        if (param == null) {
            sendFailure(newResponder(), 414);
            return null;
        }

        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendFailure(newResponder(), 414);
            return null;
        }

        // The body is encoded by encodeGetChannelCategoryBlackWhiteRoles; the whole param is not
        // passed as it is at channel level.
        GetChannelCategoryBlackWhiteRolesByPageRequest request = new GetChannelCategoryBlackWhiteRolesByPageRequest(QChatProtocolTransfer.encodeGetChannelCategoryBlackWhiteRoles(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteRolesResult> getExistingChannelCategoryBlackWhiteRoles(QChatGetExistingChannelCategoryBlackWhiteRolesParam param) {
        // The encoded param is forwarded without checks.
        GetExistingChannelCategoryBlackWhiteRolesRequest request = new GetExistingChannelCategoryBlackWhiteRolesRequest(QChatProtocolTransfer.encodeGetExistingChannelCategoryBlackWhiteRoles(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateChannelCategoryBlackWhiteMembers(QChatUpdateChannelCategoryBlackWhiteMembersParam param) {
        // Category member updates are also encoded first and carry no local validation.
        UpdateChannelCategoryBlackWhiteMembersRequest request = new UpdateChannelCategoryBlackWhiteMembersRequest(QChatProtocolTransfer.encodeUpdateChannelCategoryBlackWhiteMembers(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelCategoryBlackWhiteMembersByPageResult> getChannelCategoryBlackWhiteMembersByPage(QChatGetChannelCategoryBlackWhiteMembersByPageParam param) {
        // Same null and negative-limit guard. A limit of 0 passes.
        if (param == null) {
            sendFailure(newResponder(), 414);
            return null;
        }

        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendFailure(newResponder(), 414);
            return null;
        }

        // The member page query body comes from encodeGetChannelCategoryBlackWhiteMembers.
        GetChannelCategoryBlackWhiteMembersByPageRequest request = new GetChannelCategoryBlackWhiteMembersByPageRequest(QChatProtocolTransfer.encodeGetChannelCategoryBlackWhiteMembers(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteMembersResult> getExistingChannelCategoryBlackWhiteMembers(QChatGetExistingChannelCategoryBlackWhiteMembersParam param) {
        // The encoded "existing members" query is forwarded without checks.
        GetExistingChannelCategoryBlackWhiteMembersRequest request = new GetExistingChannelCategoryBlackWhiteMembersRequest(QChatProtocolTransfer.encodeGetExistingChannelCategoryBlackWhiteMembers(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelCategoriesByPageResult> getChannelCategoriesByPage(QChatGetChannelCategoriesByPageParam param) {
        // Paged category listing rejects a null param or a negative limit with 414.
        if (param == null) {
            sendFailure(newResponder(), 414);
            return null;
        }

        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendFailure(newResponder(), 414);
            return null;
        }

        // The encoded page query is built only after both guards pass.
        GetChannelCategoriesByPageRequest request = new GetChannelCategoriesByPageRequest(QChatProtocolTransfer.encodeGetChannelCategoriesByPage(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelsInCategoryByPageResult> getChannelsInCategoryByPage(QChatGetChannelsInCategoryByPageParam param) {
        // Same two guards before the channels in a category are listed.
        if (param == null) {
            sendFailure(newResponder(), 414);
            return null;
        }

        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            sendFailure(newResponder(), 414);
            return null;
        }

        // The request body is the encoded param from encodeGetChannelsInCategoryByPage.
        GetChannelsInCategoryByPageRequest request = new GetChannelsInCategoryByPageRequest(QChatProtocolTransfer.encodeGetChannelsInCategoryByPage(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatSearchChannelByPageResult> searchChannelByPage(QChatSearchChannelByPageParam param) {
        // Validation is delegated to param.isValid() instead of a limit check. The ||
        // short-circuits, so isValid() is never called on null.
        if (param == null || !param.isValid()) {
            sendFailure(newResponder(), 414);
            // The warning is logged after the failure is sent. String concatenation prints "null"
            // when param is null.
            Logger.warn("searchChannelByPage with invalid param: " + param);
            return null;
        }
        // Reached only for a non-null param whose isValid() returned true.
        SearchChannelByPageRequest request = new SearchChannelByPageRequest(QChatProtocolTransfer.encodeSearchChannelByPage(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatSearchChannelMembersResult> searchChannelMembers(QChatSearchChannelMembersParam param) {
        // Same isValid()-based guard as searchChannelByPage, with the failure sent before the
        // warning is logged.
        if (param == null || !param.isValid()) {
            sendFailure(newResponder(), 414);
            Logger.warn("searchChannelMembers with invalid param: " + param);
            return null;
        }
        // The member search body comes from encodeSearchChannelMembers.
        SearchChannelMembersRequest request = new SearchChannelMembersRequest(QChatProtocolTransfer.encodeSearchChannelMembers(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatSubscribeChannelAsVisitorResult> subscribeAsVisitor(QChatSubscribeChannelAsVisitorParam param) {
        // Visitor subscription is validated with isValid(). It has no auto-subscribe check, unlike
        // subscribeChannel.
        if (param == null || !param.isValid()) {
            sendFailure(newResponder(), 414);
            Logger.warn("subscribeAsVisitor with invalid param: " + param);
            return null;
        }
        // Only the operate type and channel ID infos are passed; there is no type argument as in
        // SubscribeChannelRequest.
        SubscribeChannelAsVisitorRequest request = new SubscribeChannelAsVisitorRequest(param.getOperateType(), param.getChannelIdInfos());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetUncategorizedChannelsByPageResult> getUncategorizedChannelsByPage(QChatGetUncategorizedChannelsByPageParam param) {
        // The uncategorized listing relies on isValid() and has no separate negative-limit test.
        if (param == null || !param.isValid()) {
            sendFailure(newResponder(), 414);
            Logger.warn("getUncategorizedChannelsByPage with invalid param: " + param);
            return null;
        }
        // This page is driven by a cursor from the param, where getChannelsByPage uses a time tag.
        QChatGetUncategorizedChannelsByPageRequest request = new QChatGetUncategorizedChannelsByPageRequest(param.getServerId(), param.getCursor(), param.getLimit());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatMuteResult> mute(QChatChannelMuteParam param) {
        // Mute requests are refused with 414 when the param is null or isValid() is false.
        if (param == null || !param.isValid()) {
            sendFailure(newResponder(), 414);
            Logger.warn("mute with invalid param: " + param);
            return null;
        }
        // The mute settings are encoded by encodeChannelMute before sending.
        QChatMuteRequest request = new QChatMuteRequest(QChatProtocolTransfer.encodeChannelMute(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelMuteMemberByPageResult> getMuteMemberByPage(QChatGetChannelMuteMemberByPageParam param) {
        // The responder is created before validation so that one instance serves both the 414
        // failure path and the later asynchronous callback, which captures it.
        final Responder responder = newResponder();
        // Same isValid() guard as the other validated calls, but it fails the shared responder
        // rather than a new one.
        if (param == null || !param.isValid()) {
            sendFailure(responder, 414);
            Logger.warn("getMuteMemberByPage with invalid param: " + param);
            return null;
        }
        GetMuteMemberByPageRequest request = new GetMuteMemberByPageRequest(QChatProtocolTransfer.encodeGetChannelMuteMemberByPage(param));
        // Unlike every other method, this one sends through QChatCore.getActiveCore() with an
        // anonymous RequestCallback2, so the reply is decoded here instead of being left to the
        // inherited sendRequest.
        QChatCore.getActiveCore().sendRequest(new RequestCallback2(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // Any status that is not HTTP OK is forwarded as the failure code, and no decoding
                // is attempted.
                if (!response.isHttpOk()) {
                    sendFailure(responder, response.getStatusCode());
                } else {
                    // The cast assumes the reply to this request is a MuteMemberByPageResponse.
                    // Any other response type would throw ClassCastException inside the callback.
                    MuteMemberByPageResponse muteMemberResponse = (MuteMemberByPageResponse) response;
                    List<QChatMuteChannelMemberInfo> list = new ArrayList<>();
                    // Each raw Property entry is decoded in order. Entries that decode to null are
                    // skipped, so three raw entries with one undecodable give a list of two.
                    for (Property reader : muteMemberResponse.getMuteMembers()) {
                        QChatMuteChannelMemberInfo info = QChatProtocolTransfer.decodeMuteChannelMemberInfo(reader);
                        if (info != null) {
                            list.add(info);
                        }
                    }
                    // hasMore and the cursor are copied from the response so the caller can ask
                    // for the next page. The decoded list keeps the server's order.
                    ChannelMuteMemberPage result = new ChannelMuteMemberPage(muteMemberResponse.getHasMore(), muteMemberResponse.getCursor(), list);
                    // Success is reported with the response's own status code and the assembled
                    // page.
                    sendSuccess(responder, response.getStatusCode(), result);
                }
            }
        });
        // Returns right after queuing the request. The result reaches the caller later through the
        // captured responder, not through this return value.
        return null;
    }
}
