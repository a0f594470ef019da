/*
 * Drives the QChat server, channel and message services through their public calls and inspects
 * what they hand to the dispatch layer, as captured in QChatTestSupport. Valid calls are checked
 * by request class, then by service and command id through assertCommand, then by body.
 * bodyProperty reads the body as a tag map, and body gives a sequential reader that must follow
 * the packing order. Rejected calls report their code through a Result callback, and the static
 * sent queue must stay empty for them. The last test holds a request back by changing only the
 * session status, then releases it through the core's status change.
 */
package com.netease.nimlib.qchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.dispatch.request.QChatCreateServerRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatUpdateUserServerPushConfigRequest;
import com.netease.nimlib.qchat.dispatch.request.UpdateChannelBlackWhiteRolesRequest;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.protocol.request.QChatCreateChannelRequest;
import com.netease.nimlib.qchat.request.QChatGetServersRequest;
import com.netease.nimlib.qchat.request.QChatGetUnreadInfosRequest;
import com.netease.nimlib.qchat.request.QChatInviteServerMembersRequest;
import com.netease.nimlib.qchat.request.QChatMarkMessagesReadRequest;
import com.netease.nimlib.qchat.request.QChatMuteRequest;
import com.netease.nimlib.qchat.request.QChatQuickCommentRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.param.QChatAddQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelUnreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersParam;
import com.netease.nimlib.sdk.qchat.param.QChatInviteServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatServerMuteParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserServerPushConfigParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * 圈组请求（任务 2）：经服务接口的调用检查参数后按请求类打包，交给圈组派发（登录后经会话路由发出）；
 * 参数不合法的调用以 414 结束且不发请求；未登录时请求排队，登录后再发出。
 */
@RunWith(RobolectricTestRunner.class)
public class QChatRequestTest {

    /**
     * The three service handles are looked up from NIMClient in setUp, only after
     * QChatTestSupport.start has run.
     */
    private QChatServerService servers;
    private QChatChannelService channels;
    private QChatMessageService messages;

    @Before
    public void setUp() {
        QChatTestSupport.start();
        servers = NIMClient.getService(QChatServerService.class);
        channels = NIMClient.getService(QChatChannelService.class);
        messages = NIMClient.getService(QChatMessageService.class);
    }

    @After
    public void tearDown() {
        // stop is paired with start, so each test ends what its setUp began; the third test also
        // changes the QChatSession status, which is process-wide.
        QChatTestSupport.stop();
    }

    /**
     * The service id must match exactly, but only the low eight bits of the command id are
     * compared, as a value from 0 to 255, so a command id reported as -1 would compare as 255.
     */
    private static void assertCommand(ProtocolRequest request, int serviceId, int commandId) {
        assertEquals(serviceId, request.getServiceId());
        assertEquals(commandId, request.getCommandId() & 0xFF);
    }

