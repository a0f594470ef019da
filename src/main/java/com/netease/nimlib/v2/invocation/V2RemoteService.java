/*
 * Base for V2 service implementations that provides guards to run before a method does its work.
 * checkV2Mode fails the bound transaction with a misuse code when the SDK is not in V2 mode.
 * checkValid adds a login check that fails with the illegal-state code and description. Each guard
 * dispatches its failure before returning false, so the caller should return at once without
 * dispatching again.
 */
package com.netease.nimlib.v2.invocation;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

public abstract class V2RemoteService extends ServiceBase {

    private static final String TAG = "V2ServiceRemoteImpl";

    protected boolean checkV2Mode(String className, String methodName) {
        if (SdkConfig.isV2Mode()) {
            return true;
        } else {
            Logger.logFailure(TAG, String.format("%s %s can only call in V2 model", className, methodName));
            getTransaction().setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE).dispatch();
            return false;
        }
    }

    protected boolean checkValid(String methodName) {
        // Passes TAG as the class name, so the misuse log line names this tag rather than the
        // calling service.
        if (!checkV2Mode(TAG, methodName)) {
            Logger.logFailure(TAG, methodName + " checkV2ModeValid failed");
            return false;
        }
        if (AccountInfo.getLoginInfo() == null ) {
            Logger.logFailure(TAG, "logout failed, not login yet");
            fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getDescription());
            return false;
        }
        return true;
    }
}
