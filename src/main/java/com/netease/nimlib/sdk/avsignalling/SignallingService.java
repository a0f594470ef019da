/*
 * Declares the legacy signalling operations: creating, closing, joining and leaving channels, the
 * invite, cancel, reject and accept exchange, control messages, combined call and accept flows,
 * and channel queries. Each method returns an InvocationFuture typed by its result, such as
 * ChannelFullInfo after a join or Void for close and leave. The four invite operations share
 * InviteParamBuilder, so a reply names the same channel and request id as the invite it answers.
 * Events these calls cause reach observers registered through SignallingServiceObserver.
 */
package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.CallExParam;
import com.netease.nimlib.sdk.avsignalling.model.CallExResult;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptResult;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.List;

/**
 * 信令服务（旧版接口）。频道内的通知经 {@link SignallingServiceObserver} 观察。
 */
public interface SignallingService {

    InvocationFuture<ChannelBaseInfo> create(ChannelType type, String customInfo, String serverExtension);

    InvocationFuture<Void> close(String channelId, boolean offlineEnabled, String serverExtension);

    /**
     * Shortest join overload. The two longer ones add push text with a push timeout, and then a
     * server extension.
     */
    InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String customInfo, boolean offlineEnabled);

    /**
     * pushTimeout is a boxed Long, so a caller can pass null and leave it unset.
     */
    InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String customInfo, boolean offlineEnabled,
                                           String pushInfo, Long pushTimeout);

    InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String customInfo, boolean offlineEnabled,
                                           String pushInfo, Long pushTimeout, String serverExtension);

    InvocationFuture<Void> leave(String channelId, boolean offlineEnabled, String serverExtension);

    /**
     * invite and cancelInvite are sent by the inviter; rejectInvite and acceptInvite are sent by
     * the invitee with the inviter's account and the same request id.
     */
    InvocationFuture<Void> invite(InviteParamBuilder invite);

    InvocationFuture<Void> cancelInvite(InviteParamBuilder invite);

    InvocationFuture<Void> rejectInvite(InviteParamBuilder invite);

    InvocationFuture<Void> acceptInvite(InviteParamBuilder invite);

    /**
     * 接受邀请后加入频道
     */
    InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder invite, long uid);

    /**
     * Overload that adds push text and a nullable push timeout to the accept-and-join step.
     */
    InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder invite, long uid, String pushInfo,
                                                          Long pushTimeout);

    /**
     * 给频道内的某人（accountId 为空时为所有人）发自定义控制指令
     */
    InvocationFuture<Void> sendControl(String channelId, String accountId, String content);

    /**
     * 依次创建频道、加入并邀请对方
     */
    InvocationFuture<ChannelFullInfo> call(CallParamBuilder callParamBuilder);

    /**
     * 服务器一次完成创建、加入并邀请
     */
    InvocationFuture<CallExResult> callEx(CallExParam param);

    /**
     * 服务器一次完成接受邀请并加入
     */
    InvocationFuture<JoinAndAcceptResult> joinAndAccept(JoinAndAcceptParam param);

    /**
     * All four queries look a channel up by its name, not by its channel id.
     */
    InvocationFuture<ChannelBaseInfo> queryChannelInfo(String channelName);

    InvocationFuture<ChannelFullInfo> queryChannelFullInfo(String channelName);

    /**
     * The count comes back as a boxed Integer inside the future.
     */
    InvocationFuture<Integer> queryChannelMemberCount(String channelName);

    InvocationFuture<List<MemberInfo>> queryChannelMemberList(String channelName);
}