    @Test
    public void validCallsArePackedAsTheirRequestClassesAndDispatched() {
        // 服务器
        QChatCreateServerParam server = new QChatCreateServerParam("my server");
        servers.createServer(server);
        // awaitSent waits for a captured request of the given class; create-server is expected as
        // service 24, command 31.
        QChatCreateServerRequest create = QChatTestSupport.awaitSent(QChatCreateServerRequest.class);
        assertCommand(create, 24, 31);
        Property p = QChatTestSupport.bodyProperty(create);
        // The name lands in tag 3, while tags 8 and 16 hold defaults the param was never given.
        assertEquals("my server", p.getString(3));
        assertEquals(0, p.getInteger(8)); // 邀请默认需要同意
        assertEquals(1, p.getInteger(16)); // 默认可被搜索

        // 频道
        channels.createChannel(new QChatCreateChannelParam(7, "general", QChatChannelType.RTCChannel));
        p = QChatTestSupport.bodyProperty(QChatTestSupport.awaitSent(QChatCreateChannelRequest.class));
        assertEquals(7L, p.getLong(2));
        assertEquals("general", p.getString(4));
        // The param (server 7, name general, RTCChannel) comes out as long 7 in tag 2, the name in
        // tag 4 and 1 in tag 7.
        assertEquals(1, p.getInteger(7));

        // 频道黑白名单身份组
        channels.updateChannelBlackWhiteRoles(new QChatUpdateChannelBlackWhiteRolesParam(7, 8,
                QChatChannelBlackWhiteType.Black, QChatChannelBlackWhiteOperateType.ADD, 99));
        UpdateChannelBlackWhiteRolesRequest roles = QChatTestSupport.awaitSent(UpdateChannelBlackWhiteRolesRequest.class);
        assertCommand(roles, 24, 54);
        p = QChatTestSupport.bodyProperty(roles);
        // From the param (7, 8, Black, ADD, 99): Black is written as 2 in tag 3, ADD as 1 in tag 4
        // and role 99 as a long in tag 5.
        assertEquals(2, p.getInteger(3));
        assertEquals(1, p.getInteger(4));
        assertEquals(99L, p.getLong(5));

        // 邀请成员：服务器 ID、账号列表、附言、选项依次写入
        QChatInviteServerMembersParam invite = new QChatInviteServerMembersParam(7, Arrays.asList("a", "b"));
        invite.setTtl(60L);
        servers.inviteServerMembers(invite);
        QChatInviteServerMembersRequest invited = QChatTestSupport.awaitSent(QChatInviteServerMembersRequest.class);
        assertCommand(invited, 24, 36);
        // Fields here are read one after another, so each read must follow the packing order;
        // skipping the empty remark string would misalign the option property read after it.
        PacketReader reader = QChatTestSupport.body(invited);
        assertEquals(7L, reader.readLong());
        assertEquals(2, reader.readSize());
        assertEquals("a", reader.readString());
        assertEquals("b", reader.readString());
        assertEquals("", reader.readString()); // 没有附言：空串占位，选项仍在自己的位置
        // The ttl of 60 set on the param travels inside the trailing option property, under tag 1.
        assertEquals(60L, reader.readProperty().getLong(1));

        // 禁言
        servers.mute(new QChatServerMuteParam(7, QChatMuteOperateType.MUTE, Collections.singletonList("a"), 60));
        QChatMuteRequest mute = QChatTestSupport.awaitSent(QChatMuteRequest.class);
        // Mute is the only request here that is checked under service 25 rather than 24.
        assertCommand(mute, 25, 15);
        p = QChatTestSupport.bodyProperty(mute);
        assertEquals(1, p.getInteger(3));
        // The account list is written as one JSON array string, so the single account a becomes
        // ["a"].
        assertEquals("[\"a\"]", p.getString(4));
        assertEquals(60L, p.getLong(5));

        // 消息已读
        messages.markMessageRead(new QChatMarkMessageReadParam(7, 8, 1234));
        QChatMarkMessagesReadRequest read = QChatTestSupport.awaitSent(QChatMarkMessagesReadRequest.class);
        assertCommand(read, 24, 17);
        assertEquals(1234L, QChatTestSupport.bodyProperty(read).getLong(3));

        // 快捷评论
        QChatMessageImpl commented = new QChatMessageImpl(7, 8, MsgTypeEnum.text);
        commented.setMsgIdServer(555);
        messages.addQuickComment(new QChatAddQuickCommentParam(commented, 3));
        p = QChatTestSupport.bodyProperty(QChatTestSupport.awaitSent(QChatQuickCommentRequest.class));
        // The server message id 555 set on the commented message goes to tag 4, and the comment
        // type 3 goes to tag 6.
        assertEquals(555L, p.getLong(4));
        assertEquals(3L, p.getLong(6));
        assertEquals(1, p.getInteger(7)); // 1 添加，2 删除

        // 未读
        channels.getChannelUnreadInfos(new QChatGetChannelUnreadInfosParam(
                Collections.singletonList(new QChatChannelIdInfo(7L, 8L))));
        QChatGetUnreadInfosRequest unread = QChatTestSupport.awaitSent(QChatGetUnreadInfosRequest.class);
        assertCommand(unread, 24, 27);
        reader = QChatTestSupport.body(unread);
        // The unread body is a list: first its size, then one property per QChatChannelIdInfo,
        // whose tag 2 holds channel 8 from the (7, 8) pair.
        assertEquals(1, reader.readSize());
        assertEquals(8L, reader.readProperty().getLong(2));

        // 推送设置：范围 2 为服务器
        servers.updateUserServerPushConfig(new QChatUpdateUserServerPushConfigParam(7, QChatPushMsgType.HIGH_LEVEL));
        QChatUpdateUserServerPushConfigRequest push = QChatTestSupport.awaitSent(QChatUpdateUserServerPushConfigRequest.class);
        assertCommand(push, 24, 106);
        p = QChatTestSupport.bodyProperty(push);
        assertEquals(2, p.getInteger(1));
        // HIGH_LEVEL is written as 3 in tag 4.
        assertEquals(3, p.getInteger(4));

        // Nothing is left in the sent queue beyond the requests awaited above, so no call sent an
        // extra request.
        assertTrue(QChatTestSupport.sent.isEmpty());
    }

