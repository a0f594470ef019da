/*
 * Implements the signalling service by turning each call into a request sent through the shared
 * RequestDispatcher and returning null, with the outcome reported later through the Responder
 * obtained from getResponder. Simple operations hand that responder to the request itself.
 * Compound ones wrap requests in BaseTask subclasses whose onResponse decides the next step. call
 * chains create, join and invite, closing the new channel when a later step fails, and
 * acceptInviteAndJoin chains accept and join. Replies are cast to CreateChannelResponse, so
 * members and member limit follow that class's parsing rules.
 */
package com.netease.nimlib.avsignalling.observer;

import android.text.TextUtils;

import com.netease.nimlib.avsignalling.model.CallParam;
import com.netease.nimlib.avsignalling.model.ChannelInfo;
import com.netease.nimlib.avsignalling.model.InviteParam;
import com.netease.nimlib.avsignalling.request.AcceptInviteRequest;
import com.netease.nimlib.avsignalling.request.CallExRequest;
import com.netease.nimlib.avsignalling.request.CancelInviteRequest;
import com.netease.nimlib.avsignalling.request.CloseChannelRequest;
import com.netease.nimlib.avsignalling.request.CreateChannelRequest;
import com.netease.nimlib.avsignalling.request.InviteRequest;
import com.netease.nimlib.avsignalling.request.JoinAndAcceptRequest;
import com.netease.nimlib.avsignalling.request.JoinChannelRequest;
import com.netease.nimlib.avsignalling.request.LeaveChannelRequest;
import com.netease.nimlib.avsignalling.request.QueryChannelRequest;
import com.netease.nimlib.avsignalling.request.RejectInviteRequest;
import com.netease.nimlib.v2.signalling.request.SendControlRequest;
import com.netease.nimlib.avsignalling.response.CreateChannelResponse;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.remote.ResponderService;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method fetches the responder on the calling thread before sending anything, and the
 * anonymous tasks capture that instance to reply on from their callbacks.
 */
public class SignallingServiceImpl extends ResponderService implements SignallingService {

    @Override
    public InvocationFuture<ChannelBaseInfo> create(ChannelType type, String customInfo,
                                                    String serverExtension) {
        // The check runs before type.getValue(), so a null type surfaces as
        // IllegalArgumentException rather than NullPointerException; customInfo and
        // serverExtension are passed on unchecked.
        checkNotEmpty(type == null, "room type must not be null");
        Responder responder = getResponder();
        // 创建通道
        CreateChannelRequest request = new CreateChannelRequest(
                type.getValue(), customInfo, serverExtension);
        // No BaseTask wraps this request; the responder is handed to the request itself and the
        // method returns null.
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> close(String channelID, boolean force, String serverExtension) {
        // A null or zero-length channel id is rejected up front; force and serverExtension reach
        // the request as given.
        checkNotEmpty(TextUtils.isEmpty(channelID), "channelId must not be null");
        Responder responder = getResponder();
        // 关闭通道
        CloseChannelRequest request = new CloseChannelRequest(channelID, force, serverExtension);
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String customInfo,
                                                  boolean offlineEnabled) {
        // Shortest overload: delegates with null push info and push timeout, and the next overload
        // then adds a null server extension.
        return join(channelId, uid, customInfo, offlineEnabled, null, null);
    }

    @Override
    public InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String customInfo, boolean offlineEnabled,
                                                  String pushInfo, Long pushTimeout) {
        // Adds a null server extension and delegates to the full overload.
        return join(channelId, uid, customInfo, offlineEnabled, pushInfo, pushTimeout, null);
    }

