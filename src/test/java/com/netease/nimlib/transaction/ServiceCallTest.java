/*
 * Drives calls through proxies from one shared ServiceProxyCache into EchoServiceImpl, which the
 * registry maps to EchoService before any test runs. The implementation answers through the reply
 * helpers it inherits, or keeps its Responder to answer later. The proxy routes that answer to the
 * V2 success and failure callbacks, or to the RequestCallback set on the future it returns. Since
 * answers come back asynchronously, each test polls with waitFor or idleFor before asserting. The
 * observer test registers through a proxy and feeds it events with TaskDispatcher.
 */
package com.netease.nimlib.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 经服务代理的调用：代理把调用交给登记的实现，实现的回复回到调用方的回调。
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest {

    /**
     * 一个服务接口，方法的三种形态：带 V2 回调、返回 future（旧版回调）、同步返回值
     */
    public interface EchoService {
        void echo(String text, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure);

        InvocationFuture<String> legacyEcho(String text);

        AbortableFuture<String> held(String text);

        String name();
    }

    /**
     * 观察者接口：没有实现，只用来注册观察者
     */
    public interface EchoServiceObserver {
        void observeEcho(Observer<String> observer, boolean register);
    }

    /**
     * The tests call setCallback on what the proxy returns, so the null these methods return is
     * never what the caller holds. Results travel only through replyOk, replyError, replyErrorCode
     * or a kept responder.
     */
    public static class EchoServiceImpl extends RemoteServiceBase implements EchoService {

        /**
         * Written by held() on the thread that runs the implementation and read by the test
         * thread, hence volatile. Being static, it keeps the last held call across tests.
         */
        static volatile Responder heldCall;

        @Override
        public void echo(String text, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure) {
            // A null text fails with the invalid-parameter code, and the test expects both that
            // code and its description in the V2NIMError.
            if (text == null) {
                replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
                return;
            }
            replyOk("echo:" + text);
        }

        @Override
        public InvocationFuture<String> legacyEcho(String text) {
            // Throws instead of replying, and the test expects the RequestCallback's onException
            // to get this IllegalStateException.
            if ("boom".equals(text)) {
                throw new IllegalStateException("boom");
            }
            if (text.isEmpty()) {
                // Code 414 with a null result, which onFailed receives as the int 414.
                replyError(414, null);
                return null;
            }
            replyOk("legacy:" + text);
            return null;
        }

        @Override
        public AbortableFuture<String> held(String text) {
            // Keeps the responder and sends no reply, so the call stays open until the test aborts
            // it and then tries a late reply.
            heldCall = currentCall();
            return null;
        }

        @Override
        public String name() {
            return "echo-service";
        }
    }

    private static final ServiceProxyCache proxies = new ServiceProxyCache();

    @BeforeClass
    public static void registerService() {
        // Runs once before any test, so every proxy call for EchoService finds EchoServiceImpl.
        ServiceRegistry.register(Collections.<Class<?>, Class<? extends RemoteServiceBase>>singletonMap(EchoService.class, EchoServiceImpl.class));
    }

    @Test
    public void v2CallReachesTheImplementationAndItsCallbacksGetTheResult() {
        EchoService service = proxies.getProxy(EchoService.class);
        final AtomicReference<String> result = new AtomicReference<>();
        final AtomicReference<V2NIMError> error = new AtomicReference<>();

        service.echo("hi", result::set, error::set);
        waitFor(() -> result.get() != null);
        assertEquals("echo:hi", result.get());
        assertNull(error.get());

        // Reuses the same atomics, and result still holds "echo:hi", so this wait is on error
        // instead.
        service.echo(null, result::set, error::set);
        waitFor(() -> error.get() != null);
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), error.get().getCode());
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription(), error.get().getDesc());
    }

    @Test
    public void legacyCallsReportSuccessFailureAndExceptionThroughRequestCallback() {
        EchoService service = proxies.getProxy(EchoService.class);
        final List<Object> outcomes = Collections.synchronizedList(new ArrayList<>());
        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onSuccess(String param) {
                outcomes.add(param);
            }

            @Override
            public void onFailed(int code) {
                outcomes.add(code);
            }

            @Override
            public void onException(Throwable exception) {
                outcomes.add(exception);
            }
        };

        // Each call waits for its outcome before the next starts, so outcomes holds success
        // string, failure code and exception in call order.
        service.legacyEcho("a").setCallback(callback);
        waitFor(() -> outcomes.size() == 1);
        service.legacyEcho("").setCallback(callback);
        waitFor(() -> outcomes.size() == 2);
        service.legacyEcho("boom").setCallback(callback);
        waitFor(() -> outcomes.size() == 3);

        assertEquals("legacy:a", outcomes.get(0));
        // onFailed's int is autoboxed to Integer, so it equals the boxed 414.
        assertEquals(414, outcomes.get(1));
        assertTrue(outcomes.get(2) instanceof IllegalStateException);
        // The synchronous form runs inline and returns the implementation's value.
        assertEquals("echo-service", service.name());
    }

    @Test
    public void abortedCallGetsNoLateReply() {
        EchoService service = proxies.getProxy(EchoService.class);
        final AtomicReference<Object> outcome = new AtomicReference<>();
        AbortableFuture<String> future = service.held("x");
        future.setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(String param) {
                outcome.set(param);
            }

            @Override
            public void onFailed(int code) {
                outcome.set(code);
            }

            @Override
            public void onException(Throwable exception) {
                outcome.set(exception);
            }
        });
        // The callback is set before the implementation is known to have run, and this wait
        // confirms the responder was kept.
        waitFor(() -> EchoServiceImpl.heldCall != null);

        // The first abort returns true; a second returns false because the call is already
        // aborted.
        assertTrue(future.abort());
        assertFalse(future.abort());
        // A code 200 reply carrying "late" is dispatched after the abort, and idleFor gives it 100
        // ms of looper turns; the callback must stay silent.
        EchoServiceImpl.heldCall.applyCode(200).setReply("late").dispatch();
        idleFor(100);
        assertNull(outcome.get());
    }

    @Test
    public void observersGetEventsOnlyWhileRegistered() {
        EchoServiceObserver observers = proxies.getProxy(EchoServiceObserver.class);
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        Observer<String> observer = events::add;

        observers.observeEcho(observer, true);
        // Events are addressed by the interface's simple name and the method name, joined with a
        // slash.
        TaskDispatcher.dispatch("EchoServiceObserver/observeEcho", "one");
        waitFor(() -> events.size() == 1);
        observers.observeEcho(observer, false);
        TaskDispatcher.dispatch("EchoServiceObserver/observeEcho", "two");
        // Nothing can signal that an event did not arrive, so the test idles 50 ms and then checks
        // that "two" is absent.
        idleFor(50);

        assertEquals(Collections.singletonList("one"), events);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * 实现在工作线程执行，回调经主线程送达：轮流推进主线程与等待，最多 20 秒
     */
    private static void waitFor(Condition condition) {
        // 20 000 ms from the call. The condition is checked before each looper turn, so a
        // condition already true returns at once.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            sleep(5);
        }
    }

    /**
     * Unlike waitFor, always runs the full time; it is for checks that something does not happen.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep(5);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set, so later sleeps throw at once and the loops keep
            // polling without pausing.
            Thread.currentThread().interrupt();
        }
    }
}
