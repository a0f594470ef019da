/*
 * Declares the single callback through which a dispatcher passes a decoded response packet to its
 * handler.
 */
package com.netease.nimlib.biz.core;

import com.netease.nimlib.biz.response.BaseResponse;

/**
 * 响应引擎中处理某一类回包的处理器，由 {@link BaseHandlerRegistry} 按回包类登记
 */
public interface ResponseHandler {

    void onResponse(BaseResponse response);
}
