/*
 * Sends a voice-to-text request for an already uploaded audio URL and relays the server's answer
 * to the caller's Responder. The int overload only turns the sample rate into a string and
 * delegates. The string overload builds the request, sets its protocol version and caller, and
 * dispatches it as a task whose callback fills the Responder.
 */
package com.netease.nimlib.biz.helper;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.message.VoiceToTextRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc.FieldStringResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.transaction.Responder;

/**
 * 语音转文字：把已上传语音的地址交给服务器识别，回包中的文字作为调用结果回复；失败时回复回包的结果码。
 */
public final class VoiceToTextHelper {

    private static final String TAG = "VoiceToTextHelper";

    private VoiceToTextHelper() {
    }

    public static void voiceToText(String url, long duration, int sampleRate, Responder responder, boolean v2) {
        voiceToText(url, duration, String.valueOf(sampleRate), responder, v2);
    }

    /**
     * @param v2 是否走 V2 协议（决定服务号）
     */
    public static void voiceToText(String url, long duration, String sampleRate, final Responder responder, boolean v2) {
        Logger.info(TAG, "voiceToText url = " + url + ", duration = " + duration + ", sampleRate = " + sampleRate);
        VoiceToTextRequest request = new VoiceToTextRequest(url, duration, sampleRate);
        request.setV2(v2);
        request.setResponder(responder);
        RequestDispatcher.getInstance().sendTask(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // The text is taken only when the HTTP status is OK and the response carries a
                // string field; otherwise the result is null.
                String text = response.isHttpOk() && response instanceof FieldStringResponse ? ((FieldStringResponse) response).getValue() : null;
                // The status code is set on every path, so a failure reaches the caller as its
                // code with a null result, and dispatch runs once per response.
                responder.setErrorCode(response.getStatusCode());
                responder.setResult(text);
                responder.dispatch();
            }
        });
    }
}