    @Test
    public void invalidParamsFailWith414AndSendNothing() {
        // Result collects the callback outcome, and await returns the code the call failed with:
        // 414 for each rejected param here.
        QChatTestSupport.Result<Object> mute = new QChatTestSupport.Result<>();
        // 禁言时长须大于 0
        servers.mute(new QChatServerMuteParam(7, QChatMuteOperateType.MUTE, Collections.singletonList("a"), 0))
                .setCallback(cast(mute));
        // A mute duration of 0 is rejected, where the valid mute above used 60.
        assertEquals(414, mute.await());

        QChatTestSupport.Result<Object> page = new QChatTestSupport.Result<>();
        QChatGetServersByPageParam byPage = new QChatGetServersByPageParam(0L);
        // A negative page limit is rejected the same way.
        byPage.setLimit(-1);
        servers.getServersByPage(byPage).setCallback(cast(page));
        assertEquals(414, page.await());

        QChatTestSupport.Result<Object> push = new QChatTestSupport.Result<>();
        // A null param also ends in 414 through the callback; no exception reaches the caller.
        servers.updateUserServerPushConfig(null).setCallback(cast(push));
        assertEquals(414, push.await());

        // None of the three rejected calls reached the sent queue.
        assertTrue(QChatTestSupport.sent.isEmpty());
    }

    @Test
    public void requestsMadeWhileOfflineAreSentAfterLogin() {
        // Only the session status is changed and the core is not told, so the getServers call
        // below has to wait.
        QChatSession.getInstance().setStatus(StatusCode.NET_BROKEN);
        servers.getServers(new QChatGetServersParam(Collections.singletonList(7L)));
        // 等待中的请求不发出
        assertFalse(QChatTestSupport.idleUntil(() -> !QChatTestSupport.sent.isEmpty(), 300));

        // The session reports LOGINED before the core hears of the change, so the change from
        // NET_BROKEN to LOGINED that releases the waiting request finds the session already logged
        // in.
        QChatSession.getInstance().setStatus(StatusCode.LOGINED);
        QChatCore.getInstance().onStatusChanged(StatusCode.NET_BROKEN, StatusCode.LOGINED);
        QChatGetServersRequest request = QChatTestSupport.awaitSent(QChatGetServersRequest.class);
        assertCommand(request, 24, 34);
    }

    @SuppressWarnings("unchecked")
    private static <T> com.netease.nimlib.sdk.RequestCallback<T> cast(QChatTestSupport.Result<Object> result) {
        // The cast goes through Object because Result<Object> and RequestCallback<T> are not
        // statically related for every T; it is unchecked and relies on generics being erased at
        // run time.
        return (com.netease.nimlib.sdk.RequestCallback<T>) (Object) result;
    }
}
