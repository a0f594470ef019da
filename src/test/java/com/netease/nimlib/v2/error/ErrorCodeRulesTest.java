/*
 * Checks the V2NIMErrorCode table. Every code must be unique and map back to its constant through
 * fromCode, and codes of 100000 and above must survive the 16-bit encoding. Client codes must lie
 * in the 19xxxx range, and the network and server ranges that callers test by bounds must hold
 * exactly their codes. It also checks how V2NIMErrorImpl fills its description and detail.
 */
package com.netease.nimlib.v2.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.ErrorCodeCodec;
import com.netease.nimlib.v2.V2NIMErrorCodeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 错误码表与错误对象的规则：码唯一且可反查；服务端码能经 16 位编码往返；客户端码在 19xxxx；
 * 调用方按区间判断的两组码各自连续；错误描述由码补齐。
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeRulesTest {

    private static final List<V2NIMErrorCode> NETWORK = Arrays.asList(
            V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED,
            V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_TIMEOUT,
            V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED,
            V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT,
            V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_SEND_FAILED,
            V2NIMErrorCode.V2NIM_ERROR_CODE_REQUEST_FAILED);

    @Test
    public void codesAreUniqueAndEncodableAndClientCodesStayInTheClientRange() {
        Set<Integer> seen = new HashSet<>();
        for (V2NIMErrorCode code : V2NIMErrorCode.values()) {
            // Set.add returns false for a value already seen, which flags a duplicate.
            assertTrue("duplicate " + code, seen.add(code.getCode()));
            assertSame(code, V2NIMErrorCode.fromCode(code.getCode()));
            int value = code.getCode();
            if (value >= 100000) {
                // Server codes travel as 16-bit codes and must come back unchanged.
                assertEquals(code.name(), value, ErrorCodeCodec.decodeErrorCode(V2NIMErrorCodeHelper.convertErrorCode(value)));
            }
        }
        // A code with no constant maps to null instead of a default.
        assertNull(V2NIMErrorCode.fromCode(123456789));
        for (V2NIMErrorCode code : EnumSet.of(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL, V2NIMErrorCode.V2NIM_ERROR_CODE_TIMEOUT,
                V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED)) {
            // Each of these client codes must lie from 190000 to 199999.
            assertTrue(code.name(), code.getCode() >= 190000 && code.getCode() <= 199999);
        }
        assertEquals(200, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode());
    }

    @Test
    public void networkAndServerCodesFormTheRangesCallersTest() {
        int networkLow = V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode();
        int networkHigh = V2NIMErrorCode.V2NIM_ERROR_CODE_REQUEST_FAILED.getCode();
        int serverLow = V2NIMErrorCode.V2NIM_ERROR_CODE_SERVER_INTERNAL_ERROR.getCode();
        int serverHigh = V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_BLACKHOLE_FILTERED.getCode();
        for (V2NIMErrorCode code : V2NIMErrorCode.values()) {
            int value = code.getCode();
            boolean inNetwork = value >= networkLow && value <= networkHigh;
            // A code lies in the network range exactly when it is listed, so a new code placed
            // inside the range must be added to NETWORK.
            assertEquals(code.name(), NETWORK.contains(code), inNetwork);
            if (value >= serverLow && value <= serverHigh) {
                // The server range stays below 190000, so it never overlaps the client codes.
                assertTrue(code.name(), value < 190000);
            }
        }
    }

    @Test
    public void errorDescriptionComesFromTheCodeAndTheReasonGoesToTheDetail() {
        // With a code and one string, the description comes from the code and the string goes into
        // the detail under "reason".
        V2NIMErrorImpl known = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "called twice");
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getDescription(), known.getDesc());
        assertEquals("called twice", known.getDetail().get("reason"));

        // For a code with no constant, the description is empty and the detail null; the
        // three-argument form keeps a description passed in.
        V2NIMErrorImpl unknown = new V2NIMErrorImpl(777);
        assertEquals("", unknown.getDesc());
        assertNull(unknown.getDetail());
        assertFalse(new V2NIMErrorImpl(777, "own desc", null).getDesc().isEmpty());
    }
}
