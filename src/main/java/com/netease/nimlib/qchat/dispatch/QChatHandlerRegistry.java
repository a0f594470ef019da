/*
 * Maps each QChat response class to the handler that processes it, and loads that table into the
 * base registry. createHandlerMap builds a new HashMap with new handler objects on every call, and
 * registerHandlers passes each of its entries to register. Most classes get a handler object of
 * their own. Some groups of classes share one instance: a channel-state handler, an empty-reply
 * handler and a search handler. A few classes are mapped to null, and several handler types, such
 * as the message-history, mark-read and system-notification handlers, are created twice under
 * different keys.
 */
package com.netease.nimlib.qchat.dispatch;

import com.netease.nimlib.biz.core.BaseHandlerRegistry;
import com.netease.nimlib.biz.core.ResponseHandler;
import com.netease.nimlib.biz.core.handler.PingHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.common.AckResponse;
import com.netease.nimlib.biz.response.common.GroupResponse;
import com.netease.nimlib.biz.response.common.NotifyResponse;
import com.netease.nimlib.biz.response.common.PlainResponse;
import com.netease.nimlib.biz.response.misc.ShortUrlResponse;
import com.netease.nimlib.push.core.handler.PushHandler;
import com.netease.nimlib.push.core.response.PushMessage;
import com.netease.nimlib.qchat.handler.AddChannelCategoryMemberRoleHandler;
import com.netease.nimlib.qchat.handler.AddChannelCategoryRoleHandler;
import com.netease.nimlib.qchat.handler.AddChannelRoleResponseHandler;
import com.netease.nimlib.qchat.handler.AddMemberRoleHandler;
import com.netease.nimlib.qchat.handler.AddMembersToServerRoleHandler;
import com.netease.nimlib.qchat.handler.ApplyServerJoinHandler;
import com.netease.nimlib.qchat.handler.AutoSubscribeHandler;
import com.netease.nimlib.qchat.handler.AutoSubscribeResultLogHandler;
import com.netease.nimlib.qchat.handler.BaseResponseHandler;
import com.netease.nimlib.qchat.dispatch.handler.ChannelMemberHandler;
import com.netease.nimlib.qchat.dispatch.handler.ChannelStateHandler;
import com.netease.nimlib.qchat.handler.CheckPermissionHandler;
import com.netease.nimlib.qchat.handler.CheckPermissionsHandler;
import com.netease.nimlib.qchat.handler.ClientStatusResponseHandler;
import com.netease.nimlib.qchat.handler.CreateChannelCategoryHandler;
import com.netease.nimlib.qchat.handler.CreateChannelHandler;
import com.netease.nimlib.qchat.handler.CreateServerHandler;
import com.netease.nimlib.qchat.handler.CreateServerRoleHandler;
import com.netease.nimlib.qchat.dispatch.handler.DeleteChannelHandler;
import com.netease.nimlib.qchat.dispatch.handler.DeleteRolesHandler;
import com.netease.nimlib.qchat.dispatch.handler.DeleteServerHandler;
import com.netease.nimlib.qchat.handler.EmptyResponseHandler;
import com.netease.nimlib.qchat.handler.EnterServerAsVisitorHandler;
import com.netease.nimlib.qchat.handler.GenerateInviteCodeHandler;
import com.netease.nimlib.qchat.handler.GetBannedServerMembersByPageHandler;
import com.netease.nimlib.qchat.handler.GetChannelBlackWhiteMembersByPageHandler;
import com.netease.nimlib.qchat.handler.GetChannelBlackWhiteRolesByPageHandler;
import com.netease.nimlib.qchat.dispatch.handler.GetChannelCategoryBlackWhiteMembersHandler;
import com.netease.nimlib.qchat.handler.GetChannelCategoryBlackWhiteRolesByPageHandler;
import com.netease.nimlib.qchat.handler.GetChannelCategoryMemberRolesHandler;
import com.netease.nimlib.qchat.handler.GetChannelCategoryRolesHandler;
import com.netease.nimlib.qchat.handler.GetChannelMembersByPageHandler;
import com.netease.nimlib.qchat.handler.GetChannelRolesHandler;
import com.netease.nimlib.qchat.handler.GetChannelUnreadInfosResponseHandler;
import com.netease.nimlib.qchat.handler.GetChannelsByPageHandler;
import com.netease.nimlib.qchat.handler.GetChannelsHandler;
import com.netease.nimlib.qchat.handler.GetChannelsInCategoryByPageHandler;
import com.netease.nimlib.qchat.dispatch.handler.GetChannelsInCategoryHandler;
import com.netease.nimlib.qchat.handler.GetCommentatorsHandler;
import com.netease.nimlib.qchat.handler.GetExistingAccidsInServerRoleHandler;
import com.netease.nimlib.qchat.handler.GetExistingAccidsOfMemberRolesHandler;
import com.netease.nimlib.qchat.handler.GetExistingChannelBlackWhiteMembersHandler;
import com.netease.nimlib.qchat.handler.GetExistingChannelBlackWhiteRolesHandler;
import com.netease.nimlib.qchat.handler.GetExistingChannelCategoryBlackWhiteMembersHandler;
import com.netease.nimlib.qchat.handler.GetExistingChannelCategoryBlackWhiteRolesHandler;
import com.netease.nimlib.qchat.handler.GetExistingChannelRolesByServerRoleIdsHandler;
import com.netease.nimlib.qchat.handler.GetExistingServerRolesByAccidsHandler;
import com.netease.nimlib.qchat.handler.GetInviteApplyRecordOfSelfHandler;
import com.netease.nimlib.qchat.handler.GetInviteApplyRecordOfServerHandler;
import com.netease.nimlib.qchat.handler.GetLastMessageOfChannelsHandler;
import com.netease.nimlib.qchat.handler.GetMemberRolesHandler;
import com.netease.nimlib.qchat.handler.GetMembersFromServerRoleHandler;
import com.netease.nimlib.qchat.handler.GetMentionedMeMessagesHandler;
import com.netease.nimlib.qchat.handler.GetMessageHistoryHandler;
import com.netease.nimlib.qchat.handler.GetMessageHistoryWithLocalHandler;
import com.netease.nimlib.qchat.handler.GetMessageThreadInfosHandler;
import com.netease.nimlib.qchat.handler.GetMuteHistoryHandler;
import com.netease.nimlib.qchat.handler.GetMyServerIdentifyResponseHandler;
import com.netease.nimlib.qchat.handler.GetQuickCommentsResponseHandler;
import com.netease.nimlib.qchat.dispatch.handler.GetRoleMembersHandler;
import com.netease.nimlib.qchat.dispatch.handler.GetRolePrioritiesHandler;
import com.netease.nimlib.qchat.dispatch.handler.GetRolesHandler;
import com.netease.nimlib.qchat.handler.GetRtcChannelInfoResponseHandler;
import com.netease.nimlib.qchat.handler.GetRtcChannelOnlineMembersResponseHandler;
import com.netease.nimlib.qchat.handler.GetRtcChannelTokenResponseHandler;
import com.netease.nimlib.qchat.handler.GetServerMembersByPageResponseHandler;
import com.netease.nimlib.qchat.handler.GetServerMembersResponseHandler;
import com.netease.nimlib.qchat.dispatch.handler.GetServerRoleHandler;
import com.netease.nimlib.qchat.handler.GetServerRolesByAccidResponseHandler;
import com.netease.nimlib.qchat.handler.GetServerRolesResponseHandler;
import com.netease.nimlib.qchat.handler.GetServersByPageResponseHandler;
import com.netease.nimlib.qchat.handler.GetServersResponseHandler;
import com.netease.nimlib.qchat.handler.GetThreadMessagesResponseHandler;
import com.netease.nimlib.qchat.handler.GetUncategorizedChannelsByPageResponseHandler;
import com.netease.nimlib.qchat.handler.GetUserPushConfigsResponseHandler;
import com.netease.nimlib.qchat.handler.InviteServerMembersResponseHandler;
import com.netease.nimlib.qchat.dispatch.handler.KickHandler;
import com.netease.nimlib.qchat.handler.KickOtherClientsResponseHandler;
import com.netease.nimlib.qchat.handler.LeaveServerAsVisitorResponseHandler;
import com.netease.nimlib.qchat.dispatch.handler.LeaveServerHandler;
import com.netease.nimlib.qchat.handler.MessageReceivedPushHandler;
import com.netease.nimlib.qchat.dispatch.handler.MessageRoleHandler;
import com.netease.nimlib.qchat.dispatch.handler.MessageStateHandler;
import com.netease.nimlib.qchat.handler.MessageStatusPushHandler;
import com.netease.nimlib.qchat.handler.MultiSpotNotifyHandler;
import com.netease.nimlib.qchat.handler.MuteFailedInfoResponseHandler;
import com.netease.nimlib.qchat.handler.PushDeviceSyncResponseHandler;
import com.netease.nimlib.qchat.dispatch.handler.QuickCommentHandler;
import com.netease.nimlib.qchat.dispatch.handler.RemoveRolesHandler;
import com.netease.nimlib.qchat.handler.ResponseDelegateProvider;
import com.netease.nimlib.qchat.handler.ResponseParserHandler;
import com.netease.nimlib.qchat.handler.SearchResponseHandler;
import com.netease.nimlib.qchat.dispatch.handler.RoleCheckHandler;
import com.netease.nimlib.qchat.handler.ServerEventHandler;
import com.netease.nimlib.qchat.dispatch.handler.ServerInviteHandler;
import com.netease.nimlib.qchat.dispatch.handler.ServerRoleHandler;
import com.netease.nimlib.qchat.dispatch.handler.SubscribeHandler;
import com.netease.nimlib.qchat.dispatch.handler.SystemNotificationHandler;
import com.netease.nimlib.qchat.handler.UnreadInfoAckHandler;
import com.netease.nimlib.qchat.handler.UnreadInfoPushHandler;
import com.netease.nimlib.qchat.handler.UpdateChannelCategoryHandler;
import com.netease.nimlib.qchat.handler.UpdateChannelCategoryRoleHandler;
import com.netease.nimlib.qchat.handler.UpdateChannelHandler;
import com.netease.nimlib.qchat.handler.UpdateChannelRoleHandler;
import com.netease.nimlib.qchat.dispatch.handler.UpdateChannelStateHandler;
import com.netease.nimlib.qchat.handler.UpdateMemberRoleHandler;
import com.netease.nimlib.qchat.handler.UpdateMemberStateHandler;
import com.netease.nimlib.qchat.handler.UpdateMessageHandler;
import com.netease.nimlib.qchat.handler.UpdateMyMemberInfoHandler;
import com.netease.nimlib.qchat.dispatch.handler.UpdatePushTokenHandler;
import com.netease.nimlib.qchat.dispatch.handler.UpdateRoleHandler;
import com.netease.nimlib.qchat.handler.UpdateServerHandler;
import com.netease.nimlib.qchat.handler.UpdateServerMemberInfoHandler;
import com.netease.nimlib.qchat.handler.UpdateServerRoleHandler;
import com.netease.nimlib.qchat.handler.UpdateServerRolePrioritiesHandler;
import com.netease.nimlib.qchat.handler.UpdateSystemNotificationHandler;
import com.netease.nimlib.qchat.response.QChatAddChannelCategoryMemberRoleResponse;
import com.netease.nimlib.qchat.response.QChatAddChannelCategoryRoleResponse;
import com.netease.nimlib.qchat.response.QChatAddChannelRoleResponse;
import com.netease.nimlib.qchat.response.QChatAddMemberRoleResponse;
import com.netease.nimlib.qchat.response.QChatAddMembersToServerRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatAddServerRoleResponse;
import com.netease.nimlib.qchat.response.QChatApplyServerJoinResponse;
import com.netease.nimlib.qchat.response.QChatAutoSubscribeNotify;
import com.netease.nimlib.qchat.response.QChatAutoSubscribeResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatBaseResponse;
import com.netease.nimlib.qchat.response.QChatBeKickedNotify;
import com.netease.nimlib.qchat.response.QChatCheckPermissionResponse;
import com.netease.nimlib.qchat.response.QChatCheckPermissionsResponse;
import com.netease.nimlib.qchat.response.QChatCreateChannelCategoryResponse;
import com.netease.nimlib.qchat.response.QChatCreateChannelResponse;
import com.netease.nimlib.qchat.response.QChatCreateServerResponse;
import com.netease.nimlib.qchat.response.QChatCreateServerRoleResponse;
import com.netease.nimlib.qchat.response.QChatDeleteChannelCategoryResponse;
import com.netease.nimlib.qchat.response.QChatDeleteChannelResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatDeleteRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatDeleteServerMemberResponse;
import com.netease.nimlib.qchat.response.QChatDeleteServerResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatDeleteServerRoleMemberResponse;
import com.netease.nimlib.qchat.response.QChatDeleteServerRoleResponse;
import com.netease.nimlib.qchat.response.QChatEnterServerAsVisitorResponse;
import com.netease.nimlib.qchat.response.QChatGenerateInviteCodeResponse;
import com.netease.nimlib.qchat.response.QChatGetBannedServerMembersByPageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelBlackWhiteMembersByPageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelBlackWhiteRolesByPageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelBlackWhiteRolesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelCategoryBlackWhiteMembersResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelCategoryBlackWhiteRolesByPageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelCategoryMemberRolesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelCategoryRolesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelMembersByPageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelRolesResponse;
import com.netease.nimlib.qchat.response.QChatGetUnreadInfosResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelsByPageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelsInCategoryByPageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelsInCategoryResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelsResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetCommentatorsResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingAccidsInServerRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingAccidsOfMemberRolesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelBlackWhiteMembersResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelBlackWhiteRolesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelCategoryBlackWhiteMembersResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelCategoryBlackWhiteRolesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelRolesByServerRoleIdsResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingServerRolesByAccidsResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetInviteApplyRecordOfSelfResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetInviteApplyRecordOfServerResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetLastMessageOfChannelsResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMemberRolesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMembersFromServerRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMentionedMeMessagesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMessageHistoryWithLocalResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMessageHistoryResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMessageHistoryByIdsResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatServerMarkReadResponse;
import com.netease.nimlib.qchat.dispatch.handler.ServerMarkReadHandler;
import com.netease.nimlib.qchat.response.MessageThreadInfosResponse;
import com.netease.nimlib.qchat.response.MuteHistoryByPageResponse;
import com.netease.nimlib.qchat.response.MyServerIdentifyResponse;
import com.netease.nimlib.qchat.response.QuoteMessagesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetRoleMembersResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetRolePrioritiesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetRolesResponse;
import com.netease.nimlib.qchat.response.RTCChannelRoomInfoResponse;
import com.netease.nimlib.qchat.response.RTCChannelOnlineRoomMembersResponse;
import com.netease.nimlib.qchat.response.RTCChannelRoomTokenResponse;
import com.netease.nimlib.qchat.response.ServerMembersByPageResponse;
import com.netease.nimlib.qchat.response.ServerMembersResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetServerRoleResponse;
import com.netease.nimlib.qchat.response.ServerRolesByAccidResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetServerRolesByPageResponse;
import com.netease.nimlib.qchat.response.ServerRolesResponse;
import com.netease.nimlib.qchat.response.ServersByPageResponse;
import com.netease.nimlib.qchat.response.ServersResponse;
import com.netease.nimlib.qchat.response.ThreadMessagesResponse;
import com.netease.nimlib.qchat.response.QChatGetUncategorizedChannelsByPageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetUserPushConfigsByPageResponse;
import com.netease.nimlib.qchat.response.QChatGetUserPushConfigsResponse;
import com.netease.nimlib.qchat.response.QChatInviteServerMembersResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatKickMembersResponse;
import com.netease.nimlib.qchat.response.QChatKickOtherClientsResponse;
import com.netease.nimlib.qchat.response.QChatKickServerMembersResponse;
import com.netease.nimlib.qchat.response.QChatLeaveServerResponse;
import com.netease.nimlib.qchat.response.QChatLoginResponse;
import com.netease.nimlib.qchat.response.QChatLogoutResponse;
import com.netease.nimlib.qchat.response.QChatMarkMessageReadNotify;
import com.netease.nimlib.qchat.response.QChatMarkMessageReadResponse;
import com.netease.nimlib.qchat.response.QChatNewMessageNotify;
import com.netease.nimlib.qchat.dispatch.response.QChatMessageRoleResponse;
import com.netease.nimlib.qchat.response.QChatMessageUpdateNotify;
import com.netease.nimlib.qchat.response.QChatMultiSpotLoginNotify;
import com.netease.nimlib.qchat.response.QChatMuteResponse;
import com.netease.nimlib.qchat.response.QChatMuteResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatPinMessageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatPinNotifyResponse;
import com.netease.nimlib.qchat.response.QChatQuickCommentResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatReadNotifyResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatRemoveAccountsResponse;
import com.netease.nimlib.qchat.response.QChatLeaveServerAsVisitorResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatRemoveRoleMembersResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatRemoveRolesResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatRemoveServerMemberResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatRoleCheckResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatSearchResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatServerRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatSetNotifyResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatSubscribeResponse;
import com.netease.nimlib.qchat.response.QChatNewSystemNotificationNotify;
import com.netease.nimlib.qchat.dispatch.response.QChatTopChannelResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUnmuteResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUnpinMessageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateChannelCategoryResponse;
import com.netease.nimlib.qchat.response.QChatUpdateChannelCategoryRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateChannelMemberStateResponse;
import com.netease.nimlib.qchat.response.QChatUpdateChannelResponse;
import com.netease.nimlib.qchat.response.QChatUpdateChannelRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateChannelRoleStateResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateChannelStateResponse;
import com.netease.nimlib.qchat.response.QChatUpdateDndPushConfigResponse;
import com.netease.nimlib.qchat.response.QChatUpdateMemberRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateMemberStateResponse;
import com.netease.nimlib.qchat.response.QChatUpdateMessageResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateMessageStateResponse;
import com.netease.nimlib.qchat.response.QChatUpdateMyMemberInfoResponse;
import com.netease.nimlib.qchat.response.QChatUpdatePushTokenResponse;
import com.netease.nimlib.qchat.response.QChatUpdateRTCChannelRoomInfoResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateRoleStateResponse;
import com.netease.nimlib.qchat.response.QChatUpdateServerMemberBanResponse;
import com.netease.nimlib.qchat.response.QChatUpdateServerMemberInfoResponse;
import com.netease.nimlib.qchat.response.QChatUpdateServerResponse;
import com.netease.nimlib.qchat.response.QChatUpdateServerRolePrioritiesResponse;
import com.netease.nimlib.qchat.response.QChatUpdateServerRoleResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateStateResponse;
import com.netease.nimlib.qchat.response.QChatUpdateSystemNotificationResponse;
import com.netease.nimlib.qchat.response.QChatUpdateUserPushConfigResponse;
import com.netease.nimlib.qchat.dispatch.response.nested.QChatNestedResponse;
import com.netease.nimlib.qchat.response.QChatNewUnreadInfoNotify;
import com.netease.nimlib.qchat.response.QChatRejectServerApplyResponse;
import com.netease.nimlib.qchat.response.QChatRejectServerInviteResponse;
import com.netease.nimlib.qchat.response.QChatRemoveChannelCategoryMemberRoleResponse;
import com.netease.nimlib.qchat.response.QChatRemoveChannelCategoryRoleResponse;
import com.netease.nimlib.qchat.response.QChatRemoveChannelRoleResponse;
import com.netease.nimlib.qchat.response.QChatRemoveMemberRoleResponse;
import com.netease.nimlib.qchat.response.QChatRemoveMembersFromServerRoleResponse;
import com.netease.nimlib.qchat.response.QChatSearchChannelMembersResponse;
import com.netease.nimlib.qchat.response.QChatSearchChannelResponse;
import com.netease.nimlib.qchat.response.QChatSearchMsgByPageResponse;
import com.netease.nimlib.qchat.response.QChatSearchServerMemberResponse;
import com.netease.nimlib.qchat.response.QChatSearchServerResponse;
import com.netease.nimlib.qchat.response.QChatSendMessageResponse;
import com.netease.nimlib.qchat.response.QChatSendSystemNotificationResponse;
import com.netease.nimlib.qchat.response.QChatServerMarkReadNotify;
import com.netease.nimlib.biz.response.token.TokenResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * QChat响应处理的注册器
 */
