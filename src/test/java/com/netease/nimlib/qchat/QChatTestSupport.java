package com.netease.nimlib.qchat;

import android.content.Context;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestRouter;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.db.QChatDatabaseManager;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 圈组测试共用：以独立模式（非 V2）初始化 SDK 并启动圈组 core，把圈组会话置为已登录；
 * 在 "Default_QChat_Id" 会话上登记拦截器，接下交给圈组派发的请求（不经长连接发出），
 * 并可按请求的序列号构造回包交还圈组 core。
 */
final class QChatTestSupport {

    static final String ME = "me";

    static final String SESSION = "Default_QChat_Id";

    /**
     * 拦截到的请求，按交给派发的先后
     */
    static final List<ProtocolRequest> sent = new CopyOnWriteArrayList<>();

    private QChatTestSupport() {
    }

    /**
     * 初始化 SDK（开启圈组消息缓存），启动圈组 core，置为已登录并拦截请求
     */
    static Context start() {
        Context context = RuntimeEnvironment.getApplication();
        SDKOptions options = new SDKOptions();
        options.enabledQChatMessageCache = true;
        options.preloadAttach = false;
        SdkConfig.init(context, "test_app", options, false);
        AccountInfo.setLoginInfo(new LoginInfo(ME, "token"));
        // IM 的在线状态是其他测试的登录留下的；圈组 core 启动时会收到它（如掉线则圈组也断开），所以复位为初始值
        CurrentSession.setStatus(StatusCode.INVALID);
        QChatCore core = QChatCore.getInstance();
        core.release();
        core.initialize(context);
        QChatSession.getInstance().setStatus(StatusCode.LOGINED);
        sent.clear();
        RequestRouter.getInstance().setInterceptor(SESSION, (sessionId, request) -> {
            sent.add(request);
            return true;
        });
        return context;
    }

    static void stop() {
        RequestRouter.getInstance().setInterceptor(SESSION, null);
        QChatCore.getInstance().release();
        QChatDatabaseManager.getInstance().close();
        sent.clear();
        AccountInfo.clear();
    }

    /**
     * 等到拦截到 type 类的请求，取走并返回它
     */
    static <T extends ProtocolRequest> T awaitSent(Class<T> type) {
        Object[] found = new Object[1];
        boolean ok = idleUntil(() -> {
            for (ProtocolRequest request : sent) {
                if (type.isInstance(request)) {
                    sent.remove(request);
                    found[0] = request;
                    return true;
                }
            }
            return false;
        }, 20000);
        if (!ok) {
            throw new AssertionError("no " + type.getSimpleName() + " sent, got " + sent);
        }
        return type.cast(found[0]);
    }

    /**
     * 请求包体的第一个属性表
     */
    static Property bodyProperty(ProtocolRequest request) {
        return body(request).readProperty();
    }

    static PacketReader body(ProtocolRequest request) {
        return new PacketReader(request.packRequest().toByteArray());
    }

    /**
     * 以请求的服务号、命令号与序列号构造回包，经会话路由交还圈组 core
     */
    static void reply(ProtocolRequest request, int code, PacketWriter body) {
        receive(request.getServiceId(), request.getCommandId(), request.getHeader().getSerialId(), code, body, true);
    }

    /**
     * 构造一个收到的数据包（如服务器推送的通知）交给圈组 core
     */
    static void push(int serviceId, int commandId, PacketWriter body) {
        receive(serviceId, commandId, (short) 0, 200, body, false);
    }

    private static void receive(int serviceId, int commandId, short serial, int code, PacketWriter body, boolean routed) {
        PacketHeader header = new PacketHeader((byte) serviceId, (byte) commandId, body != null);
        header.setSerialId(serial);
        BaseResponse.RawResponse raw = BaseResponse.RawResponse.wrap(header, 0);
        raw.header.setResCode(code);
        raw.body = body == null ? null : new PacketReader(body.toByteArray());
        if (routed) {
            if (!RequestRouter.getInstance().dispatchResponse(raw, SESSION)) {
                throw new AssertionError("no request waits for " + header);
            }
        } else {
            QChatCore.getInstance().handleResponse(raw);
        }
    }

    /**
     * 反复执行主线程上已投递的任务，直到条件成立；最多等 timeoutMs
     */
    static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // 主线程时钟每轮前进 10 毫秒，使延迟的任务也能执行
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * 记下调用结果的回调
     */
    static final class Result<T> implements RequestCallback<T> {
        volatile boolean done;
        volatile int code;
        volatile T value;
        volatile Throwable exception;

        @Override
        public void onSuccess(T param) {
            value = param;
            code = 200;
            done = true;
        }

        @Override
        public void onFailed(int code) {
            this.code = code;
            done = true;
        }

        @Override
        public void onException(Throwable exception) {
            this.exception = exception;
            code = -1;
            done = true;
        }

        /**
         * 等到有结果，返回结果码（成功为 200）
         */
        int await() {
            if (!idleUntil(() -> done, 20000)) {
                throw new AssertionError("no result");
            }
            if (exception != null) {
                throw new AssertionError(exception);
            }
            return code;
        }
    }
}
