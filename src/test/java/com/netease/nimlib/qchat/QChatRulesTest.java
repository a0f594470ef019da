package com.netease.nimlib.qchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.RequestRouter;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseRegistry;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.SendTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.biz.task.TaskGroup;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.qchat.dispatch.QChatHandlerRegistry;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMessageHistoryByIdsResponse;
import com.netease.nimlib.qchat.handler.GetMessageHistoryHandler;
import com.netease.nimlib.qchat.handler.GetServersResponseHandler;
import com.netease.nimlib.qchat.request.QChatGetServersRequest;
import com.netease.nimlib.qchat.response.ServersResponse;
import com.netease.nimlib.qchat.task.RequestCallback2;
import com.netease.nimlib.transaction.Responder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 圈组请求与回包所依的规则：等待队列的超时重发与 408、会话路由的拦截与回包配对、
 * 本地构造的失败回包、按命令号创建回包与按父类查处理器、V2 模式下按序列号配对请求。
 */
@RunWith(RobolectricTestRunner.class)
public class QChatRulesTest {

    @After
    public void tearDown() {
        QChatTestSupport.stop();
    }

    private static ProtocolRequest request(short serial) {
        ProtocolRequest request = new QChatGetServersRequest(Collections.singletonList(1L));
        request.getHeader().setSerialId(serial);
        return request;
    }

    private static BaseResponse responseTo(ProtocolRequest request, int code) {
        PacketHeader header = new PacketHeader(request.getServiceId(), request.getCommandId());
        header.setSerialId(request.getHeader().getSerialId());
        header.setResCode(code);
        BaseResponse response = new ServersResponse();
        response.setHeader(header);
        return response;
    }

    /**
     * 超时 50 毫秒、可重发一次的任务；重发时重新登记到队列
     */
    private static final class QuickTask extends SendTask {
        final TaskGroup group;
        final ProtocolRequest request;
        final AtomicInteger executed = new AtomicInteger();
        final List<Integer> acks = new CopyOnWriteArrayList<>();

        QuickTask(TaskGroup group, ProtocolRequest request) {
            this.group = group;
            this.request = request;
        }

        @Override
        public ProtocolRequest getRequest() {
            return request;
        }

        @Override
        public void onResponse(BaseResponse response) {
        }

        @Override
        public int getRetryCount() {
            return 1;
        }

        @Override
        public long getTimeout() {
            return 50;
        }

        @Override
        protected boolean onExecute() {
            // 重发的任务重新登记（如圈组请求经 core 重新排队）
            executed.incrementAndGet();
            return group.accept(this);
        }

        @Override
        public void onAckReceived(int code) {
            acks.add(code);
        }
    }

