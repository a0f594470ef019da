/*
 * Static helpers that let Robolectric tests run the SDK against packets built in the test instead
 * of a server. init and openDatabases set up the account "me" and its databases, and
 * closeDatabases closes both and clears the login. captureSent swaps in a connection that accepts
 * every request, and the test then finds the pending requests with takeAllPending or takePending.
 * reply answers one of them by copying its serial id, while receive injects a packet that belongs
 * to no request. idleUntil and idle run tasks posted to the main looper so that callbacks can
 * arrive.
 */
package com.netease.nimlib.v2;

import android.content.Context;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.v2.database.V2MainDatabaseManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话、登录、服务与通知测试共用：初始化 SDK（V2 模式）并登录为 "me"、打开本地库、
 * 等待主线程回调、以数据包驱动回包派发、取出已交给请求派发的请求。
 */
public final class ConvTestSupport {

    /**
     * The account that init logs in as and that openDatabases opens the stores for.
     */
    public static final String ME = "me";

    private ConvTestSupport() {
    }

    /**
     * V2 模式初始化并记下登录信息（不连服务器）；cloud 为 true 时开启云端会话
     */
    public static Context init(boolean cloud) {
        Context context = RuntimeEnvironment.getApplication();
        SDKOptions options = new SDKOptions();
        options.enableV2CloudConversation = cloud;
        SdkConfig.init(context, "test_app", options, true);
        AccountInfo.setLoginInfo(new LoginInfo(ME, "token"));
        return context;
    }

    /**
     * 打开本账号的主库、消息库与 V2 主库
     */
    public static void openDatabases(Context context) {
        // Either failed open throws, and the main database is opened first, so a test never
        // continues with only one store open.
        if (!DatabaseManager.getInstance().open(context, ME)) {
            throw new IllegalStateException("open database failed");
        }
        if (!V2MainDatabaseManager.getInstance().open(context, ME)) {
            throw new IllegalStateException("open v2 main database failed");
        }
    }

    public static void closeDatabases() {
        DatabaseManager.getInstance().close();
        V2MainDatabaseManager.getInstance().close();
        // Clears the login after closing, so the next init starts without an account.
        AccountInfo.clear();
    }

    /**
     * 反复执行主线程上已投递的任务，直到条件成立；最多等 timeoutMs
     */
    public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The looper runs before the first check, so a condition made true by tasks already
            // posted returns true without sleeping.
            ShadowLooper.idleMainLooper();
            try {
                // Boolean.TRUE.equals treats a null result as false instead of failing on
                // unboxing.
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception e) {
                // An exception from the condition becomes a test failure, not a false return.
                throw new AssertionError(e);
            }
            // The deadline is checked after the condition, so a condition that becomes true on the
            // last turn still counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the wait as a timeout, with the flag kept set.
                return false;
            }
        }
    }

    /**
     * 只执行主线程上已投递的任务
     */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * 按服务号、命令与结果码构造一个收到的数据包，交给回包派发（不与请求配对），返回解析出的回包
     */
    public static BaseResponse receive(int serviceId, int commandId, int code, PacketWriter body) {
        // The header's body flag follows whether a body is given. The byte casts keep only the low
        // 8 bits of each id, so 260 becomes 4.
        PacketHeader header = new PacketHeader((byte) serviceId, (byte) commandId, body != null);
        BaseResponse.RawResponse raw = BaseResponse.RawResponse.wrap(header, 0);
        raw.header.setResCode(code);
        raw.body = body == null ? null : new PacketReader(body.toByteArray());
        return ResponseDispatcher.getInstance().dispatch(raw, false);
    }

    /**
     * 服务器对一个已发出请求的回包：按请求的服务号、命令号与序列号构造数据包，交给回包派发（与该请求配对）
     */
    public static BaseResponse reply(ProtocolRequest request, int code, PacketWriter body) {
        PacketHeader header = new PacketHeader(request.getServiceId(), request.getCommandId(), body != null);
        // The serial id is the only field taken from the request's header; service and command ids
        // come from the request itself.
        header.setSerialId(request.getHeader().getSerialId());
        BaseResponse.RawResponse raw = BaseResponse.RawResponse.wrap(header, 0);
        raw.header.setResCode(code);
        raw.body = body == null ? null : new PacketReader(body.toByteArray());
        return ResponseDispatcher.getInstance().dispatch(raw, true);
    }

    /**
     * 以记下所发请求的连接代替长连接（请求视为已发出，等待回包），返回记下的请求；用毕 setConnection(null)
     */
    public static List<ProtocolRequest> captureSent() {
        // Copy-on-write, so the test can read the list while requests are being added.
        final List<ProtocolRequest> sent = new CopyOnWriteArrayList<>();
        // send records the request and returns true, so the request counts as sent. The connection
        // stays in PushSettings until a test sets it back to null.
        PushSettings.getInstance().setConnection(new Connection(null) {
            @Override
            public boolean send(ProtocolRequest request) {
                sent.add(request);
                return true;
            }
        });
        return sent;
    }

    /**
     * 取走等待回包的全部请求（按序列号），不再等待它们的回包
     */
    public static List<ProtocolRequest> takeAllPending() {
        List<ProtocolRequest> requests = new ArrayList<>();
        // The two loops cover every short value except 0: 1 to 32767 first, then -32768 to -1,
        // which is 65 535 takePending calls per use.
        for (int serial = 1; serial <= Short.MAX_VALUE; serial++) {
            BaseTask task = RequestDispatcher.getInstance().takePending((short) serial);
            if (task != null) {
                requests.add(task.getRequest());
            }
        }
        for (int serial = Short.MIN_VALUE; serial < 0; serial++) {
            BaseTask task = RequestDispatcher.getInstance().takePending((short) serial);
            if (task != null) {
                requests.add(task.getRequest());
            }
        }
        return requests;
    }

    /**
     * 取走等待回包的请求中第一个属于 type 的，没有时为 null
     */
    public static <T extends ProtocolRequest> T takePending(Class<T> type) {
        // Takes every pending request, not only the match, so the others leave the pending set
        // too. Only the first instance in serial order is returned.
        T found = null;
        for (ProtocolRequest request : takeAllPending()) {
            if (found == null && type.isInstance(request)) {
                found = type.cast(request);
            }
        }
        return found;
    }
}