public class QChatHandlerRegistry extends BaseHandlerRegistry {
    /**
     * Fills this registry from createHandlerMap instead of keeping a list of its own, so adding or
     * rehandling a response type means editing that map alone. Each entry is handed to register,
     * including those whose handler is null.
     */
    @Override
    protected void registerHandlers() {
        // Iteration follows HashMap order, not the order of the put calls, so register is called
        // in no fixed sequence. Every class is put only once, so the map holds one handler per
        // class and no put was silently replaced.
        for (Map.Entry<Class<? extends BaseResponse>, ResponseHandler> entry : createHandlerMap().entrySet()) {
            register(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Builds the table from response class to handler anew on each call, with fresh handler
     * objects, and returns it; being public and static, it can be called without a registry
     * instance. Some keys share one handler object, some handler types are instantiated more than
     * once under different keys, and some keys map to null, so comparing handler objects does not
     * tell two response classes apart.
     */
    public static Map<Class<? extends BaseResponse>, ResponseHandler> createHandlerMap() {
        // HashMap accepts the null values put below. A second put for the same class would replace
        // the first handler without any error, so each class here must be put exactly once.
        Map<Class<? extends BaseResponse>, ResponseHandler> responseHandlerMap = new HashMap<>();
        // Every handler is constructed inside this method and none is kept in a static field, so
        // each returned map, and each registry filled from one, holds its own handler objects. The
        // first four keys come from the push and common response packages rather than the QChat
        // ones.
        responseHandlerMap.put(PushMessage.class, new PushHandler(false));
        // Group responses go to a parser handler, notify responses to a delegate provider and
        // plain responses to the ping handler; none of these three handler types appears under any
        // other key.
        responseHandlerMap.put(GroupResponse.class, new ResponseParserHandler());
        responseHandlerMap.put(NotifyResponse.class, new ResponseDelegateProvider());
        responseHandlerMap.put(PlainResponse.class, new PingHandler());
        // ShortUrlResponse and, on the next line, AckResponse are present as keys with a null
        // handler. containsKey reports true for them, while get returns null, the same value it
        // returns for a class that was never put.
        responseHandlerMap.put(ShortUrlResponse.class, null);
        responseHandlerMap.put(AckResponse.class, null);
        responseHandlerMap.put(QChatLoginResponse.class, new PushDeviceSyncResponseHandler());
        responseHandlerMap.put(QChatLogoutResponse.class, new ClientStatusResponseHandler());
        responseHandlerMap.put(QChatKickOtherClientsResponse.class, new KickOtherClientsResponseHandler());
        // Creating and updating a server have dedicated handlers, while deleting a server is one
        // of the keys on the shared empty-reply handler further down.
        responseHandlerMap.put(QChatCreateServerResponse.class, new CreateServerHandler());
        responseHandlerMap.put(QChatUpdateServerResponse.class, new UpdateServerHandler());
        // Plain and paged list replies for servers and for server members each have a handler type
        // of their own, so a change to one of these four handlers does not reach the other
        // variant.
        responseHandlerMap.put(ServerMembersResponse.class, new GetServerMembersResponseHandler());
        responseHandlerMap.put(ServerMembersByPageResponse.class, new GetServerMembersByPageResponseHandler());
        responseHandlerMap.put(ServersResponse.class, new GetServersResponseHandler());
        responseHandlerMap.put(ServersByPageResponse.class, new GetServersByPageResponseHandler());
        responseHandlerMap.put(QChatUpdateMyMemberInfoResponse.class, new UpdateMyMemberInfoHandler());
        responseHandlerMap.put(QChatUpdateServerMemberInfoResponse.class, new UpdateServerMemberInfoHandler());
        responseHandlerMap.put(QChatGenerateInviteCodeResponse.class, new GenerateInviteCodeHandler());
        responseHandlerMap.put(QChatGetInviteApplyRecordOfServerResponse.class, new GetInviteApplyRecordOfServerHandler());
        responseHandlerMap.put(QChatGetInviteApplyRecordOfSelfResponse.class, new GetInviteApplyRecordOfSelfHandler());
        // Creating and updating a channel have their own handlers, while deleting a channel is put
        // with the shared empty-reply handler further down.
        responseHandlerMap.put(QChatCreateChannelResponse.class, new CreateChannelHandler());
        responseHandlerMap.put(QChatUpdateChannelResponse.class, new UpdateChannelHandler());
        responseHandlerMap.put(QChatGetChannelsResponse.class, new GetChannelsHandler());
        responseHandlerMap.put(QChatGetChannelsByPageResponse.class, new GetChannelsByPageHandler());
        responseHandlerMap.put(QChatGetChannelMembersByPageResponse.class, new GetChannelMembersByPageHandler());
        // For channel black/white lists, the paged role reply, the paged member reply and the two
        // existing-entry replies each map to a separate handler type. The non-paged roles reply
        // further down goes to the shared empty-reply handler instead.
        responseHandlerMap.put(QChatGetChannelBlackWhiteRolesByPageResponse.class, new GetChannelBlackWhiteRolesByPageHandler());
        responseHandlerMap.put(QChatGetChannelBlackWhiteMembersByPageResponse.class, new GetChannelBlackWhiteMembersByPageHandler());
        responseHandlerMap.put(QChatGetExistingChannelBlackWhiteRolesResponse.class, new GetExistingChannelBlackWhiteRolesHandler());
        responseHandlerMap.put(QChatGetExistingChannelBlackWhiteMembersResponse.class, new GetExistingChannelBlackWhiteMembersHandler());
        // Creating and updating a channel category have their own handlers, while deleting a
        // category goes to the shared empty-reply handler further down.
        responseHandlerMap.put(QChatCreateChannelCategoryResponse.class, new CreateChannelCategoryHandler());
        responseHandlerMap.put(QChatUpdateChannelCategoryResponse.class, new UpdateChannelCategoryHandler());
        responseHandlerMap.put(QChatGetRolesResponse.class, new GetRolesHandler());
        responseHandlerMap.put(QChatGetChannelCategoryBlackWhiteRolesByPageResponse.class, new GetChannelCategoryBlackWhiteRolesByPageHandler());
        responseHandlerMap.put(QChatGetServerRoleResponse.class, new GetServerRoleHandler());
        responseHandlerMap.put(QChatGetChannelsInCategoryResponse.class, new GetChannelsInCategoryHandler());
        responseHandlerMap.put(QChatGetChannelsInCategoryByPageResponse.class, new GetChannelsInCategoryByPageHandler());
        responseHandlerMap.put(QChatGetExistingChannelCategoryBlackWhiteRolesResponse.class, new GetExistingChannelCategoryBlackWhiteRolesHandler());
        responseHandlerMap.put(QChatGetExistingChannelCategoryBlackWhiteMembersResponse.class, new GetExistingChannelCategoryBlackWhiteMembersHandler());
        responseHandlerMap.put(QChatGetMembersFromServerRoleResponse.class, new GetMembersFromServerRoleHandler());
        responseHandlerMap.put(QChatGetMemberRolesResponse.class, new GetMemberRolesHandler());
        responseHandlerMap.put(QChatGetChannelRolesResponse.class, new GetChannelRolesHandler());
        responseHandlerMap.put(QChatGetExistingServerRolesByAccidsResponse.class, new GetExistingServerRolesByAccidsHandler());
        responseHandlerMap.put(QChatGetExistingChannelRolesByServerRoleIdsResponse.class, new GetExistingChannelRolesByServerRoleIdsHandler());
        responseHandlerMap.put(QChatGetLastMessageOfChannelsResponse.class, new GetLastMessageOfChannelsHandler());
        // The plain history reply gets this instance. The by-ids reply on the next put gets a
        // second GetMessageHistoryHandler of its own, and the history-with-local reply below uses
        // a different handler type.
        responseHandlerMap.put(QChatGetMessageHistoryResponse.class, new GetMessageHistoryHandler());
        // Registered for its command; its handler is the one of the history response it extends.
        responseHandlerMap.put(QChatGetMessageHistoryByIdsResponse.class, new GetMessageHistoryHandler());
        responseHandlerMap.put(MessageThreadInfosResponse.class, new GetMessageThreadInfosHandler());
        responseHandlerMap.put(QChatGetMessageHistoryWithLocalResponse.class, new GetMessageHistoryWithLocalHandler());
        responseHandlerMap.put(MuteHistoryByPageResponse.class, new GetMuteHistoryHandler());
        // QChatRemoveRoleMembersResponse is handled by a ServerInviteHandler. QChatNestedResponse
        // further down gets another ServerInviteHandler, created separately, so the two keys do
        // not share an instance.
        responseHandlerMap.put(QChatRemoveRoleMembersResponse.class, new ServerInviteHandler());
        responseHandlerMap.put(MyServerIdentifyResponse.class, new GetMyServerIdentifyResponseHandler());
        responseHandlerMap.put(QuoteMessagesResponse.class, new GetQuickCommentsResponseHandler());
        // The three RTC channel replies, for online members, room info and token, each have their
        // own handler type. The reply to updating room info goes to the shared empty-reply handler
        // further down.
        responseHandlerMap.put(RTCChannelOnlineRoomMembersResponse.class, new GetRtcChannelOnlineMembersResponseHandler());
        responseHandlerMap.put(RTCChannelRoomInfoResponse.class, new GetRtcChannelInfoResponseHandler());
        responseHandlerMap.put(RTCChannelRoomTokenResponse.class, new GetRtcChannelTokenResponseHandler());
        responseHandlerMap.put(ServerRolesByAccidResponse.class, new GetServerRolesByAccidResponseHandler());
        responseHandlerMap.put(ServerRolesResponse.class, new GetServerRolesResponseHandler());
        responseHandlerMap.put(QChatGetUncategorizedChannelsByPageResponse.class, new GetUncategorizedChannelsByPageResponseHandler());
        // one handler instance is shared by these state responses
        Class<QChatUpdateRoleStateResponse> roleStateResponseClass = QChatUpdateRoleStateResponse.class;
        // The four puts below store this one object, so a look-up of any of those four classes
        // returns the same handler and any field it keeps is shared among them. To give just one
        // of them a different handler, put a new object under that key alone.
        ChannelStateHandler channelStateHandler = new ChannelStateHandler();
        responseHandlerMap.put(roleStateResponseClass, channelStateHandler);
        responseHandlerMap.put(QChatUpdateChannelStateResponse.class, channelStateHandler);
        responseHandlerMap.put(QChatUpdateStateResponse.class, channelStateHandler);
        responseHandlerMap.put(QChatUpdateChannelMemberStateResponse.class, channelStateHandler);
        responseHandlerMap.put(QChatGetUnreadInfosResponse.class, new GetChannelUnreadInfosResponseHandler());
        responseHandlerMap.put(QChatGetUserPushConfigsResponse.class, new GetUserPushConfigsResponseHandler());
        responseHandlerMap.put(QChatInviteServerMembersResponse.class, new InviteServerMembersResponseHandler());
        responseHandlerMap.put(ThreadMessagesResponse.class, new GetThreadMessagesResponseHandler());
        // Mute replies get a handler of their own, while unmute replies further down are put with
        // the shared empty-reply handler.
        responseHandlerMap.put(QChatMuteResponse.class, new MuteFailedInfoResponseHandler());
        responseHandlerMap.put(QChatUpdateMessageResponse.class, new UpdateMessageHandler());
        responseHandlerMap.put(QChatUpdatePushTokenResponse.class, new UpdatePushTokenHandler());
        // Channel role state replies are not part of the shared channel-state group above; they
        // get a separate UpdateChannelStateHandler object.
        responseHandlerMap.put(QChatUpdateChannelRoleStateResponse.class, new UpdateChannelStateHandler());
        responseHandlerMap.put(QChatUpdateChannelCategoryRoleResponse.class, new UpdateChannelCategoryRoleHandler());
        responseHandlerMap.put(QChatUpdateMemberRoleResponse.class, new UpdateMemberRoleHandler());
        responseHandlerMap.put(QChatUpdateDndPushConfigResponse.class, new UpdateMemberStateHandler());
        responseHandlerMap.put(QChatUpdateChannelRoleResponse.class, new UpdateChannelRoleHandler());
        responseHandlerMap.put(QChatUpdateServerRolePrioritiesResponse.class, new UpdateServerRolePrioritiesHandler());
        responseHandlerMap.put(QChatUpdateSystemNotificationResponse.class, new UpdateSystemNotificationHandler());
        // Pushed mark-read notices and the direct mark-read reply go to different handler types.
        // New-unread notices further down get a second UnreadInfoPushHandler, created on its own.
        responseHandlerMap.put(QChatMarkMessageReadNotify.class, new UnreadInfoPushHandler());
        responseHandlerMap.put(QChatMarkMessageReadResponse.class, new UnreadInfoAckHandler());
        responseHandlerMap.put(QChatMessageUpdateNotify.class, new MessageStatusPushHandler());
        responseHandlerMap.put(QChatMultiSpotLoginNotify.class, new MultiSpotNotifyHandler());
        responseHandlerMap.put(QChatLeaveServerAsVisitorResponse.class, new LeaveServerAsVisitorResponseHandler());
        responseHandlerMap.put(QChatRemoveRolesResponse.class, new ServerRoleHandler());
        // The key is the exact QChatBaseResponse class. A HashMap get with a subclass's Class
        // object does not return this handler, so a subclass is covered by this map only if it is
        // put under its own key.
        responseHandlerMap.put(QChatBaseResponse.class, new BaseResponseHandler());
        responseHandlerMap.put(QChatAddChannelRoleResponse.class, new AddChannelRoleResponseHandler());
        responseHandlerMap.put(QChatAddMemberRoleResponse.class, new AddMemberRoleHandler());
        responseHandlerMap.put(QChatAddMembersToServerRoleResponse.class, new AddMembersToServerRoleHandler());
        responseHandlerMap.put(QChatApplyServerJoinResponse.class, new ApplyServerJoinHandler());
        // The auto-subscribe notice and the auto-subscribe reply are separate keys with different
        // handler types.
        responseHandlerMap.put(QChatAutoSubscribeNotify.class, new AutoSubscribeHandler());
        responseHandlerMap.put(QChatAutoSubscribeResponse.class, new AutoSubscribeResultLogHandler());
        responseHandlerMap.put(QChatBeKickedNotify.class, new ServerEventHandler());
        responseHandlerMap.put(QChatCheckPermissionResponse.class, new CheckPermissionHandler());
        responseHandlerMap.put(QChatCheckPermissionsResponse.class, new CheckPermissionsHandler());
        responseHandlerMap.put(QChatAddChannelCategoryMemberRoleResponse.class, new AddChannelCategoryMemberRoleHandler());
        responseHandlerMap.put(QChatAddChannelCategoryRoleResponse.class, new AddChannelCategoryRoleHandler());
        responseHandlerMap.put(QChatEnterServerAsVisitorResponse.class, new EnterServerAsVisitorHandler());
        responseHandlerMap.put(QChatDeleteServerMemberResponse.class, new DeleteServerHandler());
        responseHandlerMap.put(QChatDeleteRoleResponse.class, new DeleteRolesHandler());
        responseHandlerMap.put(QChatMessageRoleResponse.class, new MessageRoleHandler());
        responseHandlerMap.put(QChatRemoveServerMemberResponse.class, new DeleteChannelHandler());
        responseHandlerMap.put(QChatUpdateRoleResponse.class, new UpdateRoleHandler());
        responseHandlerMap.put(QChatGetMentionedMeMessagesResponse.class, new GetMentionedMeMessagesHandler());
        responseHandlerMap.put(QChatRoleCheckResponse.class, new RoleCheckHandler());
        responseHandlerMap.put(QChatUpdateServerRoleResponse.class, new UpdateServerRoleHandler());
        responseHandlerMap.put(QChatSubscribeResponse.class, new SubscribeHandler());
        responseHandlerMap.put(QChatQuickCommentResponse.class, new QuickCommentHandler());
        // System notification notices get this instance. Replies to sending a system notification,
        // near the end, get a second SystemNotificationHandler that is a separate object.
        responseHandlerMap.put(QChatNewSystemNotificationNotify.class, new SystemNotificationHandler());
        responseHandlerMap.put(QChatGetRolePrioritiesResponse.class, new GetRolePrioritiesHandler());
        responseHandlerMap.put(QChatGetRoleMembersResponse.class, new GetRoleMembersHandler());
        responseHandlerMap.put(QChatGetChannelCategoryBlackWhiteMembersResponse.class, new GetChannelCategoryBlackWhiteMembersHandler());
        responseHandlerMap.put(QChatLeaveServerResponse.class, new LeaveServerHandler());
        responseHandlerMap.put(QChatKickMembersResponse.class, new KickHandler());
        responseHandlerMap.put(QChatRemoveAccountsResponse.class, new RemoveRolesHandler());
        responseHandlerMap.put(QChatDeleteServerRoleMemberResponse.class, new ChannelMemberHandler());
        // Message state updates get this MessageStateHandler. Send-message replies near the end
        // get another instance of the same type, so the two keys do not share an object.
        responseHandlerMap.put(QChatUpdateMessageStateResponse.class, new MessageStateHandler());
        responseHandlerMap.put(QChatNewMessageNotify.class, new MessageReceivedPushHandler());
        responseHandlerMap.put(QChatGetChannelCategoryRolesResponse.class, new GetChannelCategoryRolesHandler());
        responseHandlerMap.put(QChatGetChannelCategoryMemberRolesResponse.class, new GetChannelCategoryMemberRolesHandler());
        responseHandlerMap.put(QChatGetCommentatorsResponse.class, new GetCommentatorsHandler());
        // one handler instance is shared by all of the following responses
        Class<QChatDeleteChannelResponse> deleteChannelResponseClass = QChatDeleteChannelResponse.class;
        // The shared empty-reply handler is built once and then put under many keys through the
        // rest of the method, including after the puts that use other handlers. Every one of those
        // classes therefore looks up the same object, and a field it keeps would be common to all
        // of them.
        EmptyResponseHandler emptyResponseHandler = new EmptyResponseHandler();
        responseHandlerMap.put(deleteChannelResponseClass, emptyResponseHandler);
        responseHandlerMap.put(QChatDeleteChannelCategoryResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatDeleteServerRoleResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatAddServerRoleResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatKickServerMembersResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatDeleteServerResponse.class, emptyResponseHandler);
        // These two existing-accid replies break the run of shared puts with handlers of their
        // own. The shared empty-reply object is used again from the ban reply on.
        responseHandlerMap.put(QChatGetExistingAccidsInServerRoleResponse.class, new GetExistingAccidsInServerRoleHandler());
        responseHandlerMap.put(QChatGetExistingAccidsOfMemberRolesResponse.class, new GetExistingAccidsOfMemberRolesHandler());
        responseHandlerMap.put(QChatUpdateServerMemberBanResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatUpdateUserPushConfigResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatUpdateRTCChannelRoomInfoResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatGetChannelBlackWhiteRolesResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatGetUserPushConfigsByPageResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatUnmuteResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatSearchResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatPinMessageResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatUnpinMessageResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatTopChannelResponse.class, emptyResponseHandler);
        // The server role creation reply gets its own handler inside the shared run. The server
        // role deletion and add-role replies above both use the shared object.
        responseHandlerMap.put(QChatCreateServerRoleResponse.class, new CreateServerRoleHandler());
        responseHandlerMap.put(QChatGetServerRolesByPageResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatUpdateMemberStateResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatServerRoleResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatPinNotifyResponse.class, emptyResponseHandler);
        // Set-notify and read-notify replies are put with null, like the short-url and ack keys at
        // the top: the map contains them, but get yields no handler.
        responseHandlerMap.put(QChatSetNotifyResponse.class, null);
        responseHandlerMap.put(QChatReadNotifyResponse.class, null);
        responseHandlerMap.put(QChatNestedResponse.class, new ServerInviteHandler());
        responseHandlerMap.put(QChatGetBannedServerMembersByPageResponse.class, new GetBannedServerMembersByPageHandler());
        // The reply here and the notice on the next put each get their own ServerMarkReadHandler,
        // so state kept in one is not seen by the other.
        responseHandlerMap.put(QChatServerMarkReadResponse.class, new ServerMarkReadHandler());
        // Another device's server mark-read clears the unread like the own reply; a new-unread push raises it.
        responseHandlerMap.put(QChatServerMarkReadNotify.class, new ServerMarkReadHandler());
        responseHandlerMap.put(QChatNewUnreadInfoNotify.class, new UnreadInfoPushHandler());
        // Replies that carry only the status code.
        responseHandlerMap.put(QChatRejectServerApplyResponse.class, emptyResponseHandler);
        // Like the reject-apply line above, these status-only replies reuse the one empty-reply
        // object, so a change to that handler's behavior affects each of them at once.
        responseHandlerMap.put(QChatRejectServerInviteResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatRemoveChannelRoleResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatRemoveMemberRoleResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatRemoveMembersFromServerRoleResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatRemoveChannelCategoryRoleResponse.class, emptyResponseHandler);
        responseHandlerMap.put(QChatRemoveChannelCategoryMemberRoleResponse.class, emptyResponseHandler);
        // One search handler builds the result of every search reply.
        SearchResponseHandler searchResponseHandler = new SearchResponseHandler();
        // The five search reply classes that follow all map to this one object.
        // QChatSearchResponse, put earlier, stays on the shared empty-reply handler.
        responseHandlerMap.put(QChatSearchServerResponse.class, searchResponseHandler);
        responseHandlerMap.put(QChatSearchServerMemberResponse.class, searchResponseHandler);
        responseHandlerMap.put(QChatSearchChannelResponse.class, searchResponseHandler);
        responseHandlerMap.put(QChatSearchMsgByPageResponse.class, searchResponseHandler);
        responseHandlerMap.put(QChatSearchChannelMembersResponse.class, searchResponseHandler);
        responseHandlerMap.put(QChatSendMessageResponse.class, new MessageStateHandler());
        responseHandlerMap.put(QChatSendSystemNotificationResponse.class, new SystemNotificationHandler());
        // The download token reply is handled by the task that asked for it.
        responseHandlerMap.put(TokenResponse.class, null);
        // The map is returned as a plain mutable HashMap. Each call builds a new one, so a
        // caller's edits stay in that map and do not reach other callers or registries already
        // filled.
        return responseHandlerMap;
    }
}
