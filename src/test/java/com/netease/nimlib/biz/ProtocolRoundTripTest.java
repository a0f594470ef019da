/*
 * Checks the request/response path without a real connection. Tasks whose send() only reports
 * success, or counts calls, go to RequestDispatcher. Server replies are built as bytes by
 * serverPacket and split back into a header and body reader by receive before ResponseDispatcher
 * decodes them. The tests cover how a FlagStringRequest is packed, how the matching
 * ItemListResponse reaches its task, how unknown or truncated packets are dropped, and how an
 * unanswered task is resent and then times out.
 */
package com.netease.nimlib.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.misc.FlagStringRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc2.ItemListResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRoundTripTest {

    /**
     * 服务端的回包：包头 + 包体，如长连接收到的字节
     */
    private static ByteBuffer serverPacket(int sid, int cid, short serial, int code, PacketWriter body) {
        // Unlike the signalling tests, no header tag is set; serial and code are set so dispatch
        // can match and judge the reply.
        PacketHeader header = new PacketHeader((byte) sid, (byte) cid);
        header.setSerialId(serial);
        header.setResCode(code);
        header.setPacketLength(Packet.HEADER_LENGTH + body.size());
        PacketWriter wire = new PacketWriter();
        wire.putHeader(header);
        wire.putBuffer(body.getBuffer());
        return wire.getBuffer();
    }

    /**
     * 长连接的拆包：读出包头，其余作为包体
     */
    private static BaseResponse.RawResponse receive(ByteBuffer bytes) {
        PacketReader reader = new PacketReader(bytes);
        BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
        raw.header = new PacketHeader();
        reader.readInto(raw.header);
        raw.body = reader;
        return raw;
    }

    /**
     * Two items behind a count of 2: a filled property with a negative long in tag 7, to check the
     * sign survives, and an empty property.
     */
    private static PacketWriter itemListBody() {
        Property first = new Property();
        first.put(1, "帐号-1");
        first.put(7, -123456789012L);
        PacketWriter body = new PacketWriter();
        body.putInt(2);
        body.put(first);
        body.put(new Property());
        return body;
    }

    @Test
    public void requestIsPackedAndItsResponseComesBackToTheTask() throws Exception {
        // The packed body holds the string "on" first and then the boolean, as the reads below
        // check.
        FlagStringRequest request = new FlagStringRequest(true, "on");
        request.setV2Request(true);
        final BaseResponse[] received = new BaseResponse[1];
        BaseTask task = new BaseTask(request, TaskConfig.DEFAULT) {
            @Override
            public boolean send() {
                return true;
            }

            @Override
            public void onResponse(BaseResponse response) {
                received[0] = response;
            }
        };
        // sendTask gives the request its non-zero serial id and registers the task as pending
        // under it.
        RequestDispatcher.getInstance().sendTask(task);

        ByteBuffer sent = request.pack();
        PacketReader reader = new PacketReader(sent);
        PacketHeader header = new PacketHeader();
        reader.readInto(header);
        assertEquals(34, header.getServiceId());
        assertEquals(5, header.getCommandId());
        assertTrue(header.getSerialId() != 0);
        // The header's declared length matches the size of the whole packed buffer.
        assertEquals(sent.remaining(), header.getPacketLength());
        assertEquals("on", reader.readString());
        assertTrue(reader.readBoolean());
        assertEquals(0, reader.available());

        // The reply uses command 16, not the request's 5, yet reaches the task through the shared
        // serial id.
        BaseResponse.RawResponse raw = receive(serverPacket(34, 16, header.getSerialId(), 200, itemListBody()));
        BaseResponse response = ResponseDispatcher.getInstance().dispatch(raw, true);

        assertSame(response, received[0]);
        // The dispatcher attaches the waiting task to the decoded response.
        assertSame(task, response.getAttachment());
        assertTrue(response.isSuccess());
        List<Property> items = ((ItemListResponse) response).getItems();
        assertEquals(2, items.size());
        assertEquals("帐号-1", items.get(0).getString(1));
        assertEquals(-123456789012L, items.get(0).getLong(7));
        assertEquals(0, items.get(1).size());
        // 已回包的请求不再等待：同一序列号再来的包不会交给任务
        assertNull(RequestDispatcher.getInstance().takePending(header.getSerialId()));
    }

    @Test
    public void unknownOrBrokenPacketsAreDropped() {
        // 没有登记的命令
        assertNull(ResponseDispatcher.unpack(receive(serverPacket(34, 99, (short) 1, 200, itemListBody()))));
        // 包体比声明的个数短
        PacketWriter truncated = new PacketWriter();
        // Declares three items but supplies one, so decoding runs out of body and unpack gives
        // null.
        truncated.putInt(3);
        truncated.put(new Property());
        assertNull(ResponseDispatcher.unpack(receive(serverPacket(34, 16, (short) 1, 200, truncated))));
    }

    @Test
    public void unansweredRequestIsResentThenTimesOut() throws Exception {
        final AtomicInteger sends = new AtomicInteger();
        final CountDownLatch timedOut = new CountDownLatch(1);
        FlagStringRequest request = new FlagStringRequest(false, "x");
        // With this TaskConfig the task is sent twice, the first send plus one resend, before
        // onTimeout runs; the latch lets the test wait for it.
        BaseTask task = new BaseTask(request, new TaskConfig(1, 0)) {
            @Override
            public boolean send() {
                sends.incrementAndGet();
                return true;
            }

            @Override
            public void onTimeout() {
                timedOut.countDown();
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
        assertTrue(timedOut.await(20, TimeUnit.SECONDS));
        assertEquals(2, sends.get());
        // After the timeout, the task is no longer pending under its serial.
        assertNull(RequestDispatcher.getInstance().takePending(request.getHeader().getSerialId()));
    }
}
