/*
 * Checks which sender name a last-message wrapper reports, and how the block list is judged for
 * each session, against a Robolectric SQLite database that is opened before each test and closed
 * after it. Team member and user rows are written through the DB helpers, and messages are built
 * with the V2 builder. senderName reads the name back through LastMessageImpl. A saved alias then
 * overrides the name in its own team session only.
 */
package com.netease.nimlib.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamMemberData;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.builder.V2NIMMessageBuilder;
import com.netease.nimlib.v2.conversation.impl.LastMessageImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * 会话内显示名（经最近消息的发送者名称）与黑名单判断（本地库为 Robolectric 的 SQLite）。
 */
@RunWith(RobolectricTestRunner.class)
public class AliasManagerTest {

    @Before
    public void setUp() {
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
    }

    @After
    public void tearDown() {
        ConvTestSupport.closeDatabases();
    }

    /**
     * Builds a text message whose conversation id comes from both target and type, so the same
     * target gives different conversations for team and P2P.
     */
    private static V2NIMMessage message(String sender, String target, V2NIMConversationType type) {
        return V2NIMMessageBuilder.builder().senderId(sender).conversationType(type)
                .conversationId(V2NIMConversationIdUtil.conversationId(target, type))
                .messageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT).build();
    }

    /**
     * Wraps the message as a default-state last message; getSenderName is where the name lookup
     * under test happens.
     */
    private static String senderName(V2NIMMessage message) {
        return new LastMessageImpl(V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT, message).getSenderName();
    }

    /**
     * 群中为群昵称，缓存的备注优先；单聊为用户资料中的昵称；黑名单只算单聊
     */
    @Test
    public void senderNamesAndBlockListFollowTheSession() {
        // Stores bob as a member of t1 with "Bob in team" under key 5, the value the team-message
        // lookup is asserted to return.
        Property member = new Property();
        member.put(1, "t1");
        member.put(3, "bob");
        member.put(5, "Bob in team");
        member.put(6, 1);
        TeamDBHelper.saveTeamMember(TeamMemberData.fromProperty(member));
        // Stores bob's user profile with "Bob" under key 3, the value the P2P lookup is asserted
        // to return.
        Property user = new Property();
        user.put(1, "bob");
        user.put(3, "Bob");
        UserInfoDBHelper.saveUserInfos(Collections.singletonList(UserInfo.fromPacket(user)));

        V2NIMMessage inTeam = message("bob", "t1", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
        assertEquals("Bob in team", senderName(inTeam));
        assertEquals("Bob", senderName(message("bob", "bob", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P)));

        // Only the call that passes true takes effect: the later save of "ignored" with false
        // leaves Bobby in place, as the next assert shows.
        AliasManager.getInstance().saveAlias("t1", SessionTypeEnum.Team, "bob", "Bobby", true);
        AliasManager.getInstance().saveAlias("t1", SessionTypeEnum.Team, "bob", "ignored", false);
        assertEquals("Bobby", senderName(inTeam));
        // The alias was saved for t1 as a Team session, so the P2P message from bob still resolves
        // to the profile name.
        assertEquals("the alias is kept per session", "Bob",
                senderName(message("bob", "bob", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P)));

        // Writes the block flag straight into the user_tag table, so the check reads only this
        // stored row.
        DatabaseManager.getInstance().getMainDb().execSQL("INSERT INTO user_tag (account, black, mute) VALUES (?, 1, 0)", new Object[]{"eve"});
        AliasManager aliases = AliasManager.getInstance();
        // For a P2P session the session id and account are the same, so eve's row makes her
        // blocked.
        assertTrue(aliases.isAccountInBlockList("eve", SessionTypeEnum.P2P, "eve"));
        // The same blocked account in a team session is not reported, because the block list
        // counts only for P2P.
        assertFalse(aliases.isAccountInBlockList("t1", SessionTypeEnum.Team, "eve"));
        // bob has no user_tag row, so he is not blocked.
        assertFalse(aliases.isAccountInBlockList("bob", SessionTypeEnum.P2P, "bob"));
    }
}
