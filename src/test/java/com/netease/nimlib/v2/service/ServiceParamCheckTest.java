/*
 * Checks that each V2 service from NIMClient.getService rejects bad arguments and passes good ones
 * on. A bad call must end in a failure callback with the invalid-parameter or illegal-state code,
 * and a good call must leave a matching ProtocolRequest in the test support's pending queue.
 * failureOf gives each call a fresh Callbacks pair and waits until either callback records a code.
 * awaitPending waits until a request of the requested class can be taken from the pending queue.
 * setUp and tearDown clear the conversation cache and drain pending requests, so one test's
 * leftovers cannot satisfy another test's wait.
 */
package com.netease.nimlib.v2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.misc.FlagStringRequest;
import com.netease.nimlib.biz.misc.FlagValueRequest;
import com.netease.nimlib.biz.request.friend.AddFriendRequest;
import com.netease.nimlib.biz.request.notification.SendCustomNotificationRequest;
import com.netease.nimlib.biz.request.team.UpdateMemberBitsRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.sdk.v2.notification.params.V2NIMSendCustomNotificationParams;
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughService;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.protocol.request.CreateConversationGroupRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.function.Consumer;

/**
 * 各 V2 服务经 SDK 的服务查找（NIMClient.getService）调用：参数不对的调用以代码指明的错误码走失败回调，
 * 参数正确的调用把请求交给请求派发（在等待回包的请求中找到）。
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceParamCheckTest {

    /**
     * Read from the SDK enum rather than written as literals, so the assertions follow the SDK's
     * own numbering for a rejected argument.
     */
    private static final int INVALID = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode();

    /**
     * Expected when the client's state refuses a call, not its arguments: before login, or before
     * the conversation cache is loaded.
     */
    private static final int ILLEGAL_STATE = V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode();

    @Before
    public void setUp() {
        // The value from ConvTestSupport.init goes straight into openDatabases, so initialisation
        // must come before the databases open.
        ConvTestSupport.openDatabases(ConvTestSupport.init(true));
        // Clearing the cache undoes any loadLocalConversations from an earlier test. The
        // conversation-group checks depend on starting from the not-loaded state. Draining pending
        // requests keeps stale ones away from awaitPending.
        ConversationCache.getInstance().clearCache();
        ConvTestSupport.takeAllPending();
    }

    @After
    public void tearDown() {
        // Cache and queue are emptied first and the databases are closed last.
        ConversationCache.getInstance().clearCache();
        ConvTestSupport.takeAllPending();
        ConvTestSupport.closeDatabases();
    }

    /**
     * 发起一次调用并等它的失败回调，返回错误码
     */
    private static int failureOf(Consumer<Callbacks> call) {
        // A new Callbacks for every call, so a code left by an earlier call cannot end this wait
        // early.
        Callbacks callbacks = new Callbacks();
        call.accept(callbacks);
        // Waits up to the 20000 timeout for either callback. If the success callback fires
        // instead, code becomes 200, and the caller's assertEquals against INVALID or
        // ILLEGAL_STATE fails showing 200.
        assertTrue("no callback", ConvTestSupport.idleUntil(() -> callbacks.code != null, 20000));
        // The assertion above guarantees code is non-null here, so unboxing cannot throw.
        return callbacks.code;
    }

    @Test
    public void invalidCallsFailWithTheNamedCode() {
        // Empty account, null params and the logged-in account ConvTestSupport.ME must each give
        // INVALID.
        V2NIMFriendService friend = NIMClient.getService(V2NIMFriendService.class);
        assertEquals(INVALID, failureOf(c -> friend.addFriend("", new V2NIMFriendAddParams(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD, ""), c.success(), c.failure())));
        assertEquals(INVALID, failureOf(c -> friend.addFriend("bob", null, c.success(), c.failure())));
        // 不能加自己
        assertEquals(INVALID, failureOf(c -> friend.addFriend(ConvTestSupport.ME, new V2NIMFriendAddParams(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD, ""), c.success(), c.failure())));

        V2NIMUserService user = NIMClient.getService(V2NIMUserService.class);
        // An empty account and an empty account list are both refused.
        assertEquals(INVALID, failureOf(c -> user.addUserToBlockList("", c.success(), c.failure())));
        assertEquals(INVALID, failureOf(c -> user.getUserList(Collections.<String>emptyList(), c.success(), c.failure())));

        V2NIMSettingService setting = NIMClient.getService(V2NIMSettingService.class);
        // The second call mutes ConvTestSupport.ME, so muting also needs an account other than
        // one's own.
        assertEquals(INVALID, failureOf(c -> setting.setP2PMessageMuteMode("", V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, c.success(), c.failure())));
        assertEquals(INVALID, failureOf(c -> setting.setP2PMessageMuteMode(ConvTestSupport.ME, V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, c.success(), c.failure())));
        assertEquals(INVALID, failureOf(c -> setting.setTeamMessageMuteMode("", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON, c.success(), c.failure())));
        // A null do-not-disturb config is refused.
        assertEquals(INVALID, failureOf(c -> setting.setDndConfig(null, c.success(), c.failure())));

        V2NIMNotificationService notification = NIMClient.getService(V2NIMNotificationService.class);
        // A free-text string is refused as a conversation id. The next call shows that a
        // well-formed p2p id still fails when params are null.
        assertEquals(INVALID, failureOf(c -> notification.sendCustomNotification("bad id", "hi", V2NIMSendCustomNotificationParams.V2NIMSendCustomNotificationParamsBuilder.builder().build(), c.success(), c.failure())));
        assertEquals(INVALID, failureOf(c -> notification.sendCustomNotification(p2p("bob"), "hi", null, c.success(), c.failure())));

        V2NIMPassthroughService passthrough = NIMClient.getService(V2NIMPassthroughService.class);
        // Null parameter objects are refused for the HTTP proxy, and below for both AI calls.
        assertEquals(INVALID, failureOf(c -> passthrough.httpProxy(null, c.success(), c.failure())));

        V2NIMAIService ai = NIMClient.getService(V2NIMAIService.class);
        assertEquals(INVALID, failureOf(c -> ai.proxyAIModelCall(null, c.success(), c.failure())));
        assertEquals(INVALID, failureOf(c -> ai.stopAIModelStreamCall(null, c.success(), c.failure())));

        V2NIMStorageService storage = NIMClient.getService(V2NIMStorageService.class);
        // An empty short URL is refused.
        assertEquals(INVALID, failureOf(c -> storage.shortUrlToLong("", c.success(), c.failure())));

        V2NIMMessageService message = NIMClient.getService(V2NIMMessageService.class);
        // Both arguments null.
        assertEquals(INVALID, failureOf(c -> message.stopAIStreamMessage(null, null, c.success(), c.failure())));

        V2NIMTeamService team = NIMClient.getService(V2NIMTeamService.class);
        // An empty team id is refused even with a valid team type.
        assertEquals(INVALID, failureOf(c -> team.getTeamInfo("", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, c.success(), c.failure())));

        // 云端会话数据未就绪时会话分组的调用被拒绝；就绪后才检查参数
        V2NIMConversationGroupService group = NIMClient.getService(V2NIMConversationGroupService.class);
        // "g" is a usable name, so the ILLEGAL_STATE here can only come from the cache that setUp
        // cleared.
        assertEquals(ILLEGAL_STATE, failureOf(c -> group.createConversationGroup("g", null, null, c.success(), c.failure())));
        // Loading local conversations is what lets the following group calls get as far as their
        // argument checks.
        ConversationCache.getInstance().loadLocalConversations();
        assertEquals(INVALID, failureOf(c -> group.createConversationGroup("", null, null, c.success(), c.failure())));
        // A null conversation list is refused even with a plausible group id.
        assertEquals(INVALID, failureOf(c -> group.addConversationsToGroup("g", null, c.success(), c.failure())));
    }

    @Test
    public void callsBeforeLoginAreRefused() {
        // The arguments below are the same ones validCallsReachTheRequestDispatcher sends
        // successfully, so only the cleared login can produce ILLEGAL_STATE.
        AccountInfo.clear();
        V2NIMUserService user = NIMClient.getService(V2NIMUserService.class);
        assertEquals(ILLEGAL_STATE, failureOf(c -> user.addUserToBlockList("bob", c.success(), c.failure())));
        V2NIMNotificationService notification = NIMClient.getService(V2NIMNotificationService.class);
        assertEquals(ILLEGAL_STATE, failureOf(c -> notification.sendCustomNotification(p2p("bob"), "hi", V2NIMSendCustomNotificationParams.V2NIMSendCustomNotificationParamsBuilder.builder().build(), c.success(), c.failure())));
    }

    @Test
    public void validCallsReachTheRequestDispatcher() {
        // Callbacks are null because only the outgoing request is checked, never a reply.
        NIMClient.getService(V2NIMFriendService.class).addFriend("bob",
                new V2NIMFriendAddParams(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_APPLY, "hello"), null, null);
        // The target account and the APPLY-mode message "hello" must reach the request unchanged.
        AddFriendRequest add = awaitPending(AddFriendRequest.class);
        assertEquals("bob", add.getAccount());
        assertEquals("hello", add.getMessage());

        NIMClient.getService(V2NIMUserService.class).addUserToBlockList("bob", null, null);
        // Blocking and p2p muting are checked only by request class: FlagValueRequest and
        // FlagStringRequest.
        assertNotNull(awaitPending(FlagValueRequest.class));

        NIMClient.getService(V2NIMSettingService.class).setP2PMessageMuteMode("bob", V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, null, null);
        assertNotNull(awaitPending(FlagStringRequest.class));

        // 群号须为正整数（见 SettingServiceImpl.checkTeamParams）
        NIMClient.getService(V2NIMSettingService.class).setTeamMessageMuteMode("1001", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL,
                V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON, null, null);
        // Key 1 of the member-bits property carries the team id as the same string that was passed
        // in.
        UpdateMemberBitsRequest bits = awaitPending(UpdateMemberBitsRequest.class);
        assertEquals("1001", bits.getMemberInfo().getString(1));

        NIMClient.getService(V2NIMNotificationService.class).sendCustomNotification(p2p("bob"), "hi", V2NIMSendCustomNotificationParams.V2NIMSendCustomNotificationParamsBuilder.builder().build(), null, null);
        assertNotNull(awaitPending(SendCustomNotificationRequest.class));

        // Without this load, group creation would fail with ILLEGAL_STATE and no request would
        // appear.
        ConversationCache.getInstance().loadLocalConversations();
        NIMClient.getService(V2NIMConversationGroupService.class).createConversationGroup("friends", null, null, null, null);
        assertNotNull(awaitPending(CreateConversationGroupRequest.class));
    }

    /**
     * Builds the p2p id with the SDK's own utility, so the tests follow whatever id format the SDK
     * uses.
     */
    private static String p2p(String account) {
        return V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
    }

    /**
     * Polls takePending until it returns an instance of the requested class, then casts it. The
     * one-element array lets the lambda hand the value out. The test fails if nothing of that type
     * appears within the 20000 timeout.
     */
    private static <T extends com.netease.nimlib.biz.request.ProtocolRequest> T awaitPending(Class<T> type) {
        final Object[] found = new Object[1];
        assertTrue("no " + type.getSimpleName() + " sent", ConvTestSupport.idleUntil(() -> {
            found[0] = ConvTestSupport.takePending(type);
            return found[0] != null;
        }, 20000));
        return type.cast(found[0]);
    }

    /**
     * 一次调用的成功与失败回调，记下结果码（成功为 200）
     */
    private static final class Callbacks {

        /**
         * volatile so a write from whichever thread runs a callback is seen by the polling in
         * failureOf. null means neither callback has fired yet.
         */
        volatile Integer code;

        <T> V2NIMSuccessCallback<T> success() {
            // Generic so one Callbacks can serve any result type; the result value itself is
            // ignored.
            return result -> code = 200;
        }

        V2NIMFailureCallback failure() {
            // Stores the SDK error code, which failureOf returns to the assertion.
            return (V2NIMError error) -> code = error.getCode();
        }
    }
}
