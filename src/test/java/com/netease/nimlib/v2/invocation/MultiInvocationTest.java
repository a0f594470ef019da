/*
 * Checks that proxies from InvocationProxyFactory, each built with its own number and its own
 * RoomServiceImpl, send calls to that implementation only. Results and errors come back through
 * the caller's success and failure callbacks. The manager is marked inited once before any proxy
 * is built. Replies are posted rather than returned, so the test waits with waitFor, which keeps
 * idling the Robolectric main looper until the awaited reference is set.
 */
package com.netease.nimlib.v2.invocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMMultiService;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.v2.service.V2BaseService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 多实例服务（如聊天室）经 InvocationProxyFactory 的代理调用：调用到达该实例的实现，
 * 实现经结果回复器回复，结果回到调用方的回调。
 */
@RunWith(RobolectricTestRunner.class)
public class MultiInvocationTest {

    /**
     * Test service: enter replies through callbacks, while roomName takes none and returns its
     * value directly.
     */
    public interface RoomService extends V2NIMMultiService {
        void enter(String roomId, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure);

        String roomName();
    }

    public static class RoomServiceImpl extends V2BaseService implements RoomService {

        /**
         * Instance name; it starts every success text and is what roomName returns.
         */
        private final String name;

        RoomServiceImpl(String name) {
            this.name = name;
        }

        /**
         * A null roomId is reported as an invalid-parameter error and returns before a result
         * handler is created. Otherwise it replies "<name> entered <roomId>", for example "second
         * entered r1".
         */
        @Override
        public void enter(String roomId, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure) {
            if (roomId == null) {
                reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
                return;
            }
            createResultHandler().onSuccess(name + " entered " + roomId).complete();
        }

        @Override
        public String roomName() {
            return name;
        }
    }

    /**
     * Runs once before the class's tests, so the manager counts as inited before any proxy call.
     */
    @BeforeClass
    public static void sdkInited() {
        MultiInvocationManager.markSdkInited();
    }

    @Test
    public void eachInstanceProxyReachesItsOwnImplementationAndRepliesThroughTheCallbacks() {
        // Factories numbered 1 and 2 each pair one proxy with its own implementation, so a reply
        // tells which instance served the call.
        RoomService first = new InvocationProxyFactory(RuntimeEnvironment.getApplication(), 1).createProxy(RoomService.class, new RoomServiceImpl("first"));
        RoomService second = new InvocationProxyFactory(RuntimeEnvironment.getApplication(), 2).createProxy(RoomService.class, new RoomServiceImpl("second"));
        final AtomicReference<String> result = new AtomicReference<>();
        final AtomicReference<V2NIMError> error = new AtomicReference<>();

        second.enter("r1", result::set, error::set);
        waitFor(result);
        assertEquals("second entered r1", result.get());
        assertNull(error.get());
        // Without callbacks the call runs synchronously and returns the instance's value.
        assertEquals("first", first.roomName());

        // result already holds the earlier success, so this wait is on error, which the failure
        // callback sets.
        first.enter(null, result::set, error::set);
        waitFor(error);
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), error.get().getCode());
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription(), error.get().getDesc());
    }

    /**
     * Polls for up to 20 s of wall time. Each pass idles the main looper so that posted callbacks
     * run, then sleeps 5 ms. An interrupt restores the flag and polling goes on.
     */
    private static void waitFor(AtomicReference<?> ref) {
        long deadline = System.currentTimeMillis() + 20000;
        while (ref.get() == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
