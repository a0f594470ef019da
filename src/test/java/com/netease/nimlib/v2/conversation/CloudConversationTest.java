package com.netease.nimlib.v2.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationListener;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationFilter;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.user.UserDBHelper;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.conversation.packet.ConversationPacketHelper;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.notification.ConversationGroupNotificationCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 云端会话：在线同步通知（服务 28 命令 21、22）经回包派发更新会话缓存与本地库，
 * 按字段版本合并、删除、一键清空未读、分组删除，并通知会话与分组的监听；消息包带着的会话变化同样合入。
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConversationTest {

    private final Recorder recorder = new Recorder();

    private String alice;

    private String team;

    @Before
    public void setUp() {
        Context context = ConvTestSupport.init(true);
        ConvTestSupport.openDatabases(context);
        ConversationCache.getInstance().clearCache();
        ConversationCache.getInstance().loadLocalConversations();
        ConversationChangeNotifier.addListener(recorder);
        ConversationGroupNotificationCenter.addListener(recorder);
        alice = V2NIMConversationIdUtil.conversationId("alice", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        team = V2NIMConversationIdUtil.conversationId("t1", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
    }

    @After
    public void tearDown() {
        ConversationChangeNotifier.removeListener(recorder);
        ConversationGroupNotificationCenter.removeListener(recorder);
        ConversationCache.getInstance().clearCache();
        ConvTestSupport.closeDatabases();
    }

    private static Property conversation(String id, V2NIMConversationType type, int unread, long sortOrder, long version, String groups) {
        Property p = new Property();
        p.put(1, id);
        p.put(2, type.getValue());
        p.put(7, unread);
        p.put(9, sortOrder);
        p.put(10, version);
        p.put(12, sortOrder);
        p.put(13, sortOrder);
        if (groups != null) {
            p.put(4, groups);
        }
        return p;
    }

    /**
     * 会话在线同步：动作、范围、最后更新时间、服务器时间，后接会话列表
     */
    private static void conversationNotify(int action, int scope, long lastUpdateTime, long serverTime, Property... conversations) {
        Property head = new Property();
        head.put(1, action);
        head.put(2, scope);
        head.put(5, lastUpdateTime);
        head.put(6, serverTime);
        PacketWriter body = new PacketWriter();
        body.putProperty(head);
        body.putInt(conversations.length);
        for (Property conversation : conversations) {
            body.putProperty(conversation);
        }
        assertNotNull(ConvTestSupport.receive(28, 21, 200, body));
    }

    private static ConversationImplView cached(String id) {
        V2NIMConversation c = ConversationCache.getInstance().getConversation(id);
        return c == null ? null : new ConversationImplView(c);
    }

    @Test
    public void onlineSyncCreatesMergesDeletesAndClears() throws Exception {
        // 创建（动作 1）：写入缓存与本地库，通知会话变更与总未读数
        conversationNotify(1, 0, 0, 0, conversation(alice, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, 2, 100, 1, "[\"g1\"]"));
        conversationNotify(1, 0, 0, 0, conversation(team, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM, 3, 200, 1, null));
        assertEquals(2, cached(alice).unread());
        assertEquals(3, cached(team).unread());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.totals.contains(5) && recorder.changedIds.contains(alice) && recorder.changedIds.contains(team), 20000));
        assertTrue(ConvTestSupport.idleUntil(() -> V2ConversationDBHelper.getInstance().queryAllConversations().size() == 2, 20000));

        // 更新（动作 3）：版本不高于缓存的字段不变，更高的合入
        conversationNotify(3, 0, 0, 0, conversation(alice, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, 9, 100, 1, null));
        assertEquals(2, cached(alice).unread());
        conversationNotify(3, 0, 0, 0, conversation(alice, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, 1, 300, 2, null));
        assertEquals(1, cached(alice).unread());
        assertEquals(300, cached(alice).sortOrder());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.totals.contains(4), 20000));

        // 删除（动作 2）：以通知的最后更新时间为删除版本
        Property delete = new Property();
        delete.put(1, team);
        conversationNotify(2, 0, 5, 0, delete);
        assertNull(cached(team));
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.deleted.contains(team) && recorder.totals.contains(1), 20000));
        assertTrue(ConvTestSupport.idleUntil(() -> V2ConversationDBHelper.getInstance().queryAllConversations().size() == 1, 20000));

        // 一键清空未读（动作 12，范围 1 为全部）
        conversationNotify(12, 1, 10, 1000, new Property[0]);
        assertEquals(0, cached(alice).unread());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.totals.contains(0), 20000));

        // 重新从库载入，结果与缓存一致
        ConversationCache.getInstance().clearCache();
        assertFalse(ConversationCache.getInstance().isDataReady());
        assertTrue(ConvTestSupport.idleUntil(() -> {
            ConversationCache.getInstance().loadLocalConversations();
            ConversationImplView view = cached(alice);
            return view != null && view.unread() == 0;
        }, 20000));
        assertTrue(ConversationCache.getInstance().isDataReady());
        assertNull(cached(team));
    }

    @Test
    public void deletedGroupIsRemovedFromItsConversations() {
        conversationNotify(1, 0, 0, 0, conversation(alice, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, 0, 100, 1, "[\"g1\",\"g2\"]"));
        assertEquals(1, ConversationCache.getInstance().getConversationsByGroup("g1").size());
        recorder.changedIds.clear();

        // 分组在线同步（命令 22）：动作 2 删除分组
        Property head = new Property();
        head.put(1, 2);
        head.put(2, 20L);
        Property group = new Property();
        group.put(1, "g1");
        group.put(2, "friends");
        PacketWriter body = new PacketWriter();
        body.putProperty(head);
        body.putProperty(group);
        assertNotNull(ConvTestSupport.receive(28, 22, 200, body));

        assertTrue(ConversationCache.getInstance().getConversationsByGroup("g1").isEmpty());
        assertEquals(Collections.singletonList("g2"), ConversationCache.getInstance().getConversation(alice).getGroupIds());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.deletedGroups.contains("g1") && recorder.changedIds.contains(alice), 20000));

        // 动作 1 创建分组：只通知
        head = new Property();
        head.put(1, 1);
        group = new Property();
        group.put(1, "g3");
        group.put(2, "work");
        body = new PacketWriter();
        body.putProperty(head);
        body.putProperty(group);
        ConvTestSupport.receive(28, 22, 200, body);
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.createdGroups.contains("g3"), 20000));
    }

    /**
     * 消息包（单聊 7/2）带着会话的变化：tag 51 为在线同步通知的头，tag 52 为会话，按会话在线同步合入缓存并通知
     */
    @Test
    public void conversationChangeCarriedInAMessagePacketIsMerged() {
        conversationNotify(1, 0, 0, 0, conversation(alice, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, 0, 100, 1, null));
        recorder.changedIds.clear();
        Property message = new Property();
        message.put(51, "{\"1\":3}");
        message.put(52, "{\"1\":\"" + alice + "\",\"2\":1,\"7\":4,\"9\":200,\"10\":2}");
        ConversationPacketHelper.onMessagePacket(new PacketHeader((byte) 7, (byte) 2, true), message);
        assertEquals(4, cached(alice).unread());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.changedIds.contains(alice) && recorder.totals.contains(4), 3000));
    }

    @Test
    public void failedNotifyChangesNothing() {
        PacketWriter body = new PacketWriter();
        Property head = new Property();
        head.put(1, 1);
        body.putProperty(head);
        body.putInt(1);
        body.putProperty(conversation(alice, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, 1, 1, 1, null));
        ConvTestSupport.receive(28, 21, 500, body);
        assertNull(ConversationCache.getInstance().getConversation(alice));
    }

    /**
     * 补全单聊会话：有用户资料时免打扰取该账号的静音标记，普通联系人不是免打扰
     */
    @Test
    public void completedP2pConversationIsMutedOnlyForAMutedContact() {
        List<UserInfo> users = new ArrayList<>();
        for (String account : new String[]{"alice", "mike"}) {
            Property user = new Property();
            user.put(1, account);
            users.add(UserInfo.fromPacket(user));
        }
        UserInfoDBHelper.saveUserInfos(users);
        UserDBHelper.setTag("mike", "mute", true);

        ConversationImpl plain = new ConversationImpl();
        plain.setConversationId(alice);
        plain.setType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        V2ConversationDBHelper.getInstance().completeData(plain);
        assertFalse(plain.isMute());

        ConversationImpl muted = new ConversationImpl();
        muted.setConversationId(V2NIMConversationIdUtil.conversationId("mike", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P));
        muted.setType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        V2ConversationDBHelper.getInstance().completeData(muted);
        assertTrue(muted.isMute());
    }

    /**
     * 只读视图，便于断言
     */
    private static final class ConversationImplView {

        private final V2NIMConversation conversation;

        ConversationImplView(V2NIMConversation conversation) {
            this.conversation = conversation;
        }

        int unread() {
            return conversation.getUnreadCount();
        }

        long sortOrder() {
            return conversation.getSortOrder();
        }
    }

    private static final class Recorder implements V2NIMConversationListener, V2NIMConversationGroupListener {

        final List<String> changedIds = Collections.synchronizedList(new ArrayList<String>());

        final List<String> deleted = Collections.synchronizedList(new ArrayList<String>());

        final List<Integer> totals = Collections.synchronizedList(new ArrayList<Integer>());

        final List<String> deletedGroups = new ArrayList<>();

        final List<String> createdGroups = new ArrayList<>();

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
        public void onConversationCreated(V2NIMConversation conversation) {
            changedIds.add(conversation.getConversationId());
        }

        @Override
        public void onConversationDeleted(List<String> conversationIds) {
            deleted.addAll(conversationIds);
        }

        @Override
        public void onConversationChanged(List<V2NIMConversation> conversationList) {
            for (V2NIMConversation conversation : conversationList) {
                changedIds.add(conversation.getConversationId());
            }
        }

        @Override
        public void onTotalUnreadCountChanged(int unreadCount) {
            totals.add(unreadCount);
        }

        @Override
        public void onUnreadCountChangedByFilter(V2NIMConversationFilter filter, int unreadCount) {
        }

        @Override
        public void onConversationReadTimeUpdated(String conversationId, long readTime) {
        }

        @Override
        public void onConversationGroupCreated(V2NIMConversationGroup conversationGroup) {
            createdGroups.add(conversationGroup.getGroupId());
        }

        @Override
        public void onConversationGroupDeleted(String groupId) {
            deletedGroups.add(groupId);
        }

        @Override
        public void onConversationGroupChanged(V2NIMConversationGroup conversationGroup) {
        }

        @Override
        public void onConversationsAddedToGroup(String groupId, List<V2NIMConversation> conversations) {
        }

        @Override
        public void onConversationsRemovedFromGroup(String groupId, List<String> conversationIds) {
        }
    }
}
