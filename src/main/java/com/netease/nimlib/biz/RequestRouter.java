/*
 * Routes requests by session: a session with a registered interceptor has its requests handed to
 * that interceptor instead of being sent, and each later response is matched by serial id to the
 * callback given with its request. Interceptors and pending callbacks live in two maps guarded by
 * the router's own lock. dispatchRequest fills the callback map and dispatchResponse drains it.
 * setInterceptor with null clears both for a session.
 */
package com.netease.nimlib.biz;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 按会话（如 "Default_QChat_Id"）路由请求：会话登记了拦截器时，由拦截器接下请求并给出回包，
 * 请求不再经长连接发出；回包按序列号交还发出请求时给的回调。没有拦截器的会话请求照常发出。
 */
public class RequestRouter {

    private static final String TAG = "RequestRouter";

    /**
     * 接收路由回来的回包
     */
    public interface ResponseCallback {
        void onResponse(BaseResponse.RawResponse response);
    }

    /**
     * 会话的请求拦截器：返回 true 表示接下请求，之后经 {@link #dispatchResponse} 给出回包
     */
    public interface Interceptor {
        boolean intercept(String sessionId, ProtocolRequest request);
    }

    private static final RequestRouter instance = new RequestRouter();

    public static RequestRouter getInstance() {
        return instance;
    }

    private final Map<String, Interceptor> interceptors = new HashMap<>();

    /**
     * 会话 -> (序列号 -> 回调)
     */
    private final Map<String, Map<Short, ResponseCallback>> waiting = new HashMap<>();

    public synchronized void setInterceptor(String sessionId, Interceptor interceptor) {
        if (interceptor == null) {
            interceptors.remove(sessionId);
            // With the callbacks cleared, responses arriving after the interceptor is removed find
            // nothing, and dispatchResponse returns false.
            waiting.remove(sessionId);
        } else {
            interceptors.put(sessionId, interceptor);
        }
    }

    /**
     * 路由请求：返回 true 时由调用方经长连接发出；返回 false 表示请求已被拦截，回包经 callback 给出
     */
    public boolean dispatchRequest(ProtocolRequest request, String sessionId, ResponseCallback callback) {
        Interceptor interceptor;
        synchronized (this) {
            interceptor = interceptors.get(sessionId);
            if (interceptor == null) {
                return true;
            }
            // The callback is stored before the interceptor runs, so a response the interceptor
            // delivers from inside intercept already finds it.
            Map<Short, ResponseCallback> callbacks = waiting.get(sessionId);
            if (callbacks == null) {
                callbacks = new HashMap<>();
                waiting.put(sessionId, callbacks);
            }
            callbacks.put(request.getHeader().getSerialId(), callback);
        }
        // The interceptor runs outside the lock, so routing for other sessions is not held up
        // while it works.
        if (interceptor.intercept(sessionId, request)) {
            Logger.d(TAG, "request intercepted in " + sessionId + ": " + request);
            return false;
        }
        // Declined: the callback stored above is dropped, and the caller sends the request itself.
        synchronized (this) {
            Map<Short, ResponseCallback> callbacks = waiting.get(sessionId);
            if (callbacks != null) {
                callbacks.remove(request.getHeader().getSerialId());
            }
        }
        return true;
    }

    /**
     * 被拦截的请求的回包：交给发出请求时的回调，返回是否有回调接收
     */
    public boolean dispatchResponse(BaseResponse.RawResponse response, String sessionId) {
        if (response == null || response.header == null) {
            return false;
        }
        ResponseCallback callback;
        synchronized (this) {
            Map<Short, ResponseCallback> callbacks = waiting.get(sessionId);
            // Using remove rather than get means each callback fires at most once; a second
            // response with the same serial id returns false.
            callback = callbacks != null ? callbacks.remove(response.header.getSerialId()) : null;
        }
        if (callback == null) {
            return false;
        }
        callback.onResponse(response);
        return true;
    }
}
