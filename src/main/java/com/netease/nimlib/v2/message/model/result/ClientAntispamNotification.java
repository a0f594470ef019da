/*
 * A modify-message result that fixes the error code to client antispam and passes its three
 * arguments through unchanged to ModifyMessageResultImpl.
 */
package com.netease.nimlib.v2.message.model.result;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.v2.message.result.impl.ModifyMessageResultImpl;

/**
 * 修改消息时被客户端反垃圾拦截（client shield）的结果：随失败一起交给调用方，
 * 错误码为客户端反垃圾，带原消息、服务端反垃圾结果（未发出时为空串）与本地反垃圾结果
 */
public class ClientAntispamNotification extends ModifyMessageResultImpl {

    public ClientAntispamNotification(V2NIMMessage message, String antispamResult, V2NIMClientAntispamResult clientAntispamResult) {
        // The enum's int code is what gets stored, so readers compare against the code and not the
        // enum constant.
        super(message, V2NIMErrorCode.V2NIM_ERROR_CODE_CLIENT_ANTISPAM.getCode(), antispamResult, clientAntispamResult);
    }
}
