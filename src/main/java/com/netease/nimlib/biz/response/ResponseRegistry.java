/*
 * Maps incoming packet headers to response classes, and response classes to handler instances. Two
 * static tables of class names are loaded lazily, once, by the first call to any public method.
 * Each named response class is registered through its annotation, and each response-to-handler
 * pair gets a shared handler instance. create() turns a header into a fresh response object
 * through find(), and getHandler() then picks the handler for that object by walking up its class
 * chain. Both maps are read and written only while holding the class lock, which the static
 * synchronized methods and the synchronized blocks share.
 */
package com.netease.nimlib.biz.response;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回包登记表：按服务号、命令号找到回包类并创建实例，按回包类找到处理它的 handler。
 * <p>
 * 回包类上的注解 {@link ResponseInfo} 给出它对应的
 * 服务号和命令。命令写作 "命令号" 或 "命令号#标记"：带标记的只匹配包头 tag 等于该标记（按 byte 比较，
 * 所以 -1 即 0xFF）的数据包，查找时先找带标记的，再找不带标记的。
 * <p>
 * 回包类按类名登记并在运行时加载，当前构建中没有的类跳过。
 */
public final class ResponseRegistry {

    /**
     * Log tag passed to Logger.e for each failure this registry logs: reading an annotation,
     * building a handler or building a response.
     */
    private static final String TAG = "ResponseRegistry";

