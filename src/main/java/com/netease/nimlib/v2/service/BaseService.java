package com.netease.nimlib.v2.service;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.remote.ResponderService;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

/**
 * Base class for V2 services, with mode and login checks that report their own errors.
 */
public abstract class BaseService extends ResponderService {

    private static final String TAG = "V2ServiceRemoteImpl";

    /**
     * Returns false and sends a misuse failure through the responder when the SDK is not in V2
     * mode.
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
     * Gives the same result as checkV2Model without sending anything: null means V2 mode is on.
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
        // The checks run in order: V2 mode, then the cloud-conversation switch, then conversation
        // data ready; the first one that fails is the only one reported.
        if (!checkV2Model(TAG, name)) {
            Logger.w(TAG, name + " checkV2ModeValid failed");
            return true;
        }

        if (!SdkConfig.isCloudConversationEnabled()) {
            Logger.w(TAG, name + " enableV2CloudConversation not enable");

            reportFailure(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(),
                    "enableV2CloudConversation not enable"
            );
            return true;
        }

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
     * Unlike checkCloudReady, this returns true when the call may go on.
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
     * Does the same checks as checkLoginState but returns the error instead of reporting it; null
     * means the caller may go on.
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
}
