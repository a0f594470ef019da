package com.netease.nimlib.qchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.dispatch.request.QChatCreateServerRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatServerMarkReadRequest;
import com.netease.nimlib.qchat.protocol.request.QChatCreateChannelRequest;
import com.netease.nimlib.qchat.request.QChatGetServersRequest;
import com.netease.nimlib.qchat.request.SubscribeChannelRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.event.QChatUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersParam;
import com.netease.nimlib.sdk.qchat.param.QChatServerMarkReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelParam;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersResult;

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
 * 圈组回包与事件（任务 3）：回包由其回包类解析，交给登记的处理器，处理器以结果回复调用方；
 * 失败的结果码回复给调用方；服务器推送的消息与系统通知交给圈组观察者。
 */
@RunWith(RobolectricTestRunner.class)
public class QChatResponseTest {

    private QChatServerService servers;
    private QChatChannelService channels;

    @Before
    public void setUp() {
        QChatTestSupport.start();
        servers = NIMClient.getService(QChatServerService.class);
        channels = NIMClient.getService(QChatChannelService.class);
    }

    @After
    public void tearDown() {
        QChatTestSupport.stop();
    }

    private static Property server(long id, String name) {
        Property p = new Property();
        p.put(1, id);
        p.put(3, name);
        p.put(6, "me");
        p.put(7, 1);
        return p;
    }

    @Test
    public void repliesAreParsedByTheirResponseClassAndReachTheCaller() {
        QChatTestSupport.Result<QChatCreateServerResult> created = new QChatTestSupport.Result<>();
        servers.createServer(new QChatCreateServerParam("s")).setCallback(created);
        QChatCreateServerRequest create = QChatTestSupport.awaitSent(QChatCreateServerRequest.class);
        QChatTestSupport.reply(create, 200, new PacketWriter().put(server(70, "s")));
        assertEquals(200, created.await());
        assertEquals(70, created.value.getServer().getServerId());
        assertEquals("s", created.value.getServer().getName());
        assertEquals("me", created.value.getServer().getOwner());

        // 列表回包：个数 + 各服务器属性表
        QChatTestSupport.Result<QChatGetServersResult> got = new QChatTestSupport.Result<>();
        servers.getServers(new QChatGetServersParam(Arrays.asList(70L, 71L))).setCallback(got);
        QChatGetServersRequest get = QChatTestSupport.awaitSent(QChatGetServersRequest.class);
        QChatTestSupport.reply(get, 200, new PacketWriter().put(Arrays.asList(server(70, "s"), server(71, "t"))));
        assertEquals(200, got.await());
        assertEquals(2, got.value.getServers().size());
        assertEquals("t", got.value.getServers().get(1).getName());
    }

    @Test
    public void failureCodesReachTheCaller() {
        QChatTestSupport.Result<QChatCreateChannelResult> result = new QChatTestSupport.Result<>();
        channels.createChannel(new QChatCreateChannelParam(7, "c", QChatChannelType.MessageChannel)).setCallback(result);
        QChatCreateChannelRequest request = QChatTestSupport.awaitSent(QChatCreateChannelRequest.class);
        QChatTestSupport.reply(request, 403, null);
        assertEquals(403, result.await());
        assertNull(result.value);
    }

