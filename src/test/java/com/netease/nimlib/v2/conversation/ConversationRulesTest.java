package com.netease.nimlib.v2.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.DndSettings;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.setting.V2NIMDndConfig;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.conversation.cache.LocalConversationCache;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.conversation.request.SessionAckRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 会话与设置所依的规则：本地会话的排序、会话已读回执的打包、免打扰设置的存取形式。
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationRulesTest {

    @Before
    public void setUp() {
        ConvTestSupport.init(false);
        LocalConversationCache.getInstance().clear();
    }

    @After
    public void tearDown() {
        LocalConversationCache.getInstance().clear();
        AccountInfo.clear();
    }

    private static LocalConversationImpl conversation(String id, long sortOrder, long createTime) {
        RecentContactRequest recent = new RecentContactRequest();
        recent.setContactId(id);
        recent.setSessionType(SessionTypeEnum.P2P);
        recent.setSortOrder(sortOrder);
        recent.setCreateTime(createTime);
        return new LocalConversationImpl(recent);
    }

    @Test
    public void stickTopFirstThenSortOrderThenId() {
        LocalConversationImpl a = conversation("a", 10, 1);
        LocalConversationImpl b = conversation("b", 30, 1);
        LocalConversationImpl c = conversation("c", 20, 1);
        LocalConversationImpl d = conversation("d", 20, 1);
        LocalConversationCache.getInstance().setStickTop(a.getConversationId(), true);
        LocalConversationImpl pinned = conversation("a", 10, 1);
        List<LocalConversationImpl> list = new ArrayList<>(Arrays.asList(b, c, d, pinned));
        Collections.shuffle(list);
        list.sort(LocalConversationCache.ORDER);
        assertEquals(Arrays.asList(pinned, b, c, d), list);
        assertTrue(pinned.isStickTop());
    }

    @Test
    public void sessionAckGoesToTheSessionService() {
        SessionAckRequest p2p = new SessionAckRequest("bob", SessionTypeEnum.P2P, 123L);
        assertEquals(7, p2p.getServiceId());
        SessionAckRequest team = new SessionAckRequest("t1", SessionTypeEnum.Team, 456L);
        assertEquals(8, team.getServiceId());
        PacketReader reader = new PacketReader(team.packRequest().toByteArray());
        assertEquals("t1", reader.readString());
        assertEquals(456L, reader.readLong());
    }

    @Test
    public void dndSettingsRoundTrip() {
        V2NIMDndConfig config = V2NIMDndConfig.V2NIMDndConfigBuilder.builder(22, 30, 7, 0)
                .withShowDetail(true)
                .withDndOn(true)
                .build();
        DndSettings settings = DndSettings.fromConfig(config);
        DndSettings back = DndSettings.fromJson(settings.toJson());
        assertEquals(22, back.getStartHour());
        assertEquals(30, back.getStartMinute());
        assertEquals(7, back.getEndHour());
        assertTrue(back.isOpen());
        assertTrue(back.toConfig().isDndOn());
        assertNull(DndSettings.fromJson(""));
        assertNull(DndSettings.fromJson("not json"));
    }
}
