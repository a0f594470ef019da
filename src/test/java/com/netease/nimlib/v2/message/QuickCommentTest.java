/*
 * Runs the quick-comment calls of the message service end to end through the shared
 * ConvTestSupport harness. Each call is packed, captured on the fake connection and answered with
 * a hand-built server reply, and the test then waits for the caller's callback. The single test
 * runs add, remove and query in that order on one P2P message from the local account to bob, so
 * the server id and create time set in setUp flow into every packet. Callbacks keeps its outcome
 * in volatile fields because the callbacks arrive on another thread while the test thread polls
 * with idleUntil.
 */
package com.netease.nimlib.v2.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request2.ConversationMessageRequest;
import com.netease.nimlib.biz.request2.MessageExtensionRequest;
import com.netease.nimlib.biz.request2.QuickCommentRequest;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickComment;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 快捷评论经消息服务：添加（命令 3）、删除（命令 4）、查询（命令 7）打包交给请求派发，服务器回包到达调用方的回调；
 * 自己发出的单聊消息，包头的接收方是对方。
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCommentTest {

    /**
     * Live list of requests captured by the harness's fake connection; awaitSent scans it.
     */
    private List<ProtocolRequest> sent;

    private V2NIMMessageService service;

    /**
     * A locally built message given the fields the server would have set, so the service treats it
     * as one that was already sent.
     */
    private MessageImpl message;

    @Before
    public void setUp() {
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
        sent = ConvTestSupport.captureSent();
        service = NIMClient.getService(V2NIMMessageService.class);
        message = (MessageImpl) V2NIMMessageCreator.createTextMessage("hi");
        message.setSenderId(ConvTestSupport.ME);
        message.setReceiverId("bob");
        message.setConversationType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        // Server id 42 reappears in the request head at tag 12 and in the query result's message
        // reference.
        message.setServerId(42);
        message.setCreateTime(1000);
    }

    @After
    public void tearDown() {
        // Detaches the connection before draining pending requests, so nothing new is captured
        // during teardown.
        PushSettings.getInstance().setConnection(null);
        ConvTestSupport.takeAllPending();
        ConvTestSupport.closeDatabases();
    }

    @Test
    public void addRemoveAndQueryArePackedAndAnswered() {
        Callbacks invalid = new Callbacks();
        // A comment index of 0 is refused with INVALID_PARAMETER before anything is dispatched, as
        // the empty capture list then shows.
        service.addQuickComment(message, 0, "like", null, invalid.success(), invalid.failure());
        assertTrue(ConvTestSupport.idleUntil(() -> invalid.code != null, 20000));
        assertEquals(Integer.valueOf(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode()), invalid.code);
        assertTrue(sent.isEmpty());

        Callbacks added = new Callbacks();
        // Index 3 is accepted and goes out as a MessageExtensionRequest with command 3.
        service.addQuickComment(message, 3, "like", null, added.success(), added.failure());
        MessageExtensionRequest add = awaitSent(MessageExtensionRequest.class);
        assertEquals(3, add.getCommandId());
        // The packed body holds two properties in order: a head describing the target message,
        // then the comment itself.
        PacketReader body = new PacketReader(add.packRequest().toByteArray());
        Property head = PacketUtils.readProperty(body);
        // Head tags: sender at 2 is the local account, receiver at 1 is bob, server id at 12.
        assertEquals(ConvTestSupport.ME, head.getString(2));
        assertEquals("bob", head.getString(1));
        assertEquals(42, head.getLong(12));
        Property comment = PacketUtils.readProperty(body);
        // Comment property: index at tag 2, text at tag 4.
        assertEquals(3, comment.getLong(2));
        assertEquals("like", comment.getString(4));
        // The 200 reply drives the success callback; code 200 is set by Callbacks.success and is
        // not read from the reply.
        ConvTestSupport.reply(add, 200, new PacketWriter().putLong(2000));
        assertTrue(ConvTestSupport.idleUntil(() -> added.code != null, 20000));
        assertEquals(Integer.valueOf(200), added.code);

        Callbacks removed = new Callbacks();
        service.removeQuickComment(message, 3, "like", removed.success(), removed.failure());
        ConversationMessageRequest remove = awaitSent(ConversationMessageRequest.class);
        assertEquals(4, remove.getCommandId());
        // Removal carries the comment index in the request's time field, as getTime returning 3
        // shows.
        assertEquals(3, remove.getTime());
        ConvTestSupport.reply(remove, 200, new PacketWriter().putLong(3000));
        assertTrue(ConvTestSupport.idleUntil(() -> removed.code != null, 20000));
        assertEquals(Integer.valueOf(200), removed.code);

        // 查询：回包每个属性是一条评论，结果按消息客户端 id 分组
        Callbacks listed = new Callbacks();
        service.getQuickCommentList(Collections.singletonList(message), listed.success(), listed.failure());
        QuickCommentRequest query = awaitSent(QuickCommentRequest.class);
        assertEquals(7, query.getCommandId());
        // One reply item with tags 1 to 9 as the parser reads them; tag 6 carries the client id
        // that keys the result map, tag 7 the operator and tag 8 the index, as the assertions
        // below check.
        Property item = new Property();
        item.put(1, SessionTypeEnum.P2P.getValue());
        item.put(2, ConvTestSupport.ME);
        item.put(3, "bob");
        item.put(4, 1000L);
        item.put(5, 42L);
        item.put(6, message.getMessageClientId());
        item.put(7, "bob");
        item.put(8, 5L);
        item.put(9, 4000L);
        ConvTestSupport.reply(query, 200, new PacketWriter().put(Collections.singletonList(item)));
        assertTrue(ConvTestSupport.idleUntil(() -> listed.code != null, 20000));
        @SuppressWarnings("unchecked")
        Map<String, List<V2NIMMessageQuickComment>> result = (Map<String, List<V2NIMMessageQuickComment>>) listed.result;
        V2NIMMessageQuickComment got = result.get(message.getMessageClientId()).get(0);
        assertEquals("bob", got.getOperatorId());
        assertEquals(5, got.getIndex());
        // The server id comes back as a string in the message reference.
        assertEquals("42", got.getMessageRefer().getMessageServerId());
    }

    /**
     * Polls the captured list through idleUntil, within the 20000 limit passed to it, until a
     * request of the given type appears, and returns the first match; the one-element array
     * carries the match out of the lambda, whose captured variables must be effectively final.
     */
    private <T extends ProtocolRequest> T awaitSent(Class<T> type) {
        final Object[] found = new Object[1];
        assertTrue("no " + type.getSimpleName() + " sent", ConvTestSupport.idleUntil(() -> {
            for (ProtocolRequest request : sent) {
                if (type.isInstance(request)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        }, 20000));
        return type.cast(found[0]);
    }

    /**
     * Records one call's outcome: code 200 plus the data on success, or the error code on failure;
     * code stays null until either fires, which is what the waits poll for.
     */
    private static final class Callbacks {

        volatile Integer code;

        volatile Object result;

        <T> V2NIMSuccessCallback<T> success() {
            return data -> {
                result = data;
                code = 200;
            };
        }

        V2NIMFailureCallback failure() {
            return (V2NIMError error) -> code = error.getCode();
        }
    }
}
