/*
 * Covers the rules behind friend applications. Each test opens fresh databases through
 * ConvTestSupport and closes them after. The status converter is checked both ways, and add-friend
 * system messages go through MsgDBHelper: saved, paged, marked read, counted, given a new status,
 * deleted and cleared. The last test sends addFriend through a captured connection, replies and
 * pushes through ConvTestSupport, and checks the V2 friend listener's events.
 */
package com.netease.nimlib.v2.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SystemMessageDBHelper;
import com.netease.nimlib.v2.ConvTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 好友申请所依的规则：申请状态与系统通知状态一一对应；加好友通知存入系统通知表后按状态分页查出、
 * 按双方标记已读、按（类型、双方）去重计数，附件解析为加好友通知；好友变化到达 V2 好友监听。
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRulesTest {

    @Before
    public void setUp() {
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
    }

    @After
    public void tearDown() {
        ConvTestSupport.closeDatabases();
    }

    @Test
    public void applicationStatusMapsBothWays() {
        // Each application status converts to a stored status with the same value and back to
        // itself.
        for (V2NIMFriendAddApplicationStatus status : V2NIMFriendAddApplicationStatus.values()) {
            SystemMessageStatus stored = AddApplicationStatusConverter.toSystemMessageStatus(status);
            assertEquals(status.getValue(), stored.getValue());
            assertEquals(status, AddApplicationStatusConverter.toApplicationStatus(stored));
        }
        // A missing stored status reads as INIT.
        assertEquals(V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT, AddApplicationStatusConverter.toApplicationStatus(null));
    }

    /**
     * Builds an unread add-friend notice from the given account to ME, with status init and vt in
     * its attachment.
     */
    private static SystemMessage addFriend(String from, long time, int vt) {
        SystemMessage message = new SystemMessage();
        message.setType(SystemMessageType.AddFriend);
        message.setFromAccount(from);
        message.setTargetId(ConvTestSupport.ME);
        message.setTime(time);
        message.setStatus(SystemMessageStatus.init);
        message.setUnread(true);
        message.setContent("hi " + from);
        message.setAttach("{\"vt\":" + vt + "}");
        return message;
    }

    @Test
    public void systemMessagesArePagedMarkedAndCounted() {
        // A positive return is the new row's id.
        assertTrue(MsgDBHelper.saveSystemMessage(addFriend("a", 100, 2)) > 0);
        assertTrue(MsgDBHelper.saveSystemMessage(addFriend("b", 200, 2)) > 0);
        assertTrue(MsgDBHelper.saveSystemMessage(addFriend("b", 300, 2)) > 0);
        List<SystemMessageType> types = Collections.singletonList(SystemMessageType.AddFriend);

        // 时间倒序，按偏移分页
        List<SystemMessage> page = MsgDBHelper.querySystemMessage(types, Collections.singletonList(SystemMessageStatus.init), 0, 2);
        assertEquals(2, page.size());
        assertEquals(300, page.get(0).getTime());
        // Offset 2, limit 2 leaves only the third of the three rows.
        assertEquals(1, MsgDBHelper.querySystemMessage(types, Collections.singletonList(SystemMessageStatus.init), 2, 2).size());

        // 同一发起方的两条只计一次
        assertEquals(2, MsgDBHelper.querySystemMessagesDistinctCount(SystemMessageType.AddFriend, SystemMessageStatus.init, true));
        // With the last argument true, the count drops once b's rows are read, so it counts only
        // unread rows here.
        MsgDBHelper.markSystemMessageRead(ConvTestSupport.ME, SystemMessageType.AddFriend, "b");
        assertEquals(1, MsgDBHelper.querySystemMessagesDistinctCount(SystemMessageType.AddFriend, SystemMessageStatus.init, true));

        // 同意后状态改为 passed，不再算未处理
        MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), "a", SystemMessageStatus.passed, false);
        assertEquals(0, MsgDBHelper.querySystemMessagesDistinctCount(SystemMessageType.AddFriend, SystemMessageStatus.init, true));

        // 附件：收到的申请（vt 2）为 RECV_ADD_FRIEND_VERIFY_REQUEST
        SystemMessageDBHelper.parseAttachments(page);
        AddFriendNotify notify = (AddFriendNotify) page.get(0).getAttachObject();
        assertNotNull(notify);
        assertEquals(AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, notify.getEvent());
        assertEquals("b", notify.getAccount());

        // Only b's row at 300 goes. A null status list takes every status, so a's passed row still
        // counts: 2 rows.
        MsgDBHelper.deleteSystemMessage(SystemMessageType.AddFriend, "b", 300);
        assertEquals(2, MsgDBHelper.querySystemMessage(types, null, 0, 10).size());
        MsgDBHelper.clearSystemMessages(types);
        // After clearing, the query returns no rows.
        assertFalse(MsgDBHelper.querySystemMessage(types, null, 0, 10).iterator().hasNext());
    }

    /**
     * 好友变化到达经好友服务加入的 V2 好友监听：本端加好友成功、对方删除了本端（好友服务 102）
     */
    @Test
    public void friendChangesReachTheFriendListener() {
        final List<String> events = new CopyOnWriteArrayList<>();
        V2NIMFriendListener listener = new V2NIMFriendListener() {
            @Override
            public void onFriendAdded(V2NIMFriend friend) {
                events.add("+" + friend.getAccountId());
            }

            @Override
            public void onFriendDeleted(String accountId) {
                events.add("-" + accountId);
            }

            @Override
            public void onFriendInfoChanged(V2NIMFriend friend) {
            }

            @Override
            public void onFriendAddApplication(V2NIMFriendAddApplication application) {
            }

            @Override
            public void onFriendAddRejected(V2NIMFriendAddApplication rejection) {
            }
        };
        V2NIMFriendService service = NIMClient.getService(V2NIMFriendService.class);
        service.addFriendListener(listener);
        // Outgoing requests are captured instead of sent, so the test can reply to them itself.
        List<ProtocolRequest> sent = ConvTestSupport.captureSent();
        try {
            service.addFriend("bob", new V2NIMFriendAddParams(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD, ""), v -> { }, e -> { });
            assertTrue("not sent", ConvTestSupport.idleUntil(() -> !sent.isEmpty(), 5000));
            // A 200 reply to the captured add request gives onFriendAdded; the push with command
            // 102 and "bob" gives onFriendDeleted.
            ConvTestSupport.reply(sent.get(0), 200, null);
            ConvTestSupport.receive(sent.get(0).getServiceId(), 102, 200, new PacketWriter().putString("bob"));
            // The main looper is idled until both events arrive, up to 5000 ms.
            assertTrue(ConvTestSupport.idleUntil(() -> events.size() == 2, 5000));
            assertEquals(Arrays.asList("+bob", "-bob"), events);
        } finally {
            // Cleanup runs even on failure: the listener is removed, the connection is reset and
            // the pending requests are drained, so none reach the next test.
            service.removeFriendListener(listener);
            PushSettings.getInstance().setConnection(null);
            ConvTestSupport.takeAllPending();
        }
    }
}
