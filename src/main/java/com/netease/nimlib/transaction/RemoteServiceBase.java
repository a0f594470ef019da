/*
 * Gives service implementations access to the Responder of the call being handled on the current
 * thread, plus helpers that finish that call. bindCall stores the responder in a ThreadLocal and
 * unbindCall clears it, so currentCall and the helpers that use it only work between those two
 * calls on the same thread; elsewhere currentCall returns null. Each reply helper sets a code and
 * an optional message or data, dispatches, and returns true so a service method can return its
 * result directly.
 */
package com.netease.nimlib.transaction;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

public abstract class RemoteServiceBase {

    private static final ThreadLocal<Responder> current = new ThreadLocal<>();

    public static final void bindCall(Responder call) {
        current.set(call);
    }

    public static final void unbindCall() {
        current.remove();
    }

    protected Responder currentCall() {
        return current.get();
    }

    /**
     * 同 {@link #currentCall()}
     */
    protected Responder getResponder() {
        return currentCall();
    }

    /**
     * 同 {@link #currentCall()}
     */
    protected Responder obtainResponder() {
        return currentCall();
    }

    protected boolean rejectInV2(String serviceName, String serviceMethod) {
        if (SdkConfig.isV2()) {
            Logger.error("ServiceRemoteImpl", String.format("%s %s in V2", serviceName, serviceMethod));
            // In V2 mode the call is completed with a misuse error, and true tells the caller to
            // stop.
            currentCall().applyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE)
                    .dispatch();
            return true;
        }
        return false;
    }

    protected boolean replyError(int code, String desc) {
        currentCall().setCodeAndMessage(code, desc).dispatch();
        return true;
    }

    protected boolean replyErrorOn(Responder call, int code, String desc) {
        call.setCodeAndMessage(code, desc).dispatch();
        return true;
    }

    /**
     * 同 {@link #replyErrorCode(V2NIMErrorCode)}
     */
    protected boolean replyError(V2NIMErrorCode errorCode) {
        return replyErrorCode(errorCode);
    }

    protected boolean replyErrorCode(V2NIMErrorCode errorCode) {
        currentCall().applyErrorCode(errorCode).dispatch();
        return true;
    }

    protected boolean replyOk(Object data) {
        currentCall().applyCode(200).setReply(data).dispatch();
        return true;
    }

    protected boolean replyOkOn(Responder call, Object data) {
        call.applyCode(200).setReply(data).dispatch();
        return true;
    }
}
