package com.netease.nimlib.v2.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.team.ChangeManagerRequest;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地会话（由最近联系人生成）：建立、补全名称、更新、排序、总未读数与暂停期间的通知；群会话的已读回执。
 */
@RunWith(RobolectricTestRunner.class)
public class LocalConversationTest {

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        Context context = ConvTestSupport.init(false);
        ConvTestSupport.openDatabases(context);
        LocalConversationCache.getInstance().clear();
        LocalConversationNotificationCenter.addListener(recorder);
    }

    @After
    public void tearDown() {
        LocalConversationNotificationCenter.removeListener(recorder);
        LocalConversationCache.getInstance().clear();
        ConvTestSupport.closeDatabases();
    }

    private static RecentContactRequest recent(String contactId, SessionTypeEnum type, int unread, long sortOrder) {
        RecentContactRequest recent = new RecentContactRequest();
        recent.setContactId(contactId);
        recent.setSessionType(type);
        recent.setUnreadCount(unread);
        recent.setSortOrder(sortOrder);
        recent.setCreateTime(sortOrder);
        return recent;
    }

    private static LocalConversationImpl create(RecentContactRequest recent) {
        LocalConversationImpl conversation = V2LocalConversationCacheHelper.getInstance().buildConversationFromInfo(recent, (IMMessageImpl) null);
        LocalConversationNotificationCenter.notifyConversationCreated(conversation);
        return conversation;
    }

    @Test
    public void conversationsAreCreatedCompletedSortedAndCounted() {
        // 单聊对方的用户资料已在本地：会话名取昵称
        Property user = new Property();
        user.put(1, "alice");
        user.put(3, "Alice");
        user.put(4, "http://a/icon");
        UserInfoDBHelper.saveUserInfos(Collections.singletonList(UserInfo.fromPacket(user)));

        LocalConversationImpl p2p = create(recent("alice", SessionTypeEnum.P2P, 2, 100));
        LocalConversationImpl team = create(recent("t1", SessionTypeEnum.Team, 3, 200));

        assertEquals(V2NIMConversationIdUtil.conversationId("alice", SessionTypeEnum.P2P), p2p.getConversationId());
        assertEquals(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, p2p.getType());
        assertEquals("Alice", p2p.getName());
        assertEquals("http://a/icon", p2p.getAvatar());
        // 没有群资料的群会话：名称为群 id
        assertEquals("t1", team.getName());

        assertEquals(5, LocalConversationCache.getInstance().getTotalUnreadCount());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.created.size() == 2 && recorder.totals.contains(5), 20000));

        // sortOrder 大的在前
        List<V2NIMLocalConversation> sorted = LocalConversationCache.getInstance().getSortedConversations();
        assertEquals(Arrays.asList(team.getConversationId(), p2p.getConversationId()), ids(sorted));

        // 置顶的在前：置顶标记在会话更新时读入
        LocalConversationCache.getInstance().setStickTop(p2p.getConversationId(), true);
        RecentContactRequest read = recent("alice", SessionTypeEnum.P2P, 0, 100);
        LocalConversationImpl updated = V2LocalConversationCacheHelper.getInstance().buildConversationFromInfo(read, (IMMessageImpl) null);
        assertSame(p2p, updated);
        assertTrue(updated.isStickTop());
        LocalConversationNotificationCenter.notifyConversationChanged(Collections.<V2NIMLocalConversation>singletonList(updated));
        sorted = LocalConversationCache.getInstance().getSortedConversations();
        assertEquals(p2p.getConversationId(), sorted.get(0).getConversationId());

        // 读过单聊后总未读只剩群的 3
        assertEquals(3, LocalConversationCache.getInstance().getTotalUnreadCount());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.totals.contains(3), 20000));

        // 删除群会话
        LocalConversationNotificationCenter.notifyConversationDeleted(Collections.singletonList(team.getConversationId()));
        assertEquals(0, LocalConversationCache.getInstance().getTotalUnreadCount());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.totals.contains(0) && recorder.deleted.size() == 1, 20000));
    }

    @Test
    public void muteTeamAndFriendChangesUpdateTheConversation() {
        LocalConversationImpl team = create(recent("t2", SessionTypeEnum.Team, 0, 10));
        LocalConversationImpl p2p = create(recent("bob", SessionTypeEnum.P2P, 0, 20));
        ConvTestSupport.idleUntil(() -> recorder.created.size() == 2, 20000);
        recorder.changed.clear();

        Map<String, Boolean> mute = new HashMap<>();
        mute.put(team.getConversationId(), true);
        mute.put(p2p.getConversationId(), false);
        V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(mute);
        assertTrue(team.isMute());
        // 只有免打扰确有变化的会话被通知
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.changed.size() == 1, 20000));
        assertEquals(team.getConversationId(), recorder.changed.get(0).getConversationId());

        // 好友备注：有新备注时会话名改为备注；备注被清掉且会话名还是旧备注时改回账号
        V2LocalConversationCacheHelper.getInstance().completeDataByFriendNick("bob", null, "Bobby", true);
        assertEquals("Bobby", p2p.getName());
        V2LocalConversationCacheHelper.getInstance().completeDataByFriendNick("bob", "Bobby", null, true);
        assertEquals("bob", p2p.getName());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.changed.size() == 3, 20000));
    }

    @Test
    public void totalUnreadIsHeldWhileSyncingAndSentAfter() {
        LocalConversationNotificationCenter.notifySyncStarted();
        assertTrue(LocalConversationCache.getInstance().isPaused());
        create(recent("carol", SessionTypeEnum.P2P, 4, 1));
        ConvTestSupport.idleUntil(() -> recorder.created.size() == 1, 20000);
        assertFalse(recorder.totals.contains(4));

        LocalConversationNotificationCenter.notifySyncFinished();
        assertFalse(LocalConversationCache.getInstance().isPaused());
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.totals.contains(4) && recorder.syncFinished, 20000));
    }

    @Test
    public void recentsWithoutMessageBecomeConversationsInOrder() {
        List<RecentContactRequest> recents = new ArrayList<>();
        recents.add(recent("x", SessionTypeEnum.P2P, 1, 1));
        recents.add(null);
        recents.add(recent("s1", SessionTypeEnum.SUPER_TEAM, 2, 2));
        List<V2NIMLocalConversation> list = V2LocalConversationCacheHelper.getInstance()
                .toV2NIMLocalConversations(recents, Collections.emptyMap());
        assertEquals(2, list.size());
        assertEquals(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM, list.get(1).getType());
        assertNotNull(LocalConversationCache.getInstance().getConversation(list.get(0).getConversationId()));
        assertEquals(1, list.get(0).getUnreadCount());
        assertEquals("", list.get(0).getLocalExtension());
    }

    @Test
    public void localConversationServiceListsReadsCreatesAndDeletes() {
        // 库里已有的最近联系人在第一次调用时载入
        RecentContactRequest older = recent("dave", SessionTypeEnum.P2P, 2, 100);
        RecentContactRequest newer = recent("t9", SessionTypeEnum.Team, 5, 300);
        MsgDBHelper.saveRecentContact(older);
        MsgDBHelper.saveRecentContact(newer);
        V2NIMLocalConversationService service = NIMClient.getService(V2NIMLocalConversationService.class);

        V2NIMSyncResult<V2NIMLocalConversationResult> page = service.getConversationList(0, 1);
        assertTrue(page.isSuccess());
        assertEquals(1, page.getData().getConversationList().size());
        assertEquals("t9", page.getData().getConversationList().get(0).getName());
        assertFalse(page.getData().isFinished());
        page = service.getConversationList(page.getData().getOffset(), 10);
        assertEquals(V2NIMConversationIdUtil.conversationId("dave", SessionTypeEnum.P2P), page.getData().getConversationList().get(0).getConversationId());
        assertTrue(page.getData().isFinished());
        assertEquals(7, service.getTotalUnreadCount());

        // 标记已读：未读清零并写回库，已读时间前进
        String dave = V2NIMConversationIdUtil.conversationId("dave", SessionTypeEnum.P2P);
        Long[] readTime = new Long[1];
        service.markConversationRead(dave, t -> readTime[0] = t, e -> readTime[0] = -1L);
        assertTrue(ConvTestSupport.idleUntil(() -> readTime[0] != null, 20000));
        assertTrue(readTime[0] > 0);
        assertEquals(0, MsgDBHelper.queryRecentContact("dave", SessionTypeEnum.P2P).getUnreadCount());
        assertEquals(5, service.getTotalUnreadCount());

        // 会话 id 不合法、会话不存在
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), service.getConversation("nonsense").getError().getCode());
        String eve = V2NIMConversationIdUtil.conversationId("eve", SessionTypeEnum.P2P);
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode(), service.getConversation(eve).getError().getCode());

        // 创建后可查到并写入库；只删本地后不再有
        assertTrue(service.createConversation(eve).isSuccess());
        assertNotNull(MsgDBHelper.queryRecentContact("eve", SessionTypeEnum.P2P));
        assertTrue(service.getConversation(eve).isSuccess());
        Integer[] deleted = new Integer[1];
        service.deleteConversation(eve, true, v -> deleted[0] = 200, e -> deleted[0] = e.getCode());
        assertTrue(ConvTestSupport.idleUntil(() -> deleted[0] != null, 20000));
        assertEquals(200, (int) deleted[0]);
        assertEquals(null, MsgDBHelper.queryRecentContact("eve", SessionTypeEnum.P2P));
        assertFalse(service.getConversation(eve).isSuccess());
    }

    /**
     * 群会话标为已读：开启会话已读多端同步时，合并后发出的已读回执走群服务，但不是添加管理员的命令
     */
    @Test
    public void teamReadAckIsNotSentAsAddManagers() {
        SdkConfig.getOptions().sessionReadAck = true;
        List<ProtocolRequest> sent = ConvTestSupport.captureSent();
        try {
            String team = V2NIMConversationIdUtil.conversationId("t1", SessionTypeEnum.Team);
            NIMClient.getService(V2NIMLocalConversationService.class).markConversationRead(team, t -> { }, e -> { });
            assertTrue("no ack", ConvTestSupport.idleUntil(() -> !sent.isEmpty(), 10000));
            ProtocolRequest ack = sent.get(0);
            assertEquals(8, ack.getServiceId());
            assertNotEquals(new ChangeManagerRequest("t1", Collections.singletonList("x"), true).getCommandId(), ack.getCommandId());
        } finally {
            PushSettings.getInstance().setConnection(null);
            ConvTestSupport.takeAllPending();
        }
    }

    private static List<String> ids(List<V2NIMLocalConversation> list) {
        List<String> ids = new ArrayList<>();
        for (V2NIMLocalConversation conversation : list) {
            ids.add(conversation.getConversationId());
        }
        return ids;
    }

    private static final class Recorder implements V2NIMLocalConversationListener {

        final List<V2NIMLocalConversation> created = new ArrayList<>();

        final List<List<String>> deleted = new ArrayList<>();

        final List<V2NIMLocalConversation> changed = new ArrayList<>();

        final List<Integer> totals = new ArrayList<>();

        boolean syncFinished;

        @Override
        public void onSyncStarted() {
        }

        @Override
        public void onSyncFinished() {
            syncFinished = true;
        }

        @Override
        public void onSyncFailed(V2NIMError error) {
        }

        @Override
        public void onConversationCreated(V2NIMLocalConversation conversation) {
            created.add(conversation);
        }

        @Override
        public void onConversationDeleted(List<String> conversationIds) {
            deleted.add(conversationIds);
        }

        @Override
        public void onConversationChanged(List<V2NIMLocalConversation> conversationList) {
            changed.addAll(conversationList);
        }

        @Override
        public void onTotalUnreadCountChanged(int unreadCount) {
            totals.add(unreadCount);
        }

        @Override
        public void onUnreadCountChangedByFilter(V2NIMLocalConversationFilter filter, int unreadCount) {
        }

        @Override
        public void onConversationReadTimeUpdated(String conversationId, long readTime) {
        }
    }
}
