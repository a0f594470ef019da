/*
 * Checks BaseResponse status handling, the validity limits of RawResponse and how ResponseRegistry
 * picks a response class for a header. header builds a PacketHeader from int service and command
 * ids cast to byte, plus a result code. Each test feeds these headers to the classes under test.
 */
package com.netease.nimlib.biz.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.response.misc2.EmptyResponse;
import com.netease.nimlib.biz.response.misc2.SyncTeamMembersResponse;
import com.netease.nimlib.push.packet.PacketHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseResponseRulesTest {

    private static PacketHeader header(int sid, int cid, int code) {
        PacketHeader header = new PacketHeader((byte) sid, (byte) cid);
        header.setResCode(code);
        return header;
    }

    @Test
    public void successFollowsTheHeaderStatus() {
        BaseResponse response = new EmptyResponse();
        // With no header set, a fresh response reports 500 and so counts as failed.
        assertEquals(500, response.getStatusCode());
        assertFalse(response.isSuccess());

        response.setHeader(header(3, 5, 200));
        assertTrue(response.isSuccess());
        // getType returns the command id (5), not the service id (3).
        assertEquals(5, response.getType());

        response.setHeader(header(3, 5, 408));
        assertFalse(response.isSuccess());
        // A non-200 code such as 408 is reported as the status code as-is.
        assertEquals(408, response.getStatusCode());
    }

    @Test
    public void rawResponseLimits() {
        BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
        assertFalse(raw.isValid());

        raw.header = header(127, 1, 200);
        // 20 * 1024 * 1024 = 20971520 bytes is still accepted, and one byte more is rejected on
        // the next check.
        raw.header.setPacketLength(20 * 1024 * 1024);
        assertTrue(raw.isValid());

        raw.header.setPacketLength(20 * 1024 * 1024 + 1);
        assertFalse(raw.isValid());

        // 服务号按 byte 传输，128 读出来是负数
        raw.header = header(128, 1, 200);
        assertFalse(raw.isValid());

        // wrap copies its number into the header's ack id, and a null header gives back null
        // instead of a wrapper.
        BaseResponse.RawResponse wrapped = BaseResponse.RawResponse.wrap(header(5, 2, 200), 9);
        assertEquals(9, wrapped.header.getAckId());
        assertNull(BaseResponse.RawResponse.wrap(null, 9));
    }

    @Test
    public void taggedCommandMatchesOnlyItsTag() {
        PacketHeader tagged = header(5, 2, 200);
        tagged.setTag((byte) -1);
        assertTrue(ResponseRegistry.create(tagged) instanceof SyncTeamMembersResponse);
        // "2#-1" 只登记了带标记的键
        assertNull(ResponseRegistry.create(header(5, 2, 200)));
        // 不带标记的命令对任何标记都匹配
        PacketHeader plain = header(34, 13, 200);
        plain.setTag((byte) 3);
        assertTrue(ResponseRegistry.create(plain) instanceof EmptyResponse);
    }
}