    @Test
    public void pushedMessagesAndNotificationsReachTheObservers() {
        List<QChatMessage> received = new CopyOnWriteArrayList<>();
        List<QChatSystemNotification> notifications = new CopyOnWriteArrayList<>();
        Observer<List<QChatMessage>> messageObserver = received::addAll;
        Observer<List<QChatSystemNotification>> notificationObserver = notifications::addAll;
        QChatServiceObserver observers = NIMClient.getService(QChatServiceObserver.class);
        observers.observeReceiveMessage(messageObserver, true);
        observers.observeReceiveSystemNotification(notificationObserver, true);
        try {
            QChatTestSupport.push(24, 11, new PacketWriter().put(QChatCacheTest.message(7, 8, "m1", 901, 1000, "hello")));

            Property notification = new Property();
            notification.put(1, 1);
            notification.put(2, 7L);
            notification.put(3, 8L);
            notification.put(5, "bob");
            notification.put(11, 100);
            notification.put(13, 77L);
            notification.put(14, "ping");
            QChatTestSupport.push(24, 14, new PacketWriter().put(notification));

            assertTrue(QChatTestSupport.idleUntil(() -> received.size() == 1 && notifications.size() == 1, 20000));
            assertEquals("hello", received.get(0).getContent());
            assertEquals(8, received.get(0).getQChatChannelId());
            assertEquals("bob", notifications.get(0).getFromAccount());
            assertEquals("ping", notifications.get(0).getBody());
        } finally {
            observers.observeReceiveMessage(messageObserver, false);
            observers.observeReceiveSystemNotification(notificationObserver, false);
        }
    }

    /**
     * 订阅频道未读数后：新消息的未读信息通知（24/12）使未读数加 1；其他端（25/6）或本端标记服务器已读时清零，
     * 已读时间为标记的时间；上限随未读信息一起保留
     */
    @Test
    public void unreadRisesOnANewUnreadPushAndServerMarkReadClearsIt() {
        List<QChatUnreadInfo> changes = new CopyOnWriteArrayList<>();
        Observer<QChatUnreadInfoChangedEvent> observer = event -> changes.addAll(event.getUnreadInfos());
        QChatServiceObserver observers = NIMClient.getService(QChatServiceObserver.class);
        observers.observeUnreadInfoChanged(observer, true);
        try {
            channels.subscribeChannel(new QChatSubscribeChannelParam(QChatSubscribeType.CHANNEL_MSG_UNREAD_COUNT,
                    QChatSubscribeOperateType.SUB, Collections.singletonList(new QChatChannelIdInfo(10L, 20L))));
            Property unread = new Property();
            unread.put(1, 10L);
            unread.put(2, 20L);
            unread.put(3, 500L);
            unread.put(6, 99);
            QChatTestSupport.reply(QChatTestSupport.awaitSent(SubscribeChannelRequest.class), 200,
                    new PacketWriter().put(new Property()).put(Collections.singletonList(unread)));

            QChatTestSupport.push(24, 12, new PacketWriter().put(QChatCacheTest.message(10, 20, "m1", 901, 1000, "hello")));
            assertTrue(QChatTestSupport.idleUntil(() -> !changes.isEmpty() && last(changes).getUnreadCount() == 1, 20000));
            assertEquals(99, last(changes).getMaxCount());

            Property read = new Property();
            read.put(1, "[10]");
            read.put(3, 2000L);
            QChatTestSupport.push(25, 6, new PacketWriter().put(read));
            assertTrue(QChatTestSupport.idleUntil(() -> last(changes).getUnreadCount() == 0, 20000));
            assertEquals(2000, last(changes).getAckTimeTag());

            QChatTestSupport.push(24, 12, new PacketWriter().put(QChatCacheTest.message(10, 20, "m2", 902, 3000, "again")));
            assertTrue(QChatTestSupport.idleUntil(() -> last(changes).getUnreadCount() == 1, 20000));
            servers.markRead(new QChatServerMarkReadParam(Collections.singletonList(10L)));
            read.put(2, "[]");
            read.put(3, 4000L);
            QChatTestSupport.reply(QChatTestSupport.awaitSent(QChatServerMarkReadRequest.class), 200, new PacketWriter().put(read));
            assertTrue(QChatTestSupport.idleUntil(() -> last(changes).getUnreadCount() == 0, 20000));
            assertEquals(4000, last(changes).getAckTimeTag());
        } finally {
            observers.observeUnreadInfoChanged(observer, false);
        }
    }

    private static QChatUnreadInfo last(List<QChatUnreadInfo> changes) {
        return changes.get(changes.size() - 1);
    }
}