    /**
     * Fully qualified names of the built-in response classes, resolved by name at load time. A
     * name that can't be loaded, or that loads but doesn't extend BaseResponse, is skipped without
     * a log line. Order matters only when two classes claim the same key: the later one in the
     * list wins, because responses.put overwrites.
     */
    private static final String[] RESPONSE_CLASSES = {
            "com.netease.nimlib.avsignalling.response.CreateChannelResponse",
            "com.netease.nimlib.avsignalling.response.MultiClientNotifySyncResponse",
            "com.netease.nimlib.avsignalling.response.SignalingSyncUnreadResponse",
            "com.netease.nimlib.avsignalling.response.SignallingNotifyResponse",
            "com.netease.nimlib.avsignalling.response.SyncChannelsResponse",
            "com.netease.nimlib.avsignalling.response.UnhandledResponse",
            "com.netease.nimlib.biz.ai.AIAgentChatNotify",
            "com.netease.nimlib.biz.ai.AIAgentChatResponse",
            "com.netease.nimlib.biz.ai.AIAgentStreamCallNotify",
            "com.netease.nimlib.biz.ai.GetAIStreamChunksResponse",
            "com.netease.nimlib.biz.ai.GetAIUserByPageResponse",
            "com.netease.nimlib.biz.ai.RegenAIMessageResponse",
            "com.netease.nimlib.biz.ai.StopAIStreamResponse",
            "com.netease.nimlib.biz.push.BatchPushEventResponse",
            "com.netease.nimlib.biz.push.EventSubscribeResponse",
            "com.netease.nimlib.biz.push.NoopPushResponse",
            "com.netease.nimlib.biz.push.PushEventResponse",
            "com.netease.nimlib.biz.push.SinglePropertyPush",
            "com.netease.nimlib.biz.push.StringListResponse",
            "com.netease.nimlib.biz.response.fallback.PlaceholderPacket",
            "com.netease.nimlib.biz.response.friend.EmptyFriendResponse",
            "com.netease.nimlib.biz.response.friend.FriendAccountResponse",
            "com.netease.nimlib.biz.response.friend.GetFriendsResponse",
            "com.netease.nimlib.biz.response.friend.SingleFriendResponse",
            "com.netease.nimlib.biz.response.friend.SyncAddFriendResponse",
            "com.netease.nimlib.biz.response.friend.SyncFriendsResponse",
            "com.netease.nimlib.biz.response.message.ModifyMsgResponse",
            "com.netease.nimlib.biz.response.message.MsgListResponse",
            "com.netease.nimlib.biz.response.message.MsgPageResponse",
            "com.netease.nimlib.biz.response.message.SendMsgResponse",
            "com.netease.nimlib.biz.response.message.SystemMessageNotify",
            "com.netease.nimlib.biz.response.message.P2PReceiptNotify",
            "com.netease.nimlib.biz.response.message.RevokeMsgResponse",
            "com.netease.nimlib.biz.response.message.TalkNotify",
            "com.netease.nimlib.biz.response.message.TalkResponse",
            "com.netease.nimlib.biz.response.message.TeamTalkResponse",
            "com.netease.nimlib.biz.response.message.TeamMsgAckDetailResponse",
            "com.netease.nimlib.biz.response.message.TeamMsgAckResponse",
            "com.netease.nimlib.biz.response.message.TeamReceiptResponse",
            "com.netease.nimlib.biz.response.message.TimestampResponse",
            "com.netease.nimlib.biz.response.misc.EmptyResponse",
            "com.netease.nimlib.biz.response.misc.FieldStringResponse",
            "com.netease.nimlib.biz.response.misc.GetMixStorePolicyResponse",
            "com.netease.nimlib.biz.response.misc.ItemResponse",
            "com.netease.nimlib.biz.response.misc.LogUploadTypeResponse",
            "com.netease.nimlib.biz.response.misc.LongValueResponse",
            "com.netease.nimlib.biz.response.misc.NosConfigResponse",
            "com.netease.nimlib.biz.response.misc.RawBodyResponse",
            "com.netease.nimlib.biz.response.misc.ShortUrlResponse",
            "com.netease.nimlib.biz.response.misc.SingleStringResponse",
            "com.netease.nimlib.biz.response.misc.StorageCredentialResponse",
            "com.netease.nimlib.biz.response.misc.StorageListResponse",
            "com.netease.nimlib.biz.response.misc.StringValueResponse",
            "com.netease.nimlib.biz.response.misc.UploadIMDetectResponse",
            "com.netease.nimlib.biz.response.misc2.EmptyResponse",
            "com.netease.nimlib.biz.response.misc2.ItemListResponse",
            "com.netease.nimlib.biz.response.misc2.ItemListWithTimeTag",
            "com.netease.nimlib.biz.response.misc2.ItemTimeTagResponse",
            "com.netease.nimlib.biz.response.misc2.ItemWithTimeTag",
            "com.netease.nimlib.biz.response.misc2.LongValueNotify",
            "com.netease.nimlib.biz.response.misc2.LongValueResponse",
            "com.netease.nimlib.biz.response.misc2.SingleItemResponse",
            "com.netease.nimlib.biz.response.misc2.SyncTeamMembersResponse",
            "com.netease.nimlib.biz.response.misc2.TokenFlagNotify",
            "com.netease.nimlib.biz.response.misc2.TokenFlagResponse",
            "com.netease.nimlib.biz.response.misc2.UserInfoListResponse",
            "com.netease.nimlib.biz.response.qchat.TokenResponse",
            "com.netease.nimlib.biz.response.msg.LeaveResponse",
            "com.netease.nimlib.biz.response.msg.MemberResponse",
            "com.netease.nimlib.biz.response.msg.RoleResponse",
            "com.netease.nimlib.biz.response.msg.SettingsResponse",
            "com.netease.nimlib.biz.response.team.CreateTeamResponse",
            "com.netease.nimlib.biz.response.team.MuteMemberResponse",
            "com.netease.nimlib.biz.response.team.SyncMyTeamMemberResponse",
            "com.netease.nimlib.biz.response.team.SyncTeamInfoResponse",
            "com.netease.nimlib.biz.response.team.TeamExtraResponse",
            "com.netease.nimlib.biz.response.team.TeamInfoListResponse",
            "com.netease.nimlib.biz.response.team.TeamInfoResponse",
            "com.netease.nimlib.biz.response.team.TeamMemberInfoResponse",
            "com.netease.nimlib.biz.response.team.TeamMemberInvitorResponse",
            "com.netease.nimlib.biz.response.team.TeamMemberUpdateResponse",
            "com.netease.nimlib.biz.response.team.TeamMuteResponse",
            "com.netease.nimlib.biz.response.team.TeamNotifyResponse",
            "com.netease.nimlib.biz.response.team.TeamUpdateResponse",
            "com.netease.nimlib.biz.response.team.UpdateTeamMemberInfoResponse",
            "com.netease.nimlib.biz.response.sync.ExtraPropertyListResponse",
            "com.netease.nimlib.biz.response.sync.ModifyMsgRoamNotify",
            "com.netease.nimlib.biz.response.sync.ModifySuperTeamMsgRoamNotify",
            "com.netease.nimlib.biz.response.sync.PropertyListResponse",
            "com.netease.nimlib.biz.response.sync.RoamListResponse",
            "com.netease.nimlib.biz.response.sync.SyncDndConfigResponse",
            "com.netease.nimlib.biz.response.sync.SyncPropertyListResponse",
            "com.netease.nimlib.biz.response.sync.SyncSessionTimestampResponse",
            "com.netease.nimlib.biz.response.sync.SyncStickTopSessionResponse",
            "com.netease.nimlib.biz.response.sync.SyncSystemMessageResponse",
            "com.netease.nimlib.biz.response.sync.SyncUnreadMsgResponse",
            "com.netease.nimlib.biz.response.sync.TimeTaggedPropertyResponse",
            "com.netease.nimlib.biz.response2.ClientTimeInfo",
            "com.netease.nimlib.biz.response2.ComplexInfo",
            "com.netease.nimlib.biz.response2.CounterInfo",
            "com.netease.nimlib.biz.response2.ExtraSessionInfo",
            "com.netease.nimlib.biz.response2.IntValueInfo",
            "com.netease.nimlib.biz.response2.MemberListInfo",
            "com.netease.nimlib.biz.response2.MessageKeySessionInfo",
            "com.netease.nimlib.biz.response2.MessageKeySessionInfoB",
            "com.netease.nimlib.biz.response2.MessageKeySessionInfoC",
            "com.netease.nimlib.biz.response2.NonceInfo",
            "com.netease.nimlib.biz.response2.PacketListInfo",
            "com.netease.nimlib.biz.response2.PacketListInfoB",
            "com.netease.nimlib.biz.response2.PacketPairInfo",
            "com.netease.nimlib.biz.response2.PacketPairInfoB",
            "com.netease.nimlib.biz.response2.SequenceInfo",
            "com.netease.nimlib.biz.response2.ServerTimeInfo",
            "com.netease.nimlib.biz.response2.SessionInfo",
            "com.netease.nimlib.biz.response2.SessionListInfo",
            "com.netease.nimlib.biz.response2.SessionOnlyInfo",
            "com.netease.nimlib.biz.response2.TimestampInfo",
            "com.netease.nimlib.biz.response2.TimestampSessionInfo",
            "com.netease.nimlib.qchat.protocol.request.QChatCommandProtocol",
            "com.netease.nimlib.qchat.response.MessageThreadInfosResponse",
            "com.netease.nimlib.qchat.response.MuteHistoryByPageResponse",
            "com.netease.nimlib.qchat.response.MuteMemberByPageResponse",
            "com.netease.nimlib.qchat.response.MyServerIdentifyResponse",
            "com.netease.nimlib.qchat.response.QChatAddChannelCategoryRoleResponse",
            "com.netease.nimlib.qchat.response.QChatAddChannelRoleResponse",
            "com.netease.nimlib.qchat.response.QChatAddMemberRoleResponse",
            "com.netease.nimlib.qchat.response.QChatAddMembersToServerRoleResponse",
            "com.netease.nimlib.qchat.response.QChatApplyServerJoinResponse",
            "com.netease.nimlib.qchat.response.QChatAutoSubscribeNotify",
            "com.netease.nimlib.qchat.response.QChatAutoSubscribeResponse",
            "com.netease.nimlib.qchat.response.QChatBeKickedNotify",
            "com.netease.nimlib.qchat.response.QChatCheckPermissionResponse",
            "com.netease.nimlib.qchat.response.QChatCheckPermissionsResponse",
            "com.netease.nimlib.qchat.response.QChatCreateChannelCategoryResponse",
            "com.netease.nimlib.qchat.response.QChatCreateChannelResponse",
            "com.netease.nimlib.qchat.response.QChatCreateServerResponse",
            "com.netease.nimlib.qchat.response.QChatCreateServerRoleResponse",
            "com.netease.nimlib.qchat.response.QChatDeleteChannelCategoryResponse",
            "com.netease.nimlib.qchat.response.QChatDeleteChannelResponse",
            "com.netease.nimlib.qchat.response.QChatDeleteServerResponse",
            "com.netease.nimlib.qchat.response.QChatDeleteServerRoleResponse",
            "com.netease.nimlib.qchat.response.QChatEnterServerAsVisitorResponse",
            "com.netease.nimlib.qchat.response.QChatGenerateInviteCodeResponse",
            "com.netease.nimlib.qchat.response.QChatGetBannedServerMembersByPageResponse",
            "com.netease.nimlib.qchat.response.QChatNewMessageNotify",
            "com.netease.nimlib.qchat.response.QChatNewSystemNotificationNotify",
            "com.netease.nimlib.qchat.response.QChatNewUnreadInfoNotify",
            "com.netease.nimlib.qchat.response.QChatQuickCommentResponse",
            "com.netease.nimlib.qchat.response.QChatRejectServerApplyResponse",
            "com.netease.nimlib.qchat.response.QChatRejectServerInviteResponse",
            "com.netease.nimlib.qchat.response.QChatRemoveChannelCategoryMemberRoleResponse",
            "com.netease.nimlib.qchat.response.QChatRemoveChannelCategoryRoleResponse",
            "com.netease.nimlib.qchat.response.QChatRemoveChannelRoleResponse",
            "com.netease.nimlib.qchat.response.QChatRemoveMemberRoleResponse",
            "com.netease.nimlib.qchat.response.QChatRemoveMembersFromServerRoleResponse",
            "com.netease.nimlib.qchat.response.QChatSearchChannelMembersResponse",
            "com.netease.nimlib.qchat.response.QChatSearchChannelResponse",
            "com.netease.nimlib.qchat.response.QChatSearchMsgByPageResponse",
            "com.netease.nimlib.qchat.response.QChatSearchServerMemberResponse",
            "com.netease.nimlib.qchat.response.QChatSearchServerResponse",
            "com.netease.nimlib.qchat.response.QChatSendMessageResponse",
            "com.netease.nimlib.qchat.response.QChatSendSystemNotificationResponse",
            "com.netease.nimlib.qchat.response.QChatServerMarkReadNotify",
            "com.netease.nimlib.qchat.response.QChatUpdateChannelCategoryRoleResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateChannelResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateChannelRoleResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateDndPushConfigResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateMemberRoleResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateMessageResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateMyMemberInfoResponse",
            "com.netease.nimlib.qchat.response.QChatUpdatePushTokenResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateRTCChannelRoomInfoResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateServerMemberBanResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateServerMemberInfoResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateServerResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateServerRolePrioritiesResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateServerRoleResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateSystemNotificationResponse",
            "com.netease.nimlib.qchat.response.QChatUpdateUserPushConfigResponse",
            "com.netease.nimlib.qchat.response.QuoteMessagesResponse",
            "com.netease.nimlib.qchat.response.RTCChannelOnlineRoomMembersResponse",
            "com.netease.nimlib.qchat.response.RTCChannelRoomInfoResponse",
            "com.netease.nimlib.qchat.response.RTCChannelRoomTokenResponse",
            "com.netease.nimlib.qchat.response.ServerMembersByPageResponse",
            "com.netease.nimlib.qchat.response.ServerMembersResponse",
            "com.netease.nimlib.qchat.response.ServerRolesByAccidResponse",
            "com.netease.nimlib.qchat.response.ServerRolesResponse",
            "com.netease.nimlib.qchat.response.ServersByPageResponse",
            "com.netease.nimlib.qchat.response.ServersResponse",
            "com.netease.nimlib.qchat.response.ThreadMessagesResponse",
            "com.netease.nimlib.superteam.packet.AckSuperTeamBatchResponse",
            "com.netease.nimlib.superteam.packet.AckSuperTeamNotify",
            "com.netease.nimlib.superteam.packet.AckSuperTeamResponse",
            "com.netease.nimlib.superteam.packet.DismissSuperTeamResponse",
            "com.netease.nimlib.superteam.packet.GetMutedTeamMemberListPageResponse",
            "com.netease.nimlib.superteam.packet.GetSuperTeamMemberListResponse",
            "com.netease.nimlib.superteam.packet.LeaveSuperTeamResponse",
            "com.netease.nimlib.superteam.packet.ModifySuperTeamMsgResponse",
            "com.netease.nimlib.superteam.packet.MuteSuperTeamResponse",
            "com.netease.nimlib.superteam.packet.MySuperTeamSyncResponse",
            "com.netease.nimlib.superteam.packet.SuperInviteRejectResponse",
            "com.netease.nimlib.superteam.packet.SuperSyncSessionNotify",
            "com.netease.nimlib.superteam.packet.SuperTeamCreateResponse",
            "com.netease.nimlib.superteam.packet.SuperTeamInfoRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamInfoSyncResponse",
            "com.netease.nimlib.superteam.packet.SuperTeamInfoUpdateNotify",
            "com.netease.nimlib.superteam.packet.SuperTeamInviteRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamJoinRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamKickRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamLeaveRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamMemberListSyncResponse",
            "com.netease.nimlib.superteam.packet.SuperTeamMemberRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamMemberUpdateResponse",
            "com.netease.nimlib.superteam.packet.SuperTeamMuteRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamNotifyRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamQueryResponse",
            "com.netease.nimlib.superteam.packet.SuperTeamRequestExtra",
            "com.netease.nimlib.superteam.packet.SuperTeamRoleRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamSettingsRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamSyncAlias",
            "com.netease.nimlib.superteam.packet.SuperTeamSyncRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamTagRequest",
            "com.netease.nimlib.superteam.packet.SuperTeamUpdateRequest",
            "com.netease.nimlib.superteam.packet.SuperUpdateMemberInfoResponse",
            "com.netease.nimlib.superteam.packet.SuperUpdateMemberResponse",
            "com.netease.nimlib.superteam.packet.SuperUpdateTeamResponse",
            "com.netease.nimlib.superteam.packet.TransferSuperTeamOwnerResponse",
            "com.netease.nimlib.superteam.packet.UpdateMemberInfoResponse",
            "com.netease.nimlib.superteam.packet.extra.SuperTeamExtraResponse",
            "com.netease.nimlib.v2.chatroom.response.GetMemberByTagResponse",
            "com.netease.nimlib.v2.chatroom.response.QueryMemberByRoleResponse",
            "com.netease.nimlib.v2.chatroom.response.SetMemberBannedResponse",
            "com.netease.nimlib.v2.chatroom.response.SetMemberBlockedResponse",
            "com.netease.nimlib.v2.chatroom.response.SetMemberRoleResponse",
            "com.netease.nimlib.v2.event.response.PublishEventResponse",
            "com.netease.nimlib.v2.event.response.QuerySubscribeResponse",
            "com.netease.nimlib.v2.event.response.SubscribeEventResponse",
            "com.netease.nimlib.v2.event.response.UnSubscribeEventResponse",
            "com.netease.nimlib.v2.response.AddConversationsToGroupResponse",
            "com.netease.nimlib.v2.response.ConversationPacketBase",
            "com.netease.nimlib.v2.response.DeleteConversationListByIdsResponse",
            "com.netease.nimlib.v2.response.DeleteConversationResponse",
            "com.netease.nimlib.v2.response.GetAiUserByPageResponse",
            "com.netease.nimlib.v2.response.GetConversationGroupListByIdsResponse",
            "com.netease.nimlib.v2.response.GetConversationGroupListResponse",
            "com.netease.nimlib.v2.response.GetConversationGroupResponse",
            "com.netease.nimlib.v2.response.GetConversationListByIdsResponse",
            "com.netease.nimlib.v2.response.GetConversationListResponse",
            "com.netease.nimlib.v2.response.GetConversationResponse",
            "com.netease.nimlib.v2.response.MsgSearchResponse",
            "com.netease.nimlib.v2.response.MultiSpotLoginNotify",
            "com.netease.nimlib.v2.response.NoopResponse",
            "com.netease.nimlib.v2.response.OnlineSyncConversationGroupNotify",
            "com.netease.nimlib.v2.response.OnlineSyncConversationNotify",
            "com.netease.nimlib.v2.response.RegenAIMessageResponse",
            "com.netease.nimlib.v2.response.RemoveConversationsFromGroupResponse",
            "com.netease.nimlib.v2.response.SessionSyncResult",
            "com.netease.nimlib.v2.response.SyncConversationsResponse",
            "com.netease.nimlib.v2.response.SyncDataResponse",
            "com.netease.nimlib.v2.process.response.ConversationGroupOperationResponse",
            "com.netease.nimlib.v2.process.response.DeleteConversationGroupResponse",
            "com.netease.nimlib.v2.process.response.CompleteConversationResponse",
            "com.netease.nimlib.v2.process.response.ClearConversationResponse",
            "com.netease.nimlib.v2.process.response.ConversationAckResponse",
            "com.netease.nimlib.v2.protocol.response.KickResponse",
            "com.netease.nimlib.push.protocol.response.ChatroomLinkAddressResponse",
            "com.netease.nimlib.v2.signalling.response.AcceptInviteRoomResponse",
            "com.netease.nimlib.v2.signalling.response.CallResponse",
            "com.netease.nimlib.v2.signalling.response.CallSetupResponse",
            "com.netease.nimlib.v2.signalling.response.CancelInviteRoomResponse",
            "com.netease.nimlib.v2.signalling.response.CloseRoomResponse",
            "com.netease.nimlib.v2.signalling.response.CreateRoomResponse",
            "com.netease.nimlib.v2.signalling.response.DelayRoomResponse",
            "com.netease.nimlib.v2.signalling.response.GetRoomInfoResponse",
            "com.netease.nimlib.v2.signalling.response.InviteRoomResponse",
            "com.netease.nimlib.v2.signalling.response.JoinRoomResponse",
            "com.netease.nimlib.v2.signalling.response.LeaveRoomResponse",
            "com.netease.nimlib.v2.signalling.response.RejectInviteRoomResponse",
            "com.netease.nimlib.v2.signalling.response.SendControlResponse"
    };

