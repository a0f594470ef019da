package com.netease.nimlib.biz;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 请求拦截：发出请求前交给登记的拦截器，拦截器认领的请求不经连接发出，其回包由拦截器给出并经回调送回发送方
 * （如另一进程代为收发时）。本 SDK 与调用方在同一进程，没有登记拦截器时请求都照常发出。
 */
public class RequestInterceptor {

    private static final String TAG = "RequestInterceptor";

    private static final RequestInterceptor instance = new RequestInterceptor();

    public static RequestInterceptor getInstance() {
        return instance;
    }

    /**
     * 拦截器：认领请求时返回它的回包，不认领时返回 null
     */
    public interface Interceptor {
        BaseResponse.RawResponse intercept(ProtocolRequest request, String key);
    }

    /**
     * 被认领的请求的回包
     */
    public interface ResponseCallback {
        void onResponse(BaseResponse.RawResponse packet);
    }

    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * 登记一个将要发出的请求。
     *
     * @param key      发送方的标识（如聊天室客户端 id）
     * @param callback 请求被认领时收到回包
     * @return true 请求照常经连接发出；false 请求已被认领，回包已交给 callback
     */
    public boolean register(ProtocolRequest request, String key, ResponseCallback callback) {
        for (Interceptor interceptor : interceptors) {
            BaseResponse.RawResponse response = interceptor.intercept(request, key);
            if (response != null) {
                Logger.d(TAG, "request intercepted " + request + " key=" + key);
                callback.onResponse(response);
                return false;
            }
        }
        return true;
    }
}
