/*
 * Exercises TaskHandler with a stub request on service 36, command 21, and a reply whose header
 * carries a chosen serial id and command. The test task counts its executions and queues every ack
 * code it receives. The first test matches replies against one queued task. The second test uses
 * TaskConfig(1, 1) and waits up to twenty seconds for a failure code.
 */
package com.netease.nimlib.biz.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The per-link task queue (a chatroom's request queue): a reply takes its task only with the same serial id
 * and command; a task without a reply is resent while retries last, then fails with the timeout code.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskHandlerTest {

    private static final class Request extends ProtocolRequest {
        @Override
        public byte getServiceId() {
            return 36;
        }

        @Override
        public byte getCommandId() {
            return 21;
        }
    }

    /**
     * The service is fixed at 36, so only the serial and the command vary between replies;
     * parseBody returns null because these replies carry no body.
     */
    private static final class Reply extends BaseResponse {
        Reply(short serial, byte command) {
            PacketHeader header = new PacketHeader((byte) 36, command);
            header.setSerialId(serial);
            setHeader(header);
        }

        @Override
        public PacketReader parseBody(PacketReader reader) {
            return null;
        }
    }

    private static final class Task extends BaseTask {
        /**
         * A blocking queue, so the test thread can wait with poll for a code that is delivered
         * asynchronously.
         */
        final BlockingQueue<Integer> failures = new LinkedBlockingQueue<>();
        int executions;

        Task(ProtocolRequest request, TaskConfig config) {
            super(request, config);
        }

        @Override
        protected boolean onExecute() {
            // Counts each execution, which lets the timeout test check how many times the task
            // ran.
            executions++;
            return true;
        }

        @Override
        public void onAckReceived(int code) {
            failures.add(code);
        }
    }

    @Test
    public void replyTakesTaskBySerialAndCommand() {
        TaskHandler queue = new TaskHandler();
        Request request = new Request();
        request.getHeader().setSerialId((short) 7);
        Task task = new Task(request, TaskConfig.DEFAULT);
        assertTrue(queue.dispatchPacket(task));

        // Serial 8 does not match the queued serial 7, so no request is returned.
        assertNull(queue.process(new Reply((short) 8, (byte) 21)));
        // The serial is right but command 22 differs from 21, so nothing accepts the reply.
        assertFalse(queue.anyAccepts(new Reply((short) 7, (byte) 22)));
        // A match on both serial and command returns the original request, yet the task stays
        // queued, since anyAccepts below still finds it.
        assertSame(request, queue.process(new Reply((short) 7, (byte) 21)));

        Reply reply = new Reply((short) 7, (byte) 21);
        assertTrue(queue.anyAccepts(reply));
        // anyAccepts attaches the matched task to the reply and takes it off the queue, so another
        // identical reply is no longer handled.
        assertSame(task, reply.getAttachment());
        assertFalse("taken once", queue.anyHandles(new Reply((short) 7, (byte) 21)));
    }

    @Test
    public void unansweredTaskIsResentThenFailsWithTimeout() throws Exception {
        TaskHandler queue = new TaskHandler();
        Request request = new Request();
        request.getHeader().setSerialId((short) 9);
        Task task = new Task(request, new TaskConfig(1, 1));
        queue.dispatchPacket(task);

        Integer code = task.failures.poll(20, TimeUnit.SECONDS);
        // With TaskConfig(1, 1) the task runs once and then receives 408 without any reply
        // arriving.
        assertEquals(Integer.valueOf(408), code);
        assertEquals(1, task.executions);
    }
}