    @Override
    public InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String customInfo, boolean offlineEnabled,
                                                  String pushInfo, Long pushTimeout, String serverExtension) {
        // Only channelId is validated; uid, customInfo and the push fields go into
        // JoinChannelRequest unchanged, nulls included.
        checkNotEmpty(TextUtils.isEmpty(channelId), "channelId must not be null");
        Responder responder = getResponder();
        // 加入通道
        JoinChannelRequest request = new JoinChannelRequest(channelId, customInfo, uid, offlineEnabled,
                pushInfo, pushTimeout, serverExtension);
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> leave(String channelId, boolean notify, String serverExtension) {
        // Same empty-id check as join; notify and serverExtension are forwarded unchanged.
        checkNotEmpty(TextUtils.isEmpty(channelId), "channelId not be null");
        Responder responder = getResponder();
        // 离开通道
        LeaveChannelRequest request = new LeaveChannelRequest(channelId, notify, serverExtension);
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> invite(InviteParamBuilder invite) {
        // invite.build() runs on the calling thread before anything is sent, so an exception from
        // building reaches the caller directly.
        Responder responder = getResponder();
        // 发送邀请
        InviteRequest request = new InviteRequest(invite.build());
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> cancelInvite(InviteParamBuilder invite) {
        // Same pattern as invite: the built parameters go into a cancel request that carries the
        // responder.
        Responder responder = getResponder();
        // 发送取消邀请
        CancelInviteRequest request = new CancelInviteRequest(invite.build());
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> rejectInvite(InviteParamBuilder invite) {
        // Same pattern as invite, with a reject request.
        Responder responder = getResponder();
        // 发送拒绝邀请
        RejectInviteRequest request = new RejectInviteRequest(invite.build());
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> acceptInvite(InviteParamBuilder invite) {
        // Plain accept with no join; acceptInviteAndJoin is the variant that also joins.
        Responder responder = getResponder();
        // 发送接受邀请
        AcceptInviteRequest request = new AcceptInviteRequest(invite.build());
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder invite, long uid) {
        // Delegates with null customInfo and offlineEnabled.
        return acceptInviteAndJoin(invite, uid, null, null);
    }

    @Override
    public InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder invite, long uid,
                                                                 final String customInfo, final Long offlineEnabled) {
        // The invite is built once and captured, so the later join uses the same channel id and
        // settings that were accepted.
        final InviteParam inviteParam = invite.build();
        final Responder responder = getResponder();
        AcceptInviteRequest request = new AcceptInviteRequest(inviteParam);
        // The accept request carries no responder; this task's callback either replies with the
        // failure or starts the join, so the caller receives one outcome.
        BaseTask task = new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // If accept fails, its status code is replied and no join is attempted; nothing is
                // closed, since this path never created a channel.
                if (!response.isHttpOk()) {
                    responder.setResultCode(response.getStatusCode()).reply();
                    return;
                }
                // 加入频道
                joinAfterAccept(responder, inviteParam, uid, customInfo, offlineEnabled, null);
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
        return null;
    }

    @Override
    public InvocationFuture<Void> sendControl(String channelId, String accountId, String content) {
        // Rejects an empty channel id; accountId and content are not checked.
        checkNotEmpty(TextUtils.isEmpty(channelId), "channelId not be null");
        Responder responder = getResponder();
        SendControlRequest request = new SendControlRequest(channelId, accountId, content);
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> call(CallParamBuilder callParamBuilder) {
        // Built once on the calling thread; every later step of the chain reads from this same
        // CallParam.
        final CallParam callParam = callParamBuilder.build();
        final Responder responder = getResponder();
        // 创建通道
        CreateChannelRequest createRequest = new CreateChannelRequest(callParam.getType().getValue(),
                callParam.getChannelCustomInfo(), callParam.getChannelServerExtension());
        // Step one of three is create. Its callback starts the join, the join's callback starts
        // the invite, and only the last step can reply with success.
        BaseTask task = new BaseTask(createRequest) {
            @Override
            public void onResponse(BaseResponse response) {
                if (!response.isHttpOk()) {
                    // A failed create ends the chain with its status code; no channel exists yet,
                    // so no close is sent.
                    responder.setResultCode(response.getStatusCode()).reply();
                    return;
                }
                // join
                ChannelInfo channelInfo = ((CreateChannelResponse) response).getChannelInfo();
                // The cast relies on the create reply being parsed as CreateChannelResponse; only
                // the channel id is taken from it.
                joinForCall(callParam, channelInfo.getChannelId(), responder);
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
        return null;
    }

    @Override
    public InvocationFuture<CallExResult> callEx(CallExParam param) {
        final Responder responder = getResponder();
        // Unlike call, this is a single server request whose one reply carries channel info,
        // members and member limit.
        CallExRequest request = new CallExRequest(param);
        BaseTask task = new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // super.onResponse runs first for every reply, and failures then reply with only
                // the status code.
                super.onResponse(response);
                if (!response.isHttpOk()) {
                    responder.setResultCode(response.getStatusCode()).reply();
                    return;
                }
                CreateChannelResponse callExResponse = (CreateChannelResponse) response;
                // memberLimit is -1 unless the reply was of type 16 or 17 and carried property 30,
                // per CreateChannelResponse.
                CallExResult callExResult = new CallExResult(
                        callExResponse.getChannelInfo(),
                        callExResponse.getMembers(),
                        callExResponse.getMemberLimit()
                );
                // Success replies with the result together with the server's status code.
                responder.setResult(callExResult).setResultCode(response.getStatusCode()).reply();
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
        return null;
    }

    @Override
    public InvocationFuture<JoinAndAcceptResult> joinAndAccept(final JoinAndAcceptParam param) {
        final Responder responder = getResponder();
        // Same shape as callEx: one request, and on success the parsed channel info, members and
        // member limit become a JoinAndAcceptResult.
        JoinAndAcceptRequest request = new JoinAndAcceptRequest(param);
        BaseTask task = new BaseTask(request) {

            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (!response.isHttpOk()) {
                    responder.setResultCode(response.getStatusCode()).reply();
                    return;
                }
                CreateChannelResponse joinAndAcceptResponse = (CreateChannelResponse) response;
                JoinAndAcceptResult joinAndAcceptResult = new JoinAndAcceptResult(
                        joinAndAcceptResponse.getChannelInfo(),
                        joinAndAcceptResponse.getMembers(),
                        joinAndAcceptResponse.getMemberLimit()
                );
                responder.setResult(joinAndAcceptResult).setResultCode(response.getStatusCode()).reply();
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
        return null;
    }

    // for call
    private void joinForCall(final CallParam param, String channelId, final Responder responder) {
        // Step two of call: join the new channel with the caller's uid, custom info, offline flag
        // and push settings, and no server extension.
        JoinChannelRequest request = new JoinChannelRequest(channelId, param.getCustomInfo(), param.getUid(),
                param.isOfflineEnabled(), param.getPushInfo(), param.getPushTimeout(), null);
        BaseTask task = new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (!response.isHttpOk()) {
                    // A failed join asks closeChannelOnError to close the channel just created,
                    // then replies with the join's code. For example, code 500 sends a non-forced
                    // close, while 10202 leaves the channel open but is still replied as a
                    // failure.
                    closeChannelOnError(channelId, response.getStatusCode());
                    responder.setResultCode(response.getStatusCode()).reply();
                    return;
                }
                CreateChannelResponse channelResponse = (CreateChannelResponse) response;
                // Channel info and members from the join reply become the value returned once the
                // invite succeeds.
                ChannelFullInfo fullInfo = new ChannelFullInfo(channelResponse.getChannelInfo(), channelResponse.getMembers());
                sendInviteForCall(param, fullInfo, responder);
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * Step three of call: invite the account named in CallParam into the joined channel, reusing
     * its request id, custom info, offline flag and push config.
     */
    private void sendInviteForCall(CallParam param, final ChannelFullInfo info, final Responder responder) {
        InviteParamBuilder builder = new InviteParamBuilder(info.getChannelId(), param.getAccountId(),
                param.getRequestId());
        builder.customInfo(param.getCustomInfo());
        builder.offlineEnabled(param.isOfflineEnabled());
        builder.pushConfig(param.getPushConfig());
        InviteRequest request = new InviteRequest(builder.build());
        BaseTask task = new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // 10201 同样按成功回调，不关闭通道
                if (response.isHttpOk() || response.getStatusCode() == 10201) {
                    // On success or 10201 the caller receives the channel info together with that
                    // status code as the result code.
                    responder.setResult(info).setResultCode(response.getStatusCode()).reply();
                    return;
                }
                // Any other invite failure closes the channel, subject to closeChannelOnError's
                // own exemptions, then reports the invite's code without a result.
                closeChannelOnError(info.getChannelId(), response.getStatusCode());
                responder.setResultCode(response.getStatusCode()).reply();
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    // for acceptInviteAndJoin
    private void joinAfterAccept(final Responder responder, final InviteParam param, long uid,
                                 String customInfo, Long offlineEnabled, String serverExtension) {
        // 加入通道
        JoinChannelRequest joinChannelRequest = new JoinChannelRequest(param.getChannelId(), param.getCustomInfo(), uid,
                param.isOfflineEnabled(), customInfo, offlineEnabled, serverExtension);
        // Final step of acceptInviteAndJoin. The join takes channel id, custom info and offline
        // flag from the accepted invite, and uid and the remaining arguments are forwarded as
        // received. On success the reply's channel info and members are returned as a
        // ChannelFullInfo.
        BaseTask task = new BaseTask(joinChannelRequest) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (!response.isHttpOk()) {
                    responder.setResultCode(response.getStatusCode()).reply();
                    return;
                }
                CreateChannelResponse joinResponse = (CreateChannelResponse) response;
                ChannelInfo info = joinResponse.getChannelInfo();
                ArrayList<MemberInfo> members = joinResponse.getMembers();
                responder.setResult(new ChannelFullInfo(info, members)).setResultCode(response.getStatusCode()).reply();
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * Throws IllegalArgumentException with the message when the condition is true. Callers pass
     * the failure test itself, such as TextUtils.isEmpty(channelId), which is true for both null
     * and zero-length ids.
     */
    private void checkNotEmpty(boolean condition, String message) {
        if (condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Sends a non-forced close with no responder and no server extension, so nothing waits on its
     * outcome; the debug log records the channel id and the code that triggered it.
     */
    private void closeChannelOnError(String channelId, int code) {
        // For example, a join failing with 10202 returns here and leaves the channel open, while
        // any other code such as 500 falls through to the close.
        if (code == 200 || code == 10202 || code == 10201) {
            return;
        }
        RequestDispatcher.getInstance().sendRequest(new CloseChannelRequest(channelId, false, null));
        Logger.d("SignallingServiceRemote", "close channel for call err , channelID = " + channelId + ", responseCode = " + code);
    }

    @Override
    public InvocationFuture<ChannelBaseInfo> queryChannelInfo(String channelID) {
        // Returns only the base channel info, through the responder attached to the request.
        Responder responder = getResponder();
        // 查询通道
        QueryChannelRequest request = new QueryChannelRequest(channelID);
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> queryChannelFullInfo(String channelID) {
        // Same QueryChannelRequest as queryChannelInfo, but wrapped in a task so the reply can be
        // rebuilt as channel info plus members.
        final Responder responder = getResponder();
        final QueryChannelRequest request = new QueryChannelRequest(channelID);
        RequestDispatcher.getInstance().sendTask(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.isHttpOk()) {
                    CreateChannelResponse res = (CreateChannelResponse) response;
                    ChannelFullInfo fullInfo = new ChannelFullInfo(res.getChannelInfo(), res.getMembers());
                    // setSuccessResult is used here instead of passing the server's status code
                    // through.
                    responder.setSuccessResult(fullInfo).reply();
                } else {
                    responder.setResultCode(response.getStatusCode()).reply();
                }
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Integer> queryChannelMemberCount(String channelID) {
        final Responder responder = getResponder();
        final QueryChannelRequest request = new QueryChannelRequest(channelID);
        RequestDispatcher.getInstance().sendTask(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.isHttpOk()) {
                    ArrayList<MemberInfo> members = ((CreateChannelResponse) response).getMembers();
                    // A null member list counts as 0; for example, three parsed members reply 3.
                    int count = members != null ? members.size() : 0;
                    responder.setSuccessResult(count).reply();
                } else {
                    responder.setResultCode(response.getStatusCode()).reply();
                }
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<List<MemberInfo>> queryChannelMemberList(String channelID) {
        final Responder responder = getResponder();
        final QueryChannelRequest request = new QueryChannelRequest(channelID);
        RequestDispatcher.getInstance().sendTask(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.isHttpOk()) {
                    ArrayList<MemberInfo> members = ((CreateChannelResponse) response).getMembers();
                    // The parsed member list is replied as is, without the null-to-zero handling
                    // that the count query applies.
                    responder.setSuccessResult(members).reply();
                } else {
                    responder.setResultCode(response.getStatusCode()).reply();
                }
            }
        });
        return null;
    }
}
