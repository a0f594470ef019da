/*
 * Runs the cloud conversation and conversation group services obtained from NIMClient against
 * opened databases, a fake connection from ConvTestSupport and hand-built service 28 replies. Each
 * test makes a call, waits with awaitSent for the request, replies through ConvTestSupport.reply,
 * then waits on the Callbacks fields and checks ConversationCache and listener events. setUp
 * clears the cache, and loadLocalConversations must run before ordinary calls succeed, as the
 * first test shows by getting ILLEGAL_STATE before it. The conversation helper builds the reply
 * properties every test uses.
 */
package com.netease.nimlib.v2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationFilter;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.conversation.request.RemoveConversationsFromGroupRequest;
import com.netease.nimlib.v2.conversation.request.StickTopConversationRequest;
import com.netease.nimlib.v2.process.request.CreateConversationRequest;
import com.netease.nimlib.v2.process.request.DeleteConversationListByIdsRequest;
import com.netease.nimlib.v2.protocol.request.AddConversationsToGroupRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 云端会话服务经 SDK 的服务查找得到：数据未就绪与参数不对的调用以指明的错误码失败、不发请求；
 * 合法的调用打包交给请求派发，服务器回包（服务 28）经各会话 handler 合入缓存后到达成功回调。
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConversationServiceTest {

    /**
     * Requests captured by the fake connection, scanned by awaitSent.
     */
    private List<ProtocolRequest> sent;

    private V2NIMConversationService service;

    /**
     * Ids are derived from account and type with V2NIMConversationIdUtil, the same form the
     * service expects as a conversation id.
     */
    private final String alice = V2NIMConversationIdUtil.conversationId("alice", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);

    private final String bob = V2NIMConversationIdUtil.conversationId("bob", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);

    @Before
    public void setUp() {
        ConvTestSupport.openDatabases(ConvTestSupport.init(true));
        ConversationCache.getInstance().clearCache();
        sent = ConvTestSupport.captureSent();
        service = NIMClient.getService(V2NIMConversationService.class);
    }

    @After
    public void tearDown() {
        // Detaches the connection before draining pending requests, then clears the cache before
        // closing the databases.
        PushSettings.getInstance().setConnection(null);
        ConvTestSupport.takeAllPending();
        ConversationCache.getInstance().clearCache();
        ConvTestSupport.closeDatabases();
    }

    @Test
    public void invalidCallsFailAndValidOnesAreAnsweredByTheServer() throws Exception {
        // Before loadLocalConversations the cache is not ready, so even a valid create fails with
        // ILLEGAL_STATE.
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), failureOf(c -> service.createConversation(bob, c.success(), c.failure())));
        ConversationCache.getInstance().loadLocalConversations();
        // A bare account instead of a conversation id is INVALID_PARAMETER, and so is a list with
        // one empty id even next to a valid one.
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), failureOf(c -> service.stickTopConversation("bob", true, c.success(), c.failure())));
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), failureOf(c -> service.deleteConversationListByIds(Arrays.asList(bob, ""), false, c.success(), c.failure())));
        assertTrue(sent.isEmpty());

        // 创建：回包是创建出的会话，合入缓存后交给成功回调
        Callbacks created = new Callbacks();
        service.createConversation(bob, created.success(), created.failure());
        CreateConversationRequest create = awaitSent(CreateConversationRequest.class);
        assertEquals(28, create.getServiceId());
        assertEquals(1, create.getCommandId());
        // The body's first property holds the conversation id at tag 1; command 1 of service 28 is
        // the create.
        assertEquals(bob, bodyOf(create).getString(1));
        // The reply carries the full conversation; it becomes the success result and is now held
        // in the cache.
        ConvTestSupport.reply(create, 200, new PacketWriter().put(conversation(bob, 0)));
        assertTrue(ConvTestSupport.idleUntil(() -> created.code != null, 20000));
        assertEquals(Integer.valueOf(200), created.code);
        assertEquals(bob, ((V2NIMConversation) created.result).getConversationId());
        assertNotNull(ConversationCache.getInstance().getConversation(bob));

        // 置顶：tag 2 为 1，回包只有结果码
        Callbacks stuck = new Callbacks();
        service.stickTopConversation(bob, true, stuck.success(), stuck.failure());
        StickTopConversationRequest stick = awaitSent(StickTopConversationRequest.class);
        assertEquals(4, stick.getCommandId());
        assertEquals(1, bodyOf(stick).getInteger(2));
        ConvTestSupport.reply(stick, 200, null);
        assertTrue(ConvTestSupport.idleUntil(() -> stuck.code != null, 20000));
        assertEquals(Integer.valueOf(200), stuck.code);
    }

    /**
     * 批量删除：服务器列为失败的会话留在缓存，其余删除并通知；订阅的未读数随之变化
     */
    @Test
    public void batchDeleteKeepsTheServersFailuresAndFilteredUnreadFollows() throws Exception {
        ConversationCache.getInstance().loadLocalConversations();
        // Seeds two cached P2P conversations with unread counts 2 and 3, giving a total of 5.
        ConversationCache.getInstance().updateCache(ConversationImpl.fromPacket(conversation(alice, 2)));
        ConversationCache.getInstance().updateCache(ConversationImpl.fromPacket(conversation(bob, 3)));
        Recorder recorder = new Recorder();
        service.addConversationListener(recorder);
        V2NIMConversationFilter p2p = new V2NIMConversationFilter(Collections.singletonList(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P));
        // The first subscription returns null, meaning success; subscribing the same filter again
        // returns INVALID_PARAMETER.
        assertNull(service.subscribeUnreadCountByFilter(p2p));
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), service.subscribeUnreadCountByFilter(p2p).getCode());
        assertEquals(5, service.getTotalUnreadCount());

        Callbacks deleted = new Callbacks();
        service.deleteConversationListByIds(Arrays.asList(alice, bob), false, deleted.success(), deleted.failure());
        DeleteConversationListByIdsRequest request = awaitSent(DeleteConversationListByIdsRequest.class);
        assertEquals(17, request.getCommandId());
        // Reply body: a size of 0, then a property whose tag 1 is a JSON map from conversation id
        // to error code, naming bob as failed.
        PacketWriter body = new PacketWriter().putSize(0);
        Property failInfo = new Property();
        failInfo.put(1, "{\"" + bob + "\":" + V2NIMErrorCode.V2NIM_ERROR_CODE_REQUEST_FAILED.getCode() + "}");
        body.put(failInfo);
        ConvTestSupport.reply(request, 200, body);

        assertTrue(ConvTestSupport.idleUntil(() -> deleted.code != null, 20000));
        // The success result lists only the failures: one entry, for bob.
        List<?> results = (List<?>) deleted.result;
        assertEquals(1, results.size());
        assertEquals(bob, ((V2NIMConversationOperationResult) results.get(0)).getConversationId());
        assertNull(ConversationCache.getInstance().getConversation(alice));
        assertNotNull(ConversationCache.getInstance().getConversation(bob));
        // The listener hears of alice's deletion, and the filtered P2P unread drops from 5 to 3,
        // bob's count alone.
        assertTrue(ConvTestSupport.idleUntil(() -> recorder.deleted.contains(alice) && recorder.filtered.contains(3), 20000));
        assertEquals(3, service.getTotalUnreadCount());
        // Removing the listener keeps it from receiving events in later tests.
        service.removeConversationListener(recorder);
    }

    /**
     * 加入、移出分组：回包中的会话（带新的分组标签）合入缓存，分组监听收到变化，调用方收到服务器列出的失败
     */
    @Test
    public void conversationsAddedToAGroupAnswerTheirFailuresAndNotify() throws Exception {
        ConversationCache.getInstance().loadLocalConversations();
        // alice is cached with no group, and bob is not cached at all.
        ConversationCache.getInstance().updateCache(ConversationImpl.fromPacket(conversation(alice, 0)));
        V2NIMConversationGroupService groups = NIMClient.getService(V2NIMConversationGroupService.class);
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        groups.addConversationGroupListener(new V2NIMConversationGroupListener() {
            public void onConversationGroupCreated(V2NIMConversationGroup conversationGroup) {
            }

            public void onConversationGroupDeleted(String groupId) {
            }

            public void onConversationGroupChanged(V2NIMConversationGroup conversationGroup) {
            }

            public void onConversationsAddedToGroup(String groupId, List<V2NIMConversation> conversations) {
                events.add("added " + groupId + " " + conversations.get(0).getConversationId());
            }

            public void onConversationsRemovedFromGroup(String groupId, List<String> conversationIds) {
                events.add("removed " + groupId + " " + conversationIds);
            }
        });

        Callbacks added = new Callbacks();
        groups.addConversationsToGroup("g1", Arrays.asList(alice, bob), added.success(), added.failure());
        // Reply conversation for alice: tag 4 lists g1 as JSON and tag 10 moves from 1 to 2.
        Property inGroup = conversation(alice, 0);
        inGroup.put(4, "[\"g1\"]");
        inGroup.put(10, 2L);
        Property failInfo = new Property();
        failInfo.put(1, "{\"" + bob + "\":" + V2NIMErrorCode.V2NIM_ERROR_CODE_REQUEST_FAILED.getCode() + "}");
        // Reply body: count 1, the updated conversation, then the failure map naming bob.
        ConvTestSupport.reply(awaitSent(AddConversationsToGroupRequest.class), 200, new PacketWriter().putInt(1).put(inGroup).put(failInfo));
        assertTrue(ConvTestSupport.idleUntil(() -> added.code != null, 20000));
        List<?> failures = (List<?>) added.result;
        assertEquals(1, failures.size());
        assertEquals(bob, ((V2NIMConversationOperationResult) failures.get(0)).getConversationId());
        // alice's cached group ids now read g1, and the group listener later reports the addition.
        assertEquals(Collections.singletonList("g1"), ConversationCache.getInstance().getConversation(alice).getGroupIds());
        assertTrue(ConvTestSupport.idleUntil(() -> events.contains("added g1 " + alice), 20000));

        Callbacks removed = new Callbacks();
        groups.removeConversationsFromGroup("g1", Collections.singletonList(alice), removed.success(), removed.failure());
        Property outOfGroup = conversation(alice, 0);
        // An empty JSON list with tag 10 moved to 3 takes alice out of the group; an empty
        // property as failure info yields an empty result.
        outOfGroup.put(4, "[]");
        outOfGroup.put(10, 3L);
        ConvTestSupport.reply(awaitSent(RemoveConversationsFromGroupRequest.class), 200, new PacketWriter().putInt(1).put(outOfGroup).put(new Property()));
        assertTrue(ConvTestSupport.idleUntil(() -> removed.code != null, 20000));
        assertTrue(((List<?>) removed.result).isEmpty());
        assertTrue(ConversationCache.getInstance().getConversationsByGroup("g1").isEmpty());
        assertTrue(ConvTestSupport.idleUntil(() -> events.contains("removed g1 [" + alice + "]"), 20000));
    }

    /**
     * Minimal reply conversation: id at tag 1, P2P type at tag 2, unread count at tag 7, and fixed
     * values at tags 9 and 10, where the group test overrides tag 10 with 2 and 3.
     */
    private static Property conversation(String id, int unread) {
        Property p = new Property();
        p.put(1, id);
        p.put(2, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P.getValue());
        p.put(7, unread);
        p.put(9, 100L);
        p.put(10, 1L);
        return p;
    }

    /**
     * Reads the first property of the packed request body, where the create and stick-top requests
     * put their parameters.
     */
    private static Property bodyOf(ProtocolRequest request) {
        return PacketUtils.readProperty(new PacketReader(request.packRequest().toByteArray()));
    }

    /**
     * Polls the captured list through idleUntil, within the 20000 limit passed to it, until a
     * request of the given type appears, and returns the first match through a one-element array,
     * because the lambda can only capture effectively final variables.
     */
    private <T extends ProtocolRequest> T awaitSent(Class<T> type) {
        final Object[] found = new Object[1];
        Callable<Boolean> condition = () -> {
            for (ProtocolRequest request : sent) {
                if (type.isInstance(request)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        };
        assertTrue("no " + type.getSimpleName() + " sent", ConvTestSupport.idleUntil(condition, 20000));
        return type.cast(found[0]);
    }

    /**
     * Runs one call with fresh Callbacks and returns the code it ends with: the error code on
     * failure, or 200 if it succeeds.
     */
    private static int failureOf(java.util.function.Consumer<Callbacks> call) {
        Callbacks callbacks = new Callbacks();
        call.accept(callbacks);
        assertTrue("no callback", ConvTestSupport.idleUntil(() -> callbacks.code != null, 20000));
        return callbacks.code;
    }

    /**
     * 一次调用的回调：结果码（成功为 200）与结果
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

    /**
     * Records deleted ids and each filtered unread count in synchronized lists, since callbacks
     * arrive on another thread than the polling test.
     */
    private static final class Recorder implements V2NIMConversationListener {

        final List<String> deleted = Collections.synchronizedList(new ArrayList<String>());

        final List<Integer> filtered = Collections.synchronizedList(new ArrayList<Integer>());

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
        }

        @Override
        public void onConversationDeleted(List<String> conversationIds) {
            deleted.addAll(conversationIds);
        }

        @Override
        public void onConversationChanged(List<V2NIMConversation> conversationList) {
        }

        @Override
        public void onTotalUnreadCountChanged(int unreadCount) {
        }

        @Override
        public void onUnreadCountChangedByFilter(V2NIMConversationFilter filter, int unreadCount) {
            filtered.add(unreadCount);
        }

        @Override
        public void onConversationReadTimeUpdated(String conversationId, long readTime) {
        }
    }
}
