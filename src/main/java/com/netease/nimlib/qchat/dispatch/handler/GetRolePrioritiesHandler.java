package com.netease.nimlib.qchat.dispatch.handler;

import com.netease.nimlib.qchat.handler.BaseResponseHandler;

/**
 * 只带结果码的圈组回包的处理：以回包的结果码回复发出请求的调用方（见 {@link BaseResponseHandler#processResponse}）
 */
public class GetRolePrioritiesHandler extends BaseResponseHandler {
}
