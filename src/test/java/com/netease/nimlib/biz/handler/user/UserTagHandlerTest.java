/*
 * Drives the user service's block-list and own-profile calls against captured outgoing requests
 * and scripted server replies, then checks the local block list, the P2P mute mode and the events
 * the listeners recorded. setUp opens the databases, starts capturing sent requests and registers
 * a user listener and a setting listener. Both listeners append plain strings to one shared events
 * list, so a test can assert their order. The helpers block and blockList turn the asynchronous
 * callbacks into return values by idling until a result slot is filled. tearDown unregisters both
 * listeners, clears the push connection, drains pending work and closes the databases.
 */
package com.netease.nimlib.biz.handler.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.misc.FlagValueRequest;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request.user.ProfileUpdateRequest;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.v2.ConvTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 黑名单与单聊静音：本端设置成功的回包与其他端设置的通知写入本地 user_tag 表（本地查询由此得到结果）并通知监听；
 * 失败的回包不写入。修改自己的资料同样写入本地并通知。
 */
@RunWith(RobolectricTestRunner.class)
public class UserTagHandlerTest {

    /**
     * Written by both listeners and read by the idleUntil polls, so the copy-on-write list lets
     * those appends and reads happen without extra locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final V2NIMUserListener userListener = new V2NIMUserListener() {
        @Override
        public void onUserProfileChanged(List<V2NIMUser> users) {
            // Only the first user of each change is recorded, as "profile <name> <updateTime>",
            // which the profile test then looks for as "profile Me2 1234".
            events.add("profile " + users.get(0).getName() + " " + users.get(0).getUpdateTime());
        }

        @Override
        public void onBlockListAdded(V2NIMUser user) {
            // Additions are recorded as "+account" and removals as "-account", so one list can
            // show the order "+bob" then "-bob".
            events.add("+" + user.getAccountId());
        }

        @Override
        public void onBlockListRemoved(String accountId) {
            events.add("-" + accountId);
        }
    };
    private final V2NIMSettingListener settingListener = new V2NIMSettingListener() {
        @Override
        public void onTeamMessageMuteModeChanged(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode muteMode) {
        }

        @Override
        public void onP2PMessageMuteModeChanged(String accountId, V2NIMP2PMessageMuteMode muteMode) {
            // The enum is formatted with its toString, for example "dave
            // V2NIM_P2P_MESSAGE_MUTE_MODE_ON", which is the exact string the first test compares
            // against.
            events.add(accountId + " " + muteMode);
        }

        @Override
        public void onPushMobileOnDesktopOnline(boolean need) {
        }
    };
    /**
     * Requests are captured in send order, and the helpers index into this list by its size taken
     * just before each call.
     */
    private List<ProtocolRequest> sent;
    private V2NIMUserService users;

    @Before
    public void setUp() {
        // The value returned by init(false) is passed straight to openDatabases, so storage is
        // open before any service is fetched or any listener is added.
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
        sent = ConvTestSupport.captureSent();
        users = NIMClient.getService(V2NIMUserService.class);
        users.addUserListener(userListener);
        NIMClient.getService(V2NIMSettingService.class).addSettingListener(settingListener);
    }

    @After
    public void tearDown() {
        users.removeUserListener(userListener);
        NIMClient.getService(V2NIMSettingService.class).removeSettingListener(settingListener);
        // Resets the PushSettings connection to null before pending work is drained and the
        // databases are closed.
        PushSettings.getInstance().setConnection(null);
        ConvTestSupport.takeAllPending();
        ConvTestSupport.closeDatabases();
    }

