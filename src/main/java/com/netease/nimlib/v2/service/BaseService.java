/*
 * Base for the V2 services that run as responder services. Its helpers check that the SDK is in V2
 * mode and the user is logged in, and for cloud conversations that the feature is enabled and the
 * conversation cache is ready. On failure they either reply to the current call with an error or
 * hand the error back. The boolean checks send the failure themselves, so a caller only needs to
 * return when a check fails. Many protected methods are plain aliases that forward to these checks
 * or to the inherited reply helpers.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.remote.ResponderService;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

public abstract class BaseService extends ResponderService {

    private static final String TAG = "V2ServiceRemoteImpl";

    /**
     * Returns true in V2 mode; otherwise it logs and replies to the current call with a misuse
     * error. For method V2ServiceRemoteImpl and name foo the text is "V2ServiceRemoteImpl foo can
     * only call in V2 model".
     */
    protected boolean checkV2Model(String method, String name) {
        if (SdkConfig.isV2Mode()) {
            return true;
        }

        String description = String.format("%s %s can only call in V2 model", method, name);
        Logger.w(TAG, description);

        getResponder().failure(
                V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(),
                description
        ).send();
        return false;
    }

    /**
     * Same test as checkV2Model but nothing is sent: null means V2 mode, otherwise the misuse
     * error is returned for the caller to deliver.
     */
    protected V2NIMError buildV2ModelError(String method, String name) {
        if (SdkConfig.isV2Mode()) {
            return null;
        }

        String description = String.format("%s %s can only call in V2 model", method, name);
        Logger.w(TAG, description);

        return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), description);
    }

    // Returns true when the call has to be rejected.
    protected boolean checkCloudReady(String name) {
        // checkV2Model has already replied, so this path only logs before rejecting.
        if (!checkV2Model(TAG, name)) {
            Logger.w(TAG, name + " checkV2ModeValid failed");
            return true;
        }

        // The checks run in the order V2 mode, cloud conversation switch, cache readiness, and
        // each failing step sends exactly one failure before returning.
        if (!SdkConfig.isCloudConversationEnabled()) {
            Logger.w(TAG, name + " enableV2CloudConversation not enable");

            reportFailure(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(),
                    "enableV2CloudConversation not enable"
            );
            return true;
        }

        // The cache check comes last, so a disabled cloud conversation is reported as misuse
        // rather than as data not ready.
        if (!ConversationCache.getInstance().isDataReady()) {
            Logger.w(TAG, name + " isDataReady failed");
            reportFailure(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(),
                    "data not ready"
            );
            return true;
        }
        return false;
    }

    /**
     * Opposite polarity to checkCloudReady: true means the call may proceed, and false means a
     * failure was already sent.
     */
    protected boolean checkLoginState(String name) {
        if (!checkV2Model(TAG, name)) {
            Logger.w(TAG, name + " checkV2ModeValid failed");
            return false;
        }

        if (AccountInfo.getLoginInfo() == null) {
            Logger.w(TAG, "perform failed, not login yet");
            reportFailure(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(),
                    "perform failed, not login yet"
            );
            return false;
        }

        return true;
    }

    /**
     * Form of checkLoginState that sends nothing: it returns null when the call may proceed,
     * otherwise the first failing error, with V2 mode checked before login.
     */
    protected V2NIMError checkLoginError(String name) {
        V2NIMError v2NIMError = buildV2ModelError(TAG, name);
        if (null != v2NIMError) {
            Logger.w(TAG, name + " checkV2ModeValid failed");
            return v2NIMError;
        }

        if (AccountInfo.getLoginInfo() == null) {
            Logger.w(TAG, "perform failed, not login yet");
            return new V2NIMErrorImpl(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(),
                    "perform failed, not login yet"
            );
        }

        return null;
    }

    // ---- 各服务沿用的同义方法：检查与回复 ----

    /**
     * 同 {@link #checkLoginState(String)}：V2 模式且已登录时返回 true，否则已回复错误
     */
    protected boolean checkServiceState(String name) {
        return checkLoginState(name);
    }

    /**
     * Like checkServiceState, this alias and the ones through checkAvailable all forward to
     * checkLoginState, so true means proceed and false means the reply has been sent.
     */
    protected boolean checkLogin(String name) {
        return checkLoginState(name);
    }

    protected boolean checkInvoke(String name) {
        return checkLoginState(name);
    }

    protected boolean checkApiAvailable(String name) {
        return checkLoginState(name);
    }

    protected boolean checkCallValid(String name) {
        return checkLoginState(name);
    }

    protected boolean checkEnabled(String name) {
        return checkLoginState(name);
    }

    protected boolean checkAvailable(String name) {
        return checkLoginState(name);
    }

    /**
     * 只检查 V2 模式，不检查登录；失败时已回复误用错误
     */
    protected boolean checkV2ModeValid(String name) {
        return checkV2Model(TAG, name);
    }

    /**
     * className becomes the first word of the misuse message instead of the fixed tag.
     */
    protected boolean checkV2ModeValid(String className, String name) {
        return checkV2Model(className, name);
    }

    /**
     * 同 {@link #checkV2Model(String, String)}
     */
    protected boolean checkV2Mode(String method, String name) {
        return checkV2Model(method, name);
    }

    /**
     * 同 {@link #checkCloudReady(String)}：调用须拒绝时返回 true
     */
    protected boolean isCallInvalid(String name) {
        return checkCloudReady(name);
    }

    /**
     * 同 {@link #checkLoginError(String)}
     */
    protected V2NIMError checkLoginStateSync(String name) {
        return checkLoginError(name);
    }

    /**
     * 同 {@link #buildV2ModelError(String, String)}
     */
    protected V2NIMError checkV2ModeError(String method, String name) {
        return buildV2ModelError(method, name);
    }

    /**
     * 以错误码与描述回复当前调用
     */
    protected boolean notifyFailure(int code, String desc) {
        // This method, sendError and onFailure all pass the code and description unchanged to
        // reportFailure.
        return reportFailure(code, desc);
    }

    protected boolean sendError(int code, String desc) {
        return reportFailure(code, desc);
    }

    protected boolean onFailure(int code, String desc) {
        return reportFailure(code, desc);
    }

    /**
     * 以错误码（及其描述）回复当前调用
     */
    protected boolean notifyError(V2NIMErrorCode errorCode) {
        return replyErrorCode(errorCode);
    }

    /**
     * 以结果回复当前调用（结果码 200）
     */
    protected boolean notifySuccess(Object result) {
        return replyOk(result);
    }

    /**
     * 同 {@link #notifySuccess(Object)}
     */
    protected boolean sendResult(Object result) {
        return notifySuccess(result);
    }

    /**
     * 回复先取下的调用（在回包线程等不再绑定当前调用的地方）
     */
    protected boolean respondSuccess(Responder responder, Object result) {
        return replyOkOn(responder, result);
    }

    /**
     * respondSuccess, replySuccess and sendSuccess are interchangeable, as are the three failure
     * forms below; all take the responder explicitly rather than using the current one.
     */
    protected boolean replySuccess(Responder responder, Object result) {
        return replyOkOn(responder, result);
    }

    protected boolean respondFailure(Responder responder, int code, String desc) {
        return replyErrorOn(responder, code, desc);
    }

    protected boolean replyFailure(Responder responder, int code, String desc) {
        return replyErrorOn(responder, code, desc);
    }

    protected boolean sendSuccess(Responder responder, Object result) {
        return replyOkOn(responder, result);
    }

    protected boolean sendFailure(Responder responder, int code, String desc) {
        return replyErrorOn(responder, code, desc);
    }

    /**
     * 当前调用，请求带着它发出，回包到达时据此回复
     */
    protected Responder getCallback() {
        return getResponder();
    }

    /**
     * Returns the same responder as getCallback.
     */
    protected Responder getTag() {
        return getResponder();
    }
}
