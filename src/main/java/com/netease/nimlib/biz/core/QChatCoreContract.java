package com.netease.nimlib.biz.core;

import com.netease.nimlib.biz.response.BaseResponse;

/**
 * 响应引擎与持有请求队列的一方（圈组 core）之间的约定：引擎解析出回包后，先交给这里按序列号匹配等待中的请求。
 */
public interface QChatCoreContract {

    /**
     * 回包到达：有等待它的请求时把请求任务取出、挂到回包的 attachment 上并返回 true；
     * 返回 false 时引擎把回包交给登记的 handler（通知类回包）。
     */
    boolean handleResponse(BaseResponse response);

    /**
     * 回包处理失败（handler 抛出异常）：把等待它的请求移出队列，返回是否移除了请求
     */
    boolean handleFailure(BaseResponse response);
}
