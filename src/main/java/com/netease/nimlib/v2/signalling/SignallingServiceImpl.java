/*
 * Exposes the signalling operations (calls, rooms, invitations and control messages) by turning
 * each public call into a request object, dispatching it through the shared RequestDispatcher
 * singleton, and converting the asynchronous response into a reply. Every operation follows the
 * same order: availability check, argument validation, obtaining a Responder, building the
 * request, then dispatching a BaseTask whose onResponse branches on isHttpOk. Successful responses
 * are cast to the operation's own response type and are then wrapped in a result object, passed
 * through directly, or answered with null when the operation has no payload. Closing or leaving a
 * room also clears that channel's entry in the DelayRoomManager singleton, and listener
 * registration is handed to the static SignallingNotificationCenter.
 */
package com.netease.nimlib.v2.signalling;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;
import com.netease.nimlib.v2.c.model.CallResultImpl;
import com.netease.nimlib.v2.c.model.CallSetupResultImpl;
import com.netease.nimlib.v2.c.model.JoinResultImpl;
import com.netease.nimlib.v2.delay.DelayRoomManager;
import com.netease.nimlib.v2.notify.SignallingNotificationCenter;
import com.netease.nimlib.v2.signalling.request.AcceptInviteRoomRequest;
import com.netease.nimlib.v2.signalling.request.CallRequest;
import com.netease.nimlib.v2.signalling.request.CallSetupRequest;
import com.netease.nimlib.v2.signalling.request.CancelInviteRoomRequest;
import com.netease.nimlib.v2.signalling.request.CloseRoomRequest;
import com.netease.nimlib.v2.signalling.request.CreateRoomRequest;
import com.netease.nimlib.v2.signalling.request.GetRoomInfoRequest;
import com.netease.nimlib.v2.signalling.request.InviteRoomRequest;
import com.netease.nimlib.v2.signalling.request.JoinRoomRequest;
import com.netease.nimlib.v2.signalling.request.LeaveRoomRequest;
import com.netease.nimlib.v2.signalling.request.RejectInviteRoomRequest;
import com.netease.nimlib.v2.signalling.request.SendControlRequest;
import com.netease.nimlib.v2.signalling.response.CallResponse;
import com.netease.nimlib.v2.signalling.response.CallSetupResponse;
import com.netease.nimlib.v2.signalling.response.CreateRoomResponse;
import com.netease.nimlib.v2.signalling.response.GetRoomInfoResponse;
import com.netease.nimlib.v2.signalling.response.JoinRoomResponse;
import com.netease.nimlib.v2.service.BaseService;

/**
 * Declares no fields, so concurrent calls share only the singletons and whatever BaseService
 * holds; each operation's state lives in its own captured locals.
 */
public class SignallingServiceImpl extends BaseService implements V2NIMSignallingService {

