package com.netease.nimlib.v2.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SystemMessageDBHelper;
import com.netease.nimlib.v2.ConvTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * 好友申请所依的规则：申请状态与系统通知状态一一对应；加好友通知存入系统通知表后按状态分页查出、
 * 按双方标记已读、按（类型、双方）去重计数，附件解析为加好友通知。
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
        for (V2NIMFriendAddApplicationStatus status : V2NIMFriendAddApplicationStatus.values()) {
            SystemMessageStatus stored = AddApplicationStatusConverter.toSystemMessageStatus(status);
            assertEquals(status.getValue(), stored.getValue());
            assertEquals(status, AddApplicationStatusConverter.toApplicationStatus(stored));
        }
        assertEquals(V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT, AddApplicationStatusConverter.toApplicationStatus(null));
    }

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
        assertTrue(MsgDBHelper.saveSystemMessage(addFriend("a", 100, 2)) > 0);
        assertTrue(MsgDBHelper.saveSystemMessage(addFriend("b", 200, 2)) > 0);
        assertTrue(MsgDBHelper.saveSystemMessage(addFriend("b", 300, 2)) > 0);
        List<SystemMessageType> types = Collections.singletonList(SystemMessageType.AddFriend);

        // 时间倒序，按偏移分页
        List<SystemMessage> page = MsgDBHelper.querySystemMessage(types, Collections.singletonList(SystemMessageStatus.init), 0, 2);
        assertEquals(2, page.size());
        assertEquals(300, page.get(0).getTime());
        assertEquals(1, MsgDBHelper.querySystemMessage(types, Collections.singletonList(SystemMessageStatus.init), 2, 2).size());

        // 同一发起方的两条只计一次
        assertEquals(2, MsgDBHelper.querySystemMessagesDistinctCount(SystemMessageType.AddFriend, SystemMessageStatus.init, true));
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

        MsgDBHelper.deleteSystemMessage(SystemMessageType.AddFriend, "b", 300);
        assertEquals(2, MsgDBHelper.querySystemMessage(types, null, 0, 10).size());
        MsgDBHelper.clearSystemMessages(types);
        assertFalse(MsgDBHelper.querySystemMessage(types, null, 0, 10).iterator().hasNext());
    }
}