    /**
     * 回包类 -> 处理它的 handler 类
     */
    private static final String[][] HANDLERS = {
            {"com.netease.nimlib.avsignalling.response.CreateChannelResponse", "com.netease.nimlib.avsignalling.handler.CreateChannelResponseHandler"},
            {"com.netease.nimlib.avsignalling.response.UnhandledResponse", "com.netease.nimlib.avsignalling.handler.LeaveCloseChannelHandler"},
            {"com.netease.nimlib.avsignalling.response.SignallingNotifyResponse", "com.netease.nimlib.avsignalling.handler.SignallingNotifyHandler"},
            {"com.netease.nimlib.avsignalling.response.MultiClientNotifySyncResponse", "com.netease.nimlib.avsignalling.handler.MultiClientNotifySyncResponseHandler"},
            {"com.netease.nimlib.avsignalling.response.SignalingSyncUnreadResponse", "com.netease.nimlib.avsignalling.handler.SignallingSyncUnreadHandler"},
            {"com.netease.nimlib.avsignalling.response.SyncChannelsResponse", "com.netease.nimlib.avsignalling.handler.SyncChannelsHandler"},
            {"com.netease.nimlib.v2.signalling.response.JoinRoomResponse", "com.netease.nimlib.v2.c.dispatch.SignallingEventDispatcher"},
            {"com.netease.nimlib.v2.signalling.response.CallResponse", "com.netease.nimlib.v2.c.dispatch.SignallingEventDispatcher"},
            {"com.netease.nimlib.v2.signalling.response.CallSetupResponse", "com.netease.nimlib.v2.c.dispatch.SignallingEventDispatcher"},
            {"com.netease.nimlib.biz.push.SinglePropertyPush", "com.netease.nimlib.biz.handler.event.PushEventHandler"},
            {"com.netease.nimlib.biz.push.PushEventResponse", "com.netease.nimlib.biz.handler.event.PushEventHandler"},
            {"com.netease.nimlib.biz.push.StringListResponse", "com.netease.nimlib.biz.handler.event.PushEventHandler"},
            {"com.netease.nimlib.biz.push.NoopPushResponse", "com.netease.nimlib.biz.handler.event.PushEventHandler"},
            {"com.netease.nimlib.biz.push.EventSubscribeResponse", "com.netease.nimlib.biz.handler.event.PushEventHandler"},
            {"com.netease.nimlib.biz.push.BatchPushEventResponse", "com.netease.nimlib.biz.handler.event.PushEventHandler"},
            {"com.netease.nimlib.biz.response.friend.EmptyFriendResponse", "com.netease.nimlib.biz.handler.friend.FriendResponseHandler"},
            {"com.netease.nimlib.biz.response.friend.SyncFriendsResponse", "com.netease.nimlib.biz.handler.friend.SyncFriendResponseHandler"},
            {"com.netease.nimlib.biz.response.friend.SyncAddFriendResponse", "com.netease.nimlib.biz.handler.friend.SyncFriendResponseHandler"},
            {"com.netease.nimlib.biz.response.friend.FriendAccountResponse", "com.netease.nimlib.biz.handler.friend.SyncFriendResponseHandler"},
            {"com.netease.nimlib.biz.response.friend.SingleFriendResponse", "com.netease.nimlib.biz.handler.friend.SyncFriendResponseHandler"},
            {"com.netease.nimlib.biz.ai.AIAgentChatNotify", "com.netease.nimlib.biz.aiagent.AiAgentChatHandler"},
            {"com.netease.nimlib.biz.ai.AIAgentStreamCallNotify", "com.netease.nimlib.biz.aiagent.AiAgentStreamCallHandler"},
            {"com.netease.nimlib.biz.ai.AIAgentChatResponse", "com.netease.nimlib.biz.aiagent.AiAgentRequestHandler"},
            {"com.netease.nimlib.biz.ai.GetAIUserByPageResponse", "com.netease.nimlib.biz.aiagent.AiAgentPropertyHandler"},
            {"com.netease.nimlib.biz.ai.StopAIStreamResponse", "com.netease.nimlib.biz.aiagent.AiAgentCancelHandler"},
            {"com.netease.nimlib.biz.ai.RegenAIMessageResponse", "com.netease.nimlib.biz.aiagent.AiAgentDefaultHandler"},
            {"com.netease.nimlib.biz.response.message.MsgListResponse", "com.netease.nimlib.biz.messagesync.MsgListResponseHandler"},
            {"com.netease.nimlib.biz.response.message.MsgPageResponse", "com.netease.nimlib.biz.messagesync.MsgPageResponseHandler"},
            {"com.netease.nimlib.biz.response.message.SendMsgResponse", "com.netease.nimlib.biz.messagesync.MsgSendResponseHandler"},
            {"com.netease.nimlib.biz.response.message.ModifyMsgResponse", "com.netease.nimlib.biz.messagesync.ModifyMsgNotifyHandler"},
            {"com.netease.nimlib.biz.response.sync.ModifyMsgRoamNotify", "com.netease.nimlib.biz.messagesync.ModifyMsgNotifyHandler"},
            {"com.netease.nimlib.biz.response.misc2.UserInfoListResponse", "com.netease.nimlib.biz.handler.user.UserInfoListHandler"},
            {"com.netease.nimlib.biz.response.sync.SyncDndConfigResponse", "com.netease.nimlib.biz.handler.sync.SyncDndConfigHandler"},
            {"com.netease.nimlib.biz.response.sync.SyncSessionTimestampResponse", "com.netease.nimlib.biz.handler.sync.SessionSyncHandler"},
            {"com.netease.nimlib.biz.response.sync.SyncStickTopSessionResponse", "com.netease.nimlib.biz.handler.sync.SessionSyncHandler"},
            {"com.netease.nimlib.superteam.packet.SuperSyncSessionNotify", "com.netease.nimlib.biz.handler.sync.SessionSyncHandler"},
            {"com.netease.nimlib.superteam.packet.AckSuperTeamNotify", "com.netease.nimlib.biz.handler.sync.SessionSyncHandler"},
            {"com.netease.nimlib.biz.response.sync.RoamListResponse", "com.netease.nimlib.biz.messagesync.SyncMsgListHandler"},
            {"com.netease.nimlib.biz.response.sync.SyncUnreadMsgResponse", "com.netease.nimlib.biz.messagesync.SyncMsgListHandler"},
            {"com.netease.nimlib.biz.response.team.TeamNotifyResponse", "com.netease.nimlib.biz.messagesync.SyncMsgListHandler"},
            {"com.netease.nimlib.biz.response.message.P2PReceiptNotify", "com.netease.nimlib.biz.messagesync.P2PReceiptHandler"},
            {"com.netease.nimlib.biz.response.message.SystemMessageNotify", "com.netease.nimlib.biz.messagesync.SystemMessageHandler"},
            {"com.netease.nimlib.biz.response.sync.SyncSystemMessageResponse", "com.netease.nimlib.biz.messagesync.SystemMessageHandler"},
            {"com.netease.nimlib.biz.response.misc2.EmptyResponse", "com.netease.nimlib.biz.handler.user.UserTagHandler"},
            {"com.netease.nimlib.biz.response.misc2.TokenFlagResponse", "com.netease.nimlib.biz.handler.user.UserTagHandler"},
            {"com.netease.nimlib.biz.response.misc2.TokenFlagNotify", "com.netease.nimlib.biz.handler.user.UserTagHandler"},
            {"com.netease.nimlib.biz.response.misc2.LongValueNotify", "com.netease.nimlib.biz.handler.user.UserProfileHandler"},
            {"com.netease.nimlib.v2.response.DeleteConversationResponse", "com.netease.nimlib.v2.process.handler.ConversationRemoveHandler"},
            {"com.netease.nimlib.v2.response.GetConversationResponse", "com.netease.nimlib.v2.process.handler.ConversationUpdateHandler"},
            {"com.netease.nimlib.v2.response.GetConversationListByIdsResponse", "com.netease.nimlib.v2.process.handler.ConversationOperationResultHandler"},
            {"com.netease.nimlib.v2.response.GetConversationGroupResponse", "com.netease.nimlib.v2.process.handler.ConversationCountHandler"},
            {"com.netease.nimlib.v2.response.GetConversationGroupListByIdsResponse", "com.netease.nimlib.v2.process.handler.ConversationGroupListHandler"},
            {"com.netease.nimlib.v2.response.GetConversationGroupListResponse", "com.netease.nimlib.v2.process.handler.ConversationSortHandler"},
            {"com.netease.nimlib.v2.response.GetAiUserByPageResponse", "com.netease.nimlib.v2.process.handler.ConversationListHandler"},
            {"com.netease.nimlib.v2.response.MsgSearchResponse", "com.netease.nimlib.v2.process.handler.ConversationSearchHandler"},
            {"com.netease.nimlib.v2.response.NoopResponse", "com.netease.nimlib.v2.process.handler.ConversationPushHandler"},
            {"com.netease.nimlib.v2.response.ConversationPacketBase", "com.netease.nimlib.v2.process.handler.ConversationValidateHandler"},
            {"com.netease.nimlib.v2.response.MultiSpotLoginNotify", "com.netease.nimlib.v2.process.handler.MultiSpotLoginNotifyHandler"},
            {"com.netease.nimlib.v2.response.OnlineSyncConversationNotify", "com.netease.nimlib.v2.process.handler.OnlineSyncConversationNotifyHandler"},
            {"com.netease.nimlib.v2.response.OnlineSyncConversationGroupNotify", "com.netease.nimlib.v2.process.handler.OnlineSyncConversationNotifyHandler"},
            {"com.netease.nimlib.v2.process.response.ConversationGroupOperationResponse", "com.netease.nimlib.v2.process.handler.ConversationGroupHandler"},
            {"com.netease.nimlib.v2.process.response.DeleteConversationGroupResponse", "com.netease.nimlib.v2.process.handler.ConversationDeleteHandler"},
            {"com.netease.nimlib.v2.response.AddConversationsToGroupResponse", "com.netease.nimlib.v2.process.handler.ConversationGroupMemberHandler"},
            {"com.netease.nimlib.v2.response.RemoveConversationsFromGroupResponse", "com.netease.nimlib.v2.process.handler.ConversationGroupMemberHandler"},
            {"com.netease.nimlib.v2.process.response.CompleteConversationResponse", "com.netease.nimlib.v2.process.handler.ConversationCompleteHandler"},
            {"com.netease.nimlib.v2.process.response.ClearConversationResponse", "com.netease.nimlib.v2.process.handler.ClearConversationHandler"},
            {"com.netease.nimlib.v2.response.DeleteConversationListByIdsResponse", "com.netease.nimlib.v2.process.handler.ConversationListRemoveHandler"},
            {"com.netease.nimlib.biz.response2.PacketListInfoB", "com.netease.nimlib.biz.handler.message.QuickCommentListHandler"},
            {"com.netease.nimlib.biz.response2.SessionInfo", "com.netease.nimlib.biz.handler.message.CollectionPinHandler"},
            {"com.netease.nimlib.biz.response2.SessionListInfo", "com.netease.nimlib.biz.handler.message.CollectionPinHandler"},
            {"com.netease.nimlib.biz.response2.MemberListInfo", "com.netease.nimlib.biz.handler.message.CollectionPinHandler"},
            {"com.netease.nimlib.v2.event.response.PublishEventResponse", "com.netease.nimlib.v2.process.handler.ConversationDispatchHandler"},
            {"com.netease.nimlib.v2.event.response.SubscribeEventResponse", "com.netease.nimlib.v2.process.handler.ConversationDispatchHandler"},
            {"com.netease.nimlib.v2.event.response.UnSubscribeEventResponse", "com.netease.nimlib.v2.process.handler.ConversationDispatchHandler"},
            // 群与超大群：超大群的回包类继承群的回包类，按类向上查找 handler，所以超大群的回包另行登记
            {"com.netease.nimlib.biz.response.team.CreateTeamResponse", "com.netease.nimlib.biz.team.response.TeamCreateResponseHandler"},
            {"com.netease.nimlib.biz.response.team.MuteMemberResponse", "com.netease.nimlib.biz.team.response.TeamMemberTimeTagHandler"},
            {"com.netease.nimlib.biz.response.msg.LeaveResponse", "com.netease.nimlib.biz.team.response.TeamQuitResponseHandler"},
            {"com.netease.nimlib.biz.response.team.TeamMuteResponse", "com.netease.nimlib.biz.team.response.TeamMuteModeHandler"},
            {"com.netease.nimlib.biz.response.team.TeamUpdateResponse", "com.netease.nimlib.biz.team.response.TeamSettingResponseHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamInfoUpdateNotify", "com.netease.nimlib.biz.team.response.TeamSettingResponseHandler"},
            {"com.netease.nimlib.biz.response.team.SyncTeamInfoResponse", "com.netease.nimlib.biz.team.response.SyncTeamInfoListHandler"},
            {"com.netease.nimlib.biz.response.team.SyncMyTeamMemberResponse", "com.netease.nimlib.biz.team.response.SyncMyTeamMemberHandler"},
            {"com.netease.nimlib.biz.response.msg.MemberResponse", "com.netease.nimlib.biz.team.response.SyncTeamMemberListResponseHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamInfoSyncResponse", "com.netease.nimlib.superteam.notify.SuperTeamInfoSyncHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamMemberListSyncResponse", "com.netease.nimlib.superteam.notify.SuperTeamMemberSyncHandler"},
            {"com.netease.nimlib.superteam.packet.MySuperTeamSyncResponse", "com.netease.nimlib.superteam.notify.MySuperTeamSyncHandler"},
            {"com.netease.nimlib.superteam.packet.SuperUpdateMemberResponse", "com.netease.nimlib.superteam.notify.SuperTeamMemberTimeHandler"},
            {"com.netease.nimlib.superteam.packet.SuperUpdateMemberInfoResponse", "com.netease.nimlib.superteam.notify.SuperTeamAckHandler"},
            {"com.netease.nimlib.superteam.packet.LeaveSuperTeamResponse", "com.netease.nimlib.superteam.notify.SuperTeamUpdateHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamNotifyRequest", "com.netease.nimlib.superteam.notify.SuperTeamTalkNotifyHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamQueryResponse", "com.netease.nimlib.biz.team.response.TeamCreateResponseHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamCreateResponse", "com.netease.nimlib.superteam.notify.SuperTeamPassThroughHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamLeaveRequest", "com.netease.nimlib.superteam.notify.SuperTeamPassThroughHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamMuteRequest", "com.netease.nimlib.superteam.notify.SuperTeamPassThroughHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamUpdateRequest", "com.netease.nimlib.superteam.notify.SuperTeamPassThroughHandler"},
            {"com.netease.nimlib.superteam.packet.SuperTeamMemberRequest", "com.netease.nimlib.superteam.notify.SuperTeamPassThroughHandler"},
    };