    @Override
    public void call(V2NIMSignallingCallParams params, V2NIMSuccessCallback<V2NIMSignallingCallResult> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        // The operation name labels the availability check; on false the method returns before
        // anything is validated or dispatched, so no request goes out.
        if (!checkAvailable("call")) {
            return;
        }
        // The null test comes first so the short-circuit keeps isValid from being called on a null
        // reference.
        if (params == null || !params.isValid()) {
            Logger.error("V2NIMSignallingService", "call params is null or invalid");
            // Invalid input is reported through notifyError rather than a responder, because no
            // responder has been obtained yet at this point.
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        // Obtained only after both checks pass; the local is effectively final, so the anonymous
        // task below can capture it and reply to this particular call.
        Responder responder = obtainResponder();
        CallRequest callRequest = new CallRequest(params);
        // Dispatch hands the task off and returns; the reply arrives later through onResponse, not
        // before this method ends.
        RequestDispatcher.getInstance().dispatch(new BaseTask(callRequest) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                // Base task handling runs before this override inspects the response, so the reply
                // is produced only after it.
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // The cast relies on the dispatcher pairing a CallRequest with a CallResponse;
                    // any other subtype would throw ClassCastException before a reply is sent.
                    CallResponse callResponse = (CallResponse) baseResponse;
                    // The result bundles room info, RTC info and the server result code from the
                    // same response.
                    CallResultImpl result = new CallResultImpl(callResponse.getRoomInfo(), callResponse.getRtcInfo(), callResponse.getResultCode());
                    SignallingServiceImpl.this.replySuccess(responder, result);
                } else {
                    // A non-OK response forwards its status code unchanged, together with a fixed
                    // message naming the operation.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "call failed");
                }

            }
        });
    }

    @Override
    public void callSetup(V2NIMSignallingCallSetupParams v2NIMSignallingCallSetupParams, V2NIMSuccessCallback<V2NIMSignallingCallSetupResult> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        // Same gate as call, labelled with this operation's name.
        if (!checkAvailable("callSetup")) {
            return;
        }
        // Null is tested before isValid, so a missing params object never reaches the validity
        // check.
        if (v2NIMSignallingCallSetupParams == null || !v2NIMSignallingCallSetupParams.isValid()) {
            Logger.error("V2NIMSignallingService", "callSetup params is null or invalid");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        // Taken after validation so a rejected call never obtains a responder.
        Responder responder = obtainResponder();
        CallSetupRequest request = new CallSetupRequest(v2NIMSignallingCallSetupParams);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // Assumes the dispatcher answers a CallSetupRequest with a CallSetupResponse;
                    // a mismatch fails at this cast.
                    CallSetupResponse response = (CallSetupResponse) baseResponse;
                    // Built from the same three fields as the call result: room info, RTC info and
                    // result code.
                    CallSetupResultImpl result = new CallSetupResultImpl(response.getRoomInfo(), response.getRtcInfo(), response.getResultCode());
                    SignallingServiceImpl.this.replySuccess(responder, result);
                } else {
                    // Failure keeps the server status code and adds a fixed operation message.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "callSetup failed");
                }
            }
        });
    }

    @Override
    public void createRoom(V2NIMSignallingChannelType v2NIMSignallingChannelType, String channelName, String channelExtension, V2NIMSuccessCallback<V2NIMSignallingChannelInfo> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("createRoom")) {
            return;
        }
        // Only the channel type is required; channelName and channelExtension may be null or empty
        // and are passed to the request unchanged.
        if (v2NIMSignallingChannelType == null) {
            Logger.error("V2NIMSignallingService", "createRoom channelType is null ");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // The request carries the type, name and extension exactly as given.
        CreateRoomRequest request = new CreateRoomRequest(v2NIMSignallingChannelType, channelName, channelExtension);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    CreateRoomResponse response = (CreateRoomResponse) baseResponse;
                    // The channel info from the response is passed straight to the reply without a
                    // wrapper object.
                    SignallingServiceImpl.this.replySuccess(responder, response.getChannelInfo());
                } else {
                    // A non-OK response replies with its status code and no channel info.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "createRoom failed");
                }

            }
        });

    }

    /**
     * The channelId parameter is declared final so the anonymous task can read it when the
     * response arrives.
     */
    @Override
    public void closeRoom(final String channelId, boolean isNeedOfflinePush, String pushConfig, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("closeRoom")) {
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one is rejected here.
        if (TextUtils.isEmpty(channelId)) {
            Logger.error("V2NIMSignallingService", "closeRoom channelId is empty ");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // The offline-push flag and pushConfig are not checked here; a null pushConfig goes into
        // the request unchanged.
        CloseRoomRequest request = new CloseRoomRequest(channelId,isNeedOfflinePush,pushConfig);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // The delay entry is dropped only after the server confirms the close; on a
                    // failed close it stays in DelayRoomManager.
                    DelayRoomManager.getInstance().removeDelay(channelId);
                    Logger.debug("V2NIMSignallingService","closeRoom success , channel id = " + channelId);
                    // The success type is Void, so the reply carries null as its payload.
                    SignallingServiceImpl.this.replySuccess(responder, null);
                } else {
                    // A failed close leaves local delay state untouched and reports only the
                    // status code.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "closeRoom failed");
                }

            }
        });
    }

    @Override
    public void joinRoom(V2NIMSignallingJoinParams params, V2NIMSuccessCallback<V2NIMSignallingJoinResult> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("joinRoom")) {
            return;
        }
        // Null params are caught first; otherwise isValid decides whether the join may proceed.
        if (params == null || !params.isValid()) {
            Logger.error("V2NIMSignallingService", "joinRoom params is null or invalid");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // The request is built from the validated params object as a whole.
        JoinRoomRequest request = new JoinRoomRequest(params);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // The cast depends on the dispatcher returning a JoinRoomResponse for a
                    // JoinRoomRequest.
                    JoinRoomResponse response = (JoinRoomResponse) baseResponse;
                    // Unlike call and callSetup, the join result holds only room and RTC info,
                    // with no result code.
                    JoinResultImpl result = new JoinResultImpl(response.getRoomInfo(), response.getRtcInfo());
                    SignallingServiceImpl.this.replySuccess(responder, result);
                } else {
                    // A non-OK response replies with its status code and no join result.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "joinRoom failed");
                }

            }
        });

    }

    @Override
    public void leaveRoom(String channelId, boolean isNeedOfflinePush, String pushConfig, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("leaveRoom")) {
            return;
        }
        // Null and empty channel ids both fail here, before any responder is obtained.
        if (TextUtils.isEmpty(channelId)) {
            Logger.error("V2NIMSignallingService", "leaveRoom channelId is empty ");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // The push flag and pushConfig pass through unchecked, just as in closeRoom.
        LeaveRoomRequest request = new LeaveRoomRequest(channelId, isNeedOfflinePush, pushConfig);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // channelId is not declared final but is never reassigned, so the anonymous
                    // task can still capture it; the delay entry is cleared only after a confirmed
                    // leave.
                    DelayRoomManager.getInstance().removeDelay(channelId);
                    Logger.debug("V2NIMSignallingService","leaveRoom success , channel id = " + channelId);
                    // Null payload, matching the Void success type.
                    SignallingServiceImpl.this.replySuccess(responder, null);
                } else {
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "leaveRoom failed");
                }

            }
        });
    }

    @Override
    public void invite(V2NIMSignallingInviteParams params, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("invite")) {
            return;
        }
        // Validation is left entirely to the params object's isValid, after the null check.
        if (params == null || !params.isValid()) {
            Logger.error("V2NIMSignallingService", "invite params is null or invalid");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // The request wraps the whole params object.
        InviteRoomRequest request = new InviteRoomRequest(params);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // Invite has no result data, so success replies with null.
                    SignallingServiceImpl.this.replySuccess(responder, null);
                } else {
                    // A failed invite forwards the status code with a fixed message.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "invite failed");
                }
            }
        });
    }

    @Override
    public void cancelInvite(V2NIMSignallingCancelInviteParams params, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("cancelInvite")) {
            return;
        }
        // Null params and params failing isValid are rejected alike with the invalid-parameter
        // code.
        if (params == null || !params.isValid()) {
            Logger.error("V2NIMSignallingService", "cancelInvite params is null or invalid");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // Built directly from the validated params.
        CancelInviteRoomRequest request = new CancelInviteRoomRequest(params);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // Success carries no payload for this Void operation.
                    SignallingServiceImpl.this.replySuccess(responder, null);
                } else {
                    // A non-OK response is reported with its status code.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "cancelInvite failed");
                }
            }
        });
    }

    @Override
    public void rejectInvite(V2NIMSignallingRejectInviteParams params, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("rejectInvite")) {
            return;
        }
        // The same null-then-isValid order as the other parameter-object operations.
        if (params == null || !params.isValid()) {
            Logger.error("V2NIMSignallingService", "rejectInvite params is null or invalid");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // The request wraps the validated params object.
        RejectInviteRoomRequest request = new RejectInviteRoomRequest(params);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // No payload for a successful reject.
                    SignallingServiceImpl.this.replySuccess(responder, null);
                } else {
                    // A failed reject forwards the status code with a fixed message.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "rejectInvite failed");
                }
            }
        });
    }

    @Override
    public void acceptInvite(V2NIMSignallingAcceptInviteParams params, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("acceptInvite")) {
            return;
        }
        // Rejected params never reach dispatch or the responder.
        if (params == null || !params.isValid()) {
            Logger.error("V2NIMSignallingService", "acceptInvite params is null or invalid");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // The request is built from the validated params object.
        AcceptInviteRoomRequest request = new AcceptInviteRoomRequest(params);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // A successful accept replies with null; unlike joinRoom, no room or RTC info
                    // is returned here.
                    SignallingServiceImpl.this.replySuccess(responder, null);
                } else {
                    // A non-OK response reports its status code.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "acceptInvite failed");
                }
            }
        });
    }

    @Override
    public void sendControl(String channelId, String inviteeAccountId, String channelExt, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("sendControl")) {
            return;
        }
        // Only channelId is required; null or "" stops the call here.
        if (TextUtils.isEmpty(channelId)) {
            Logger.error("V2NIMSignallingService", "sendControl channelId is empty");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // inviteeAccountId and channelExt are not validated and go into the request as given, null
        // or empty included.
        SendControlRequest request = new SendControlRequest(channelId, inviteeAccountId, channelExt);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // Null payload for a successful control message.
                    SignallingServiceImpl.this.replySuccess(responder, null);
                } else {
                    // A failed send forwards the status code with a fixed message.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "sendControl failed");
                }
            }
        });
    }

    @Override
    public void getRoomInfoByChannelName(String channelName, V2NIMSuccessCallback<V2NIMSignallingRoomInfo> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (!checkAvailable("joinRoom")) {
            return;
        }
        // Null and empty names both count as missing and are rejected before a responder is
        // obtained.
        if (TextUtils.isEmpty(channelName)) {
            Logger.error("V2NIMSignallingService", "getRoomInfoByChannelName channelName is empty");
            notifyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Responder responder = obtainResponder();
        // The lookup request carries only the channel name.
        GetRoomInfoRequest request = new GetRoomInfoRequest(channelName);
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse.isHttpOk()) {
                    // The cast depends on the dispatcher pairing a GetRoomInfoRequest with a
                    // GetRoomInfoResponse.
                    GetRoomInfoResponse response = (GetRoomInfoResponse) baseResponse;
                    // The room info is replied directly, with no wrapper object.
                    SignallingServiceImpl.this.replySuccess(responder, response.getRoomInfo());
                } else {
                    // A non-OK response replies with its status code and no room info.
                    SignallingServiceImpl.this.replyFailure(responder, baseResponse.getStatusCode(), "getRoomInfoByChannelName failed");
                }
            }
        });
    }

    @Override
    public void addSignallingListener(V2NIMSignallingListener v2NIMSignallingListener) {
        // Registration goes to a static notification center, so listeners are not tied to this
        // service instance.
        SignallingNotificationCenter.addListener(v2NIMSignallingListener);
    }

    @Override
    public void removeSignallingListener(V2NIMSignallingListener v2NIMSignallingListener) {
        // Removal also acts on the static center, undoing a registration made through
        // addSignallingListener.
        SignallingNotificationCenter.removeListener(v2NIMSignallingListener);
    }
}
