/*
 * Feeds hand-built server packets through ConvTestSupport.receive, which hands them to the
 * response dispatch as if they had come from the server. Each test then checks the friend table,
 * the user info table and local conversations. A listener registered in setUp collects the names
 * of changed local conversations, so tests can see conversation names follow friend state. The
 * friend and list helpers build entries and list bodies in the count, items, time-tag layout the
 * sync handlers read.
 */
package com.netease.nimlib.v2.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.nimlib.friend.FriendDBHelper;
import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.conversation.cache.LocalConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 收到的通知：好友与用户资料的同步包（服务 12 命令 5、6）、加好友与删好友通知（101、102）、
 * 好友资料更新（103）经回包派发交给各处理器，解包后更新本地好友、用户资料与本地会话。
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingNotificationTest {

    /**
     * Written from the notification thread and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> changedNames = new CopyOnWriteArrayList<>();

    /**
     * Only onConversationChanged records anything; the other callbacks are required by the
     * interface and left empty.
     */
    private final V2NIMLocalConversationListener listener = new V2NIMLocalConversationListener() {
        @Override
        public void onSyncStarted() {
        }

        @Override
        public void onSyncFinished() {
        }

        @Override
        public void onSyncFailed(V2NIMError error) {
        }

        @Override
        public void onConversationCreated(V2NIMLocalConversation conversation) {
        }

        @Override
        public void onConversationDeleted(List<String> conversationIds) {
        }

        @Override
        public void onConversationChanged(List<V2NIMLocalConversation> conversationList) {
            for (V2NIMLocalConversation conversation : conversationList) {
                changedNames.add(conversation.getName());
            }
        }

        @Override
        public void onTotalUnreadCountChanged(int unreadCount) {
        }

        @Override
        public void onUnreadCountChangedByFilter(V2NIMLocalConversationFilter filter, int unreadCount) {
        }

        @Override
        public void onConversationReadTimeUpdated(String conversationId, long readTime) {
        }
    };

    @Before
    public void setUp() {
        Context context = ConvTestSupport.init(false);
        ConvTestSupport.openDatabases(context);
        // Clearing the conversation cache here and in tearDown keeps conversations built in one
        // test out of the next.
        LocalConversationCache.getInstance().clear();
        LocalConversationNotificationCenter.addListener(listener);
    }

    @After
    public void tearDown() {
        LocalConversationNotificationCenter.removeListener(listener);
        LocalConversationCache.getInstance().clear();
        ConvTestSupport.closeDatabases();
    }

    /**
     * One friend entry: account at tag 4, flag at tag 5, alias at tag 8 only when given, and fixed
     * values at tags 12 and 13; with flag 0 the entry is not kept as a friend, as f2 in
     * friendAndUserSyncAreSaved shows.
     */
    private static Property friend(String account, int flag, String alias) {
        Property p = new Property();
        p.put(4, account);
        p.put(5, flag);
        if (alias != null) {
            p.put(8, alias);
        }
        p.put(12, 1L);
        p.put(13, 2L);
        return p;
    }

    /**
     * Body layout: the item count as an int, each item as a property, then the time tag as a long.
     */
    private static PacketWriter list(long timeTag, Property... items) {
        PacketWriter body = new PacketWriter();
        body.putInt(items.length);
        for (Property item : items) {
            body.putProperty(item);
        }
        body.putLong(timeTag);
        return body;
    }

    @Test
    public void friendAndUserSyncAreSaved() {
        // receive returns non-null for a handled packet; f2 with flag 0 is left out, so one friend
        // remains.
        assertNotNull(ConvTestSupport.receive(12, 5, 200, list(50, friend("f1", 1, "Al"), friend("f2", 0, null))));
        List<FriendInfo> friends = FriendDBHelper.getFriends();
        assertEquals(1, friends.size());
        assertEquals("f1", friends.get(0).getAccount());
        assertEquals("Al", friends.get(0).getAlias());
        assertNull(FriendDBHelper.queryMyFriend("f2"));

        // User info entry: account at tag 1, name at tag 3, avatar at tag 4.
        Property user = new Property();
        user.put(1, "u1");
        user.put(3, "Uno");
        user.put(4, "http://u1");
        assertNotNull(ConvTestSupport.receive(12, 6, 200, list(60, user)));
        UserInfo saved = UserInfoDBHelper.queryUserInfo("u1");
        assertNotNull(saved);
        assertEquals("Uno", saved.getName());
        assertEquals("http://u1", saved.getAvatar());
    }

    @Test
    public void friendNotificationsUpdateFriendsAndConversations() {
        // 好友 f1（备注 Al）与其用户资料（昵称 Eff），以及与 f1 的本地会话：会话名为备注
        ConvTestSupport.receive(12, 5, 200, list(50, friend("f1", 1, "Al")));
        Property user = new Property();
        user.put(1, "f1");
        user.put(3, "Eff");
        ConvTestSupport.receive(12, 6, 200, list(60, user));
        RecentContactRequest recent = new RecentContactRequest();
        recent.setContactId("f1");
        recent.setSessionType(SessionTypeEnum.P2P);
        // Built from a P2P recent contact with no last message; its name is the alias because f1
        // is a friend.
        LocalConversationImpl conversation = V2LocalConversationCacheHelper.getInstance().buildConversationFromInfo(recent, (IMMessageImpl) null);
        assertEquals("Al", conversation.getName());

        // 对方删除了本端（102）：不再是好友，会话名从备注改回昵称
        PacketWriter deleted = new PacketWriter();
        deleted.putString("f1");
        assertNotNull(ConvTestSupport.receive(12, 102, 200, deleted));
        assertNull(FriendDBHelper.queryMyFriend("f1"));
        // The same conversation object now reports the nickname, and the listener sees the change
        // asynchronously, hence the wait.
        assertEquals("Eff", conversation.getName());
        assertTrue(ConvTestSupport.idleUntil(() -> changedNames.contains("Eff"), 20000));

        // 对方直接加本端为好友（101，方式 1），服务端扩展 tag 0 为 1 时 tag 1 是备注
        Property ext = new Property();
        ext.put(0, 1);
        ext.put(1, "Gee");
        // Body order: account, add-type byte, a greeting string, then the extension property.
        PacketWriter added = new PacketWriter();
        added.putString("g1");
        added.putByte((byte) 1);
        added.putString("hi");
        added.putProperty(ext);
        assertNotNull(ConvTestSupport.receive(12, 101, 200, added));
        FriendInfo g1 = FriendDBHelper.queryMyFriend("g1");
        assertNotNull(g1);
        assertEquals("Gee", g1.getAlias());

        // 好友资料更新（103）：只带改动的项，与本地记录合并
        Property update = new Property();
        update.put(4, "g1");
        update.put(10, "{\"k\":1}");
        PacketWriter updated = new PacketWriter();
        updated.putProperty(update);
        assertNotNull(ConvTestSupport.receive(12, 103, 200, updated));
        g1 = FriendDBHelper.queryMyFriend("g1");
        // The alias was absent from the update yet survives, while the extension takes the new
        // value.
        assertEquals("Gee", g1.getAlias());
        assertEquals("{\"k\":1}", g1.getServerExtension());
    }

    @Test
    public void failedFriendUpdateChangesNothing() {
        ConvTestSupport.receive(12, 5, 200, list(50, friend("f3", 1, "Old")));
        Property update = new Property();
        update.put(4, "f3");
        update.put(8, "New");
        PacketWriter updated = new PacketWriter();
        updated.putProperty(update);
        // Result code 414 instead of 200: the handler leaves the stored alias alone and raises no
        // conversation change.
        ConvTestSupport.receive(12, 103, 414, updated);
        assertEquals("Old", FriendDBHelper.queryMyFriend("f3").getAlias());
        List<String> none = new ArrayList<>();
        // Compares against a plain list copy of the listener's copy-on-write list.
        assertEquals(none, new ArrayList<>(changedNames));
    }
}