    /**
     * Maps a lookup key to a response class. Keys are "service_command" for untagged commands and
     * "service_command#tag" for tagged ones, with the tag written as a signed byte. For example,
     * service 7 with command "3#255" is stored under "7_3#-1". register() fills this map and
     * find() reads it.
     */
    private static final Map<String, Class<? extends BaseResponse>> responses = new HashMap<>();

    /**
     * Maps a response class to the handler that processes it. Several classes can share one
     * handler instance. getHandler() checks this map for each superclass of a response's class,
     * not only for its exact class.
     */
    private static final Map<Class<?>, BaseHandler> handlers = new HashMap<>();

    /**
     * Set by the first load() so that later calls return at once. It is only touched inside the
     * synchronized load(), so the class lock covers it.
     */
    private static boolean loaded;

    /**
     * All members are static; no instances are made.
     */
    private ResponseRegistry() {
    }

    /**
     * Fills both maps from the built-in tables. Every public entry point calls this first, so the
     * tables are in place before any lookup or custom registration. Custom registrations made
     * afterwards therefore replace built-in entries instead of being overwritten by them.
     */
    private static synchronized void load() {
        if (loaded) {
            return;
        }
        // The flag is set before the loops because register() calls load() again on the same
        // thread. The lock is reentrant, so without this early flag that inner call would start
        // loading again and recurse without end. The flag stays true for the rest of the process,
        // so the built-in tables are read at most once.
        loaded = true;
        // Each listed class goes through register(), the same path custom classes use, so built-in
        // and custom keys follow identical parsing rules.
        for (String name : RESPONSE_CLASSES) {
            Class<?> clazz = loadClass(name);
            // isAssignableFrom keeps only BaseResponse subclasses, so a listed name that loads but
            // isn't a response is ignored, and asSubclass then cannot fail.
            if (clazz != null && BaseResponse.class.isAssignableFrom(clazz)) {
                register(clazz.asSubclass(BaseResponse.class));
            }
        }
        // Maps a handler class name to the instance created during this load. Every response
        // mapped to the same handler name shares one object; for example, the push responses that
        // load all share a single PushEventHandler.
        Map<String, BaseHandler> instances = new HashMap<>();
        // Each pair holds a response class name followed by a handler class name.
        for (String[] pair : HANDLERS) {
            // A pair whose response class is absent is skipped before its handler class is even
            // loaded.
            Class<?> responseClass = loadClass(pair[0]);
            if (responseClass == null) {
                continue;
            }
            // Reuses the instance from an earlier pair that names the same handler.
            BaseHandler handler = instances.get(pair[1]);
            if (handler == null) {
                Class<?> handlerClass = loadClass(pair[1]);
                // A missing handler class leaves this response with no entry of its own;
                // getHandler() may still find a handler registered for one of its superclasses.
                if (handlerClass == null) {
                    continue;
                }
                try {
                    // Needs an accessible no-argument constructor. A class that isn't a
                    // BaseHandler throws ClassCastException here, which the catch below also
                    // handles.
                    handler = (BaseHandler) handlerClass.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    // The failure is logged and the pair skipped. The name is not cached, so a
                    // later pair with the same handler name tries construction again.
                    Logger.e(TAG, "create handler failed: " + pair[1], e);
                    continue;
                }
                // Cached only after construction succeeds.
                instances.put(pair[1], handler);
            }
            // A later pair for the same response class replaces this mapping.
            handlers.put(responseClass, handler);
        }
    }