    @Test
    public void waitingTasksAreResentOnceThenEndWith408() throws InterruptedException {
        TaskGroup group = new TaskGroup();
        group.init();
        QuickTask task = new QuickTask(group, request((short) 5));
        assertTrue(group.accept(task));
        assertSame(task.request, group.findRequest(responseTo(task.request, 200)));

        long end = System.currentTimeMillis() + 20000;
        while (task.acks.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(1, task.executed.get());
        assertEquals(Collections.singletonList(408), task.acks);
        // 超时的任务仍在队列中，使本地构造的 408 回包还能配对；配对后移出
        assertEquals(1, group.size());
        BaseResponse timeout = responseTo(task.request, 408);
        assertTrue(group.hasResponse(timeout));
        assertSame(task, timeout.getAttachment());
        assertEquals(0, group.size());
        assertFalse(group.hasResponse(timeout));
    }

    @Test
    public void timedOutQChatRequestsReach408AtTheCaller() {
        QChatTestSupport.start();
        final int[] code = {0};
        Responder responder = new Responder() {
            @Override
            public void dispatch() {
                code[0] = getErrorCode();
            }
        };
        ProtocolRequest request = new QChatGetServersRequest(Collections.singletonList(1L));
        request.setResponder(responder);
        // 1 秒超时、重发一次：发出两次后以 408 回复调用方
        assertTrue(QChatCore.getInstance().sendRequest(new RequestCallback2("Default_QChat_Id", request, new TaskConfig(1, 1))));
        QChatTestSupport.awaitSent(QChatGetServersRequest.class);
        QChatTestSupport.awaitSent(QChatGetServersRequest.class);
        assertTrue(QChatTestSupport.idleUntil(() -> code[0] != 0, 20000));
        assertEquals(408, code[0]);
    }

    @Test
    public void sessionRouterInterceptsAndRoutesRepliesBySerial() {
        RequestRouter router = RequestRouter.getInstance();
        ProtocolRequest request = request((short) 9);
        List<BaseResponse.RawResponse> routed = new CopyOnWriteArrayList<>();
        // 没有拦截器的会话照常发出，不留回调
        assertTrue(router.dispatchRequest(request, "rules", routed::add));
        assertFalse(router.dispatchResponse(BaseResponse.RawResponse.wrap(request.getHeader(), 0), "rules"));

        router.setInterceptor("rules", (sessionId, r) -> true);
        try {
            assertFalse(router.dispatchRequest(request, "rules", routed::add));
            PacketHeader other = request.getHeader().copy();
            other.setSerialId((short) 10);
            assertFalse(router.dispatchResponse(BaseResponse.RawResponse.wrap(other, 0), "rules"));
            assertTrue(router.dispatchResponse(BaseResponse.RawResponse.wrap(request.getHeader(), 0), "rules"));
            assertEquals(1, routed.size());
            // 每个回调只用一次
            assertFalse(router.dispatchResponse(BaseResponse.RawResponse.wrap(request.getHeader(), 0), "rules"));
        } finally {
            router.setInterceptor("rules", null);
        }
    }

    @Test
    public void localFailureResponsesCarryTheirCode() {
        new QChatHandlerRegistry().ensureRegistered();
        ProtocolRequest request = request((short) 3);
        BaseResponse.RawResponse raw = BaseResponse.RawResponse.wrap(request.getHeader(), 1000);
        assertEquals(1000, raw.header.getStatusCode());
        // 包头被复制，请求自己的包头不变
        assertEquals(0, request.getHeader().getStatusCode());
        BaseResponse response = ResponseDispatcher.unpack(raw);
        assertTrue(response instanceof ServersResponse);
        assertEquals(1000, response.getStatusCode());
        assertFalse(response.isHttpOk());
    }

    @Test
    public void responsesAreCreatedByCommandAndHandledBySuperclass() {
        QChatHandlerRegistry registry = new QChatHandlerRegistry();
        registry.ensureRegistered();
        BaseResponse byIds = ResponseRegistry.create(new PacketHeader((byte) 24, (byte) 18));
        assertTrue(byIds instanceof QChatGetMessageHistoryByIdsResponse);
        assertTrue(registry.getHandler(byIds) instanceof GetMessageHistoryHandler);
        // 没有登记的回包子类用父类的处理器
        assertTrue(registry.getHandler(new ServersResponse() { }) instanceof GetServersResponseHandler);
        assertNull(ResponseRegistry.create(new PacketHeader((byte) 24, (byte) 127)));
    }

    @Test
    public void v2ModeRepliesArePairedBySerial() {
        RequestDispatcher dispatcher = RequestDispatcher.getInstance();
        ProtocolRequest request = new QChatGetServersRequest(Collections.singletonList(1L));
        BaseTask task = new BaseTask(request);
        assertTrue(dispatcher.dispatch(task));
        BaseResponse reply = responseTo(request, 200);
        assertSame(request, dispatcher.findRequest(reply));
        assertTrue(dispatcher.dispatch(reply));
        assertSame(task, reply.getAttachment());
        // 已配对的请求不再等待
        assertNull(dispatcher.findRequest(reply));
        assertFalse(dispatcher.cancel(reply));

        ProtocolRequest second = new QChatGetServersRequest(Collections.singletonList(2L));
        dispatcher.dispatch(new BaseTask(second));
        assertTrue(dispatcher.cancel(responseTo(second, 200)));
        assertFalse(dispatcher.dispatch(responseTo(second, 200)));
    }
}
