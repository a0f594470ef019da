/*
 * Tests team member search through the public V2 team service. setUp saves three members across
 * two teams in the local database and feeds their V2 forms to the member index. The search helper
 * runs searchTeamMembersEx with nickname matching, waits for the result callback and returns the
 * first map, which is keyed by team reference. tearDown destroys the search manager's singleton so
 * that it does not outlive the databases closed alongside it.
 */
package com.netease.nimlib.lucene.teammember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamMemberData;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.team.impl.TeamReferImpl;
import com.netease.nimlib.v2.team.impl.V2NIMTeamMemberConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 群成员索引：成员按帐号与群昵称（分词与拼音）建索引；群服务的成员检索由索引得到命中，再到本地库中按帐号与昵称取回各群的成员。
 */
@RunWith(RobolectricTestRunner.class)
public class TeamMemberIndexTest {

    @Before
    public void setUp() {
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
        // bob is in both teams with different nicks, so the keyword 'bob' could match his account
        // in t1 or his nickname in t2.
        List<TeamMemberData> members = Arrays.asList(member("t1", "bob", "王小明"), member("t1", "amy", "Amy"), member("t2", "bob", "Bobby"));
        TeamDBHelper.saveTeamMembers(members);
        List<V2NIMTeamMember> v2Members = new ArrayList<>();
        for (TeamMemberData member : members) {
            v2Members.add(V2NIMTeamMemberConverter.fromTeamMember(member));
        }
        // The index receives the V2 member objects, while the members returned by a search are
        // read back from the database rows saved above.
        TeamMemberSearchWrapper.batchUpdateTeamMemberIndex(v2Members);
    }

    @After
    public void tearDown() {
        LuceneTeamMemberSearchManager.destroyInstance();
        ConvTestSupport.closeDatabases();
    }

    /**
     * Tags 1, 3 and 5 take the team id, account and nick. Tag 6 is set to 1, the in-team value the
     * sync test reads back through isInTeam.
     */
    private static TeamMemberData member(String tid, String account, String nick) {
        Property p = new Property();
        p.put(1, tid);
        p.put(3, account);
        p.put(5, nick);
        p.put(6, 1);
        return TeamMemberData.fromProperty(p);
    }

    private static Map<V2NIMTeamRefer, List<V2NIMTeamMember>> search(String keyword, List<V2NIMTeamRefer> refers) {
        V2NIMSearchTeamMemberParams params = new V2NIMSearchTeamMemberParams();
        params.setKeywordList(Collections.singletonList(keyword));
        params.setKeywordMatchType(V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR);
        params.setSearchTeamNick(true);
        params.setTeamRefers(refers);
        params.setLimit(10);
        final List<Map<V2NIMTeamRefer, List<V2NIMTeamMember>>> result = new ArrayList<>();
        // Only the result callback is supplied. The error callback is null, so a failed search
        // adds nothing to result and the wait below fails.
        NIMClient.getService(V2NIMTeamService.class).searchTeamMembersEx(params, result::add, null);
        // Waits up to 20 seconds for the callback, after which result.get(0) is the map it
        // delivered.
        assertTrue(ConvTestSupport.idleUntil(() -> !result.isEmpty(), 20000));
        return result.get(0);
    }

    @Test
    public void membersAreFoundByNickPhraseAndPinyinPerTeam() {
        TeamReferImpl t1 = new TeamReferImpl("t1", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
        TeamReferImpl t2 = new TeamReferImpl("t2", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
        // 写索引在写线程上，检索到为止
        assertTrue(ConvTestSupport.idleUntil(() -> !search("bob", null).isEmpty(), 20000));

        Map<V2NIMTeamRefer, List<V2NIMTeamMember>> bobby = search("bob", null);
        // Only t2 comes back, with the nick Bobby, so the account bob in t1 is not a hit for this
        // keyword.
        assertEquals(Collections.singleton(t2), bobby.keySet());
        assertEquals("Bobby", bobby.get(t2).get(0).getTeamNick());

        Map<V2NIMTeamRefer, List<V2NIMTeamMember>> chinese = search("小明", null);
        assertEquals(Collections.singleton(t1), chinese.keySet());
        assertEquals("bob", chinese.get(t1).get(0).getAccountId());
        // The pinyin of the nickname's leading characters finds bob in t1.
        assertEquals(Collections.singleton(t1), search("wangxiao", null).keySet());
        // Limiting the search to t1 removes the only hit, which is in t2.
        assertTrue("filtered to the given teams", search("bob", Collections.<V2NIMTeamRefer>singletonList(t1)).isEmpty());
    }
}