    /**
     * Resolves a name with Class.forName, which also runs the class's static initialisers.
     * ClassNotFoundException covers classes not on the classpath; LinkageError covers classes that
     * are present but unusable, such as one with a failed static initialiser or a missing
     * dependency. Both give null, so callers can skip the entry.
     */
    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * 读取回包类注解上的服务号和命令并登记；同一个键登记两次时后者覆盖前者（内置的表先载入，所以另行登记的覆盖内置的）
     */
    public static synchronized void register(Class<? extends BaseResponse> clazz) {
        // During load() this inner call returns at once, because loaded is already true and the
        // lock is reentrant.
        load();
        // Only annotations placed on this class itself are read, not inherited ones. A subclass
        // without its own annotation therefore gets no keys from this call.
        for (Annotation annotation : clazz.getDeclaredAnnotations()) {
            // Annotations from other packages are skipped. Those in this registry's package, such
            // as ResponseInfo, are read without naming their type, so any annotation there with
            // int[] and String[] members is handled the same way.
            if (annotation.annotationType().getPackage() != ResponseRegistry.class.getPackage()) {
                continue;
            }
            // Values from every alias member are pooled. For example, service = {7} together with
            // serviceId = {30} gives services 7 and 30.
            List<Integer> services = new ArrayList<>();
            List<String> commands = new ArrayList<>();
            // The order of getDeclaredMethods is unspecified, which doesn't matter here because
            // every value lands in the same two lists.
            for (Method method : annotation.annotationType().getDeclaredMethods()) {
                try {
                    // invoke returns the member's value, or its default when the annotation omits
                    // it. The defaults are empty arrays, so unused aliases add nothing.
                    Object value = method.invoke(annotation);
                    // int[] members are treated as service numbers and String[] members as command
                    // strings; members of any other type are ignored.
                    if (value instanceof int[]) {
                        for (int service : (int[]) value) {
                            services.add(service);
                        }
                    } else if (value instanceof String[]) {
                        for (String command : (String[]) value) {
                            commands.add(command);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "read annotation failed: " + clazz.getName(), e);
                }
            }
            // Every service is paired with every command. For example, services {7, 30} and
            // commands {"1", "2#-1"} give the keys 7_1, 7_2#-1, 30_1 and 30_2#-1. If either list
            // is empty, nothing is registered for this annotation.
            for (int service : services) {
                for (String command : commands) {
                    // trim() removes spaces around the whole command string only. An existing key
                    // is overwritten by this class.
                    responses.put(key(service, command.trim()), clazz);
                }
            }
        }
    }

    /**
     * 登记处理某回包类的 handler（如圈组响应引擎的处理器），已有的被替换
     */
    public static synchronized void registerHandler(Class<? extends BaseResponse> clazz, BaseHandler handler) {
        // load() runs first so the built-in table cannot later overwrite this handler.
        load();
        // Keyed by exact class. Subclasses of clazz that have no entry of their own reach this
        // handler through getHandler()'s superclass walk.
        handlers.put(clazz, handler);
    }

    /**
     * "命令号#标记" 中的标记按 byte 归一，"2#-1" 与 "2#255" 是同一个键
     */
    private static String key(int service, String command) {
        // Text before '#' is the command number; text after it is the tag.
        int sharp = command.indexOf('#');
        if (sharp < 0) {
            // parseInt normalises the number, so for service 7 the commands "07" and "7" both give
            // the key 7_7. Non-numeric text throws NumberFormatException to the caller of
            // register().
            return service + "_" + Integer.parseInt(command);
        }
        int cid = Integer.parseInt(command.substring(0, sharp));
        // The cast keeps the low 8 bits: 255 becomes -1 and 256 becomes 0. This matches the signed
        // byte that find() appends for the header tag.
        byte tag = (byte) Integer.parseInt(command.substring(sharp + 1));
        // Concatenating a byte writes it as a signed decimal, the same way find() builds its key.
        return service + "_" + cid + "#" + tag;
    }

    /**
     * Returns the class for a header's service, command and tag, or null if none is registered.
     */
    public static Class<? extends BaseResponse> find(int serviceId, int commandId, byte tag) {
        // load() runs before the lock is taken here; both use the same class monitor.
        load();
        // Uses the same monitor as register(), so a lookup never sees the map while register() is
        // partway through putting keys.
        synchronized (ResponseRegistry.class) {
            // The key with the exact tag is tried first. For example, with both "7_1#-1" and "7_1"
            // registered, tag (byte) 0xFF resolves to the first, and any other tag resolves to the
            // second.
            Class<? extends BaseResponse> clazz = responses.get(serviceId + "_" + commandId + "#" + tag);
            if (clazz == null) {
                // Falls back to the untagged entry for this service and command.
                clazz = responses.get(serviceId + "_" + commandId);
            }
            return clazz;
        }
    }

    /**
     * 按包头创建回包实例并设好包头；没有登记的返回 null
     */
    public static BaseResponse create(PacketHeader header) {
        // The class is looked up under the lock, but the instance is built outside it, so a slow
        // constructor doesn't hold up other lookups.
        Class<? extends BaseResponse> clazz = find(header.getServiceId(), header.getCommandId(), header.getTag());
        // An unregistered header gives null. A failed construction below also gives null, so
        // callers can't tell the two apart from the return value.
        if (clazz == null) {
            return null;
        }
        try {
            // Each call builds a new instance through the no-argument constructor, so every
            // response class needs an accessible one.
            BaseResponse response = clazz.getDeclaredConstructor().newInstance();
            // The header is attached before the caller sees the object, so every returned response
            // carries the header it was created for.
            response.setHeader(header);
            return response;
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown by the constructor itself, is
            // logged with the class name.
            Logger.e(TAG, "create response failed: " + clazz.getName(), e);
            return null;
        }
    }

    /**
     * 处理该回包的 handler，没有则为 null
     */
    public static BaseHandler getHandler(BaseResponse response) {
        // Ensures the built-in handler pairs are loaded before the map is read.
        load();
        // Uses the same monitor as registerHandler() and load().
        synchronized (ResponseRegistry.class) {
            // Walks from the response's own class up through its superclasses, stopping before
            // BaseResponse, and returns the first handler found. The nearest mapping wins: if a
            // subclass and its superclass are both mapped, the subclass's handler is used, and a
            // subclass with no entry inherits its superclass's handler. BaseResponse itself is
            // never looked up.
            for (Class<?> c = response.getClass(); c != null && c != BaseResponse.class; c = c.getSuperclass()) {
                // Exact-class lookup for this step of the walk.
                BaseHandler handler = handlers.get(c);
                if (handler != null) {
                    return handler;
                }
            }
            // No class in the chain below BaseResponse has a handler.
            return null;
        }
    }
}