    /**
     * 发起加入黑名单，服务器以 code 回复，返回回调得到的结果码（成功为 200）
     */
    private int block(String account, int code) {
        // A one-slot array lets the lambdas write the outcome; null means no callback yet, success
        // stores 200 and failure stores the error's code.
        final Integer[] result = new Integer[1];
        // The block request is looked up at this index rather than at 0, because earlier block and
        // blockList calls in the same test may already have added entries.
        int before = sent.size();
        users.addUserToBlockList(account, v -> result[0] = 200, e -> result[0] = e.getCode());
        assertTrue("not sent", ConvTestSupport.idleUntil(() -> sent.size() > before, 20000));
        assertTrue(sent.get(before) instanceof FlagValueRequest);
        // Replies with the given code and no body; for example, code 500 makes the failure
        // callback store 500, which block then returns.
        ConvTestSupport.reply(sent.get(before), code, null);
        assertTrue("no callback", ConvTestSupport.idleUntil(() -> result[0] != null, 20000));
        return result[0];
    }

    private List<String> blockList() {
        final Object[] list = new Object[1];
        // Success and failure write into the same slot, so a failure stores the error object and
        // surfaces at the List cast below rather than as a timeout.
        users.getBlockList(result -> list[0] = result, e -> list[0] = e);
        assertTrue(ConvTestSupport.idleUntil(() -> list[0] != null, 20000));
        @SuppressWarnings("unchecked")
        List<String> result = (List<String>) list[0];
        return result;
    }

    @Test
    public void blockAndMuteChangesAreKeptLocallyAndTold() {
        // The failed reply leaves nothing in the local table, so carol is absent when the list is
        // read back.
        assertEquals(500, block("carol", 500));
        assertEquals(Collections.emptyList(), blockList());

        assertEquals(200, block("bob", 200));
        assertEquals(Collections.singletonList("bob"), blockList());

        // 其他端把 bob 移出黑名单（用户服务 103），并把 dave 设为静音（105）
        ConvTestSupport.receive(34, 103, 200, new PacketWriter().putString("bob").putBoolean(false));
        ConvTestSupport.receive(34, 105, 200, new PacketWriter().putString("dave").putBoolean(true));
        // Three events are expected: "+bob" from the earlier successful block, then "-bob" and the
        // dave mute from the two notifications.
        assertTrue(ConvTestSupport.idleUntil(() -> events.size() == 3, 20000));
        // The removal sent from the other device also updated the local table, so the list read
        // back is empty again.
        assertEquals(Collections.emptyList(), blockList());
        assertEquals(V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON,
                NIMClient.getService(V2NIMSettingService.class).getP2PMessageMuteMode("dave"));
        assertEquals("+bob", events.get(0));
        assertEquals("-bob", events.get(1));
        assertEquals("dave " + V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, events.get(2));
    }

    /**
     * 修改自己的资料：回包（杂项服务命令 10，包体为更新时间）成功后资料写入本地并通知监听，再回复调用方
     */
    @Test
    public void ownProfileUpdateIsStoredAndTold() {
        // Same one-slot callback pattern as block: 200 on success, or the error code on failure.
        final Integer[] result = new Integer[1];
        users.updateSelfUserProfile(V2NIMUserUpdateParams.V2NIMUserUpdateParamsBuilder.builder().withName("Me2").build(),
                v -> result[0] = 200, e -> result[0] = e.getCode());
        // This test sends nothing before the update, so the request is expected at index 0.
        assertTrue("not sent", ConvTestSupport.idleUntil(() -> !sent.isEmpty(), 5000));
        assertTrue(sent.get(0) instanceof ProfileUpdateRequest);
        // The reply body is the long 1234, which becomes the profile's update time and shows up in
        // the "profile Me2 1234" event.
        ConvTestSupport.reply(sent.get(0), 200, new PacketWriter().putLong(1234L));
        // Waits for both the caller's callback and the listener event in one condition, so the
        // test does not depend on which of them is observed first.
        assertTrue(ConvTestSupport.idleUntil(() -> result[0] != null && events.contains("profile Me2 1234"), 5000));
        assertEquals(200, (int) result[0]);
        // Reads the database directly to confirm the new name was written locally.
        assertEquals("Me2", UserInfoDBHelper.queryUserInfo(ConvTestSupport.ME).getName());
    }
}
