/*
 * Handles login-related calls by sending listeners to LoginNotifier, login, logout and kick
 * requests to the RequestDispatcher singleton, and status queries to V2NIMAuthSyncState and
 * V2NIMLoginClientCache. Calls that need a reply get the responder from getResponder. Argument
 * problems are reported through onFailure with an error code and that code's own description.
 * getChatroomLinkAddress is the one path that wraps its request in a BaseTask and decides success
 * or failure itself from the response.
 */
package com.netease.nimlib.v2.service;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.notify.LoginNotifier;
import com.netease.nimlib.push.protocol.request.ChatroomLinkAddressRequest;
import com.netease.nimlib.push.protocol.response.ChatroomLinkAddressResponse;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginDetailListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.V2NIMReconnectDelayProvider;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMDataSyncDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.V2NIMAuthSyncState;
import com.netease.nimlib.v2.V2NIMLoginClientCache;
import com.netease.nimlib.v2.auth.impl.V2NIMLoginClientImpl;
import com.netease.nimlib.v2.protocol.request.KickOfflineRequest;

import java.util.ArrayList;
import java.util.List;

public class LoginService extends BaseService implements V2NIMLoginService {

    /**
     * All four listener methods pass the listener straight to LoginNotifier and make no null or
     * mode checks of their own.
     */
    @Override
    public void addLoginListener(V2NIMLoginListener loginListener) {
        LoginNotifier.addLoginListener(loginListener);
    }

    @Override
    public void removeLoginListener(V2NIMLoginListener loginListener) {
        LoginNotifier.removeLoginListener(loginListener);
    }

    @Override
    public void addLoginDetailListener(V2NIMLoginDetailListener loginDetailListener) {
        LoginNotifier.addLoginDetailListener(loginDetailListener);
    }

    @Override
    public void removeLoginDetailListener(V2NIMLoginDetailListener loginDetailListener) {
        LoginNotifier.removeLoginDetailListener(loginDetailListener);
    }

    @Override
    public void login(String account, String token, V2NIMLoginOption loginOption, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        // Only the account is checked; the token goes into LoginInfo as given, null or empty
        // included.
        if (TextUtils.isEmpty(account)) {
            Logger.error("V2NIMLoginServiceRemote", "login failed, account is empty");
            int code = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode();
            String desc = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription();
            onFailure(code, desc);
            return;
        }
        LoginInfo info = new LoginInfo(account, token);
        // Login uses the dispatcher's own login entry point rather than sendRequest. It carries
        // the responder, the account/token pair and loginOption, which is not checked.
        RequestDispatcher.getInstance().login(this.getResponder(), info, loginOption);
    }

    @Override
    public void logout(V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        // Logging out is refused with the illegal-state code whenever no login info is stored.
        if (AccountInfo.getLoginInfo() == null) {
            Logger.error("V2NIMLoginServiceRemote", "logout failed, not login yet");
            int code = V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode();
            String desc = V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getDescription();
            onFailure(code, desc);
            return;
        }
        RequestDispatcher.getInstance().logout(this.getResponder());
    }

    @Override
    public String getLoginUser() {
        return AccountInfo.getAccount();
    }

    @Override
    public V2NIMLoginStatus getLoginStatus() {
        // Read from the shared sync-state singleton and logged, adding a log line on every call.
        V2NIMLoginStatus status = V2NIMAuthSyncState.getSyncInstance().getLoginStatus();
        Logger.info("V2NIMLoginServiceRemote", "getLoginStatus:" + status);
        return status;
    }

    @Override
    public V2NIMLoginClient getCurrentLoginClient() {
        return V2NIMLoginClientCache.getInstance().getCurrentClient();
    }

    @Override
    public List<V2NIMLoginClient> getLoginClients() {
        // Returns a fresh ArrayList copy, so changes the caller makes to the result do not reach
        // the cache's own collection.
        return new ArrayList<>(V2NIMLoginClientCache.getInstance().getClients());
    }

    @Override
    public void kickOffline(V2NIMLoginClient client, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        // instanceof is false for null too, so a null client and any client type other than
        // V2NIMLoginClientImpl both fail with the invalid-parameter code. The cast below relies on
        // this check.
        if (!(client instanceof V2NIMLoginClientImpl)) {
            Logger.error("V2NIMLoginServiceRemote", "kickOffline failed, client is invalid");
            int code = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode();
            String desc = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription();
            onFailure(code, desc);
            return;
        }
        KickOfflineRequest request = new KickOfflineRequest((V2NIMLoginClientImpl) client);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(request);
    }

    @Override
    public V2NIMKickedOfflineDetail getKickedOfflineDetail() {
        return V2NIMAuthSyncState.getSyncInstance().getKickedOfflineDetail();
    }

    @Override
    public V2NIMConnectStatus getConnectStatus() {
        V2NIMConnectStatus status = V2NIMAuthSyncState.getSyncInstance().getConnectStatus();
        Logger.info("V2NIMLoginServiceRemote", "getGetConnectStatus:" + status);
        return status;
    }

    @Override
    public List<V2NIMDataSyncDetail> getDataSync() {
        List<V2NIMDataSyncDetail> dataSyncDetails = V2NIMAuthSyncState.getSyncInstance().getDataSyncDetails();
        Logger.info("V2NIMLoginServiceRemote", "getDataSync:" + CollectionUtils.toLogString(dataSyncDetails));
        return dataSyncDetails;
    }

    @Override
    public void setReconnectDelayProvider(V2NIMReconnectDelayProvider reconnectDelayProvider) {
        // Stored in a public field of the dispatcher singleton, replacing any earlier provider;
        // null is stored as given.
        RequestDispatcher.getInstance().reconnectDelayProvider = reconnectDelayProvider;
    }

    @Override
    public void getChatroomLinkAddress(String linkStrategy, V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback) {
        // checkCallValid returns true when the call may go ahead, the opposite sense to
        // isCallInvalid in the other services.
        if (!checkCallValid("getChatroomLinkAddress")) {
            return;
        }
        if (TextUtils.isEmpty(linkStrategy)) {
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The responder is captured once in a local, so the anonymous task below replies to this
        // same call when its response arrives.
        Responder responder = getResponder();
        ChatroomLinkAddressRequest localLinkAddressReq = new ChatroomLinkAddressRequest(linkStrategy);
        localLinkAddressReq.setResponder(responder);
        localLinkAddressReq.setImmediate(true);
        BaseTask task = new BaseTask(localLinkAddressReq) {
            @Override
            public void onResponse(BaseResponse response) {
                // Success needs both a ChatroomLinkAddressResponse and an HTTP-ok status. Any
                // other response fails with its status code and an empty message.
                if (response instanceof ChatroomLinkAddressResponse && response.isHttpOk()) {
                    LoginService.this.replySuccess(responder, ((ChatroomLinkAddressResponse) response).getAddresses());
                } else {
                    LoginService.this.replyFailure(responder, response.getStatusCode(), "");
                }
            }
        };
        // The task, not the bare request, is dispatched, so that its onResponse above decides the
        // outcome.
        RequestDispatcher.getInstance().runTask(task);
    }
}
