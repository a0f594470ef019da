/*
 * Checks that TeamLuceneIndex finds teams by name. setUp saves three normal teams and one super
 * team with rising creation times, builds index records from the two team tables with
 * IndexRecordBuilder, and syncs each kind under its own type. The search helper runs an OR keyword
 * search with an optional team-type filter and returns the matched team ids in result order.
 * tearDown clears both kinds of records before closing the index and the databases.
 */
package com.netease.nimlib.lucene.team.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.nimlib.database.TeamTableName;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.search.convert.IndexRecordBuilder;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.team.impl.TeamImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 群名索引：本地库中自己所在的群与超大群按群名（分词与拼音）建索引，按关键字与群类型检索，结果按创建时间从新到旧。
 */
@RunWith(RobolectricTestRunner.class)
public class TeamIndexTest {

    /**
     * Holds both normal and super team records; the two kinds are synced and deleted separately.
     */
    private TeamLuceneIndex index;

    @Before
    public void setUp() {
        Context context = ConvTestSupport.init(false);
        ConvTestSupport.openDatabases(context);
        TeamDBHelper.saveTeams(Arrays.asList(team("t1", "Hiking club", 100), team("t2", "张三的家人", 200), team("t3", "Chess", 300)));
        SuperTeamDBHelper.saveSuperTeam(SuperTeamInfo.fromProperty(info("s1", "Hiking fans", 400)));

        index = new TeamLuceneIndex(context, new File(context.getFilesDir(), "lucene_team_test").getPath());
        // Normal and super team records are synced under different types, which is what lets a
        // search filter by team type.
        assertTrue(index.syncRecords(IndexRecordBuilder.TYPE_TEAM, 3,
                IndexRecordBuilder.buildTeamRecords(TeamTableName.getNormalTeamTableName(), 0, 3)));
        assertTrue(index.syncRecords(IndexRecordBuilder.TYPE_SUPER_TEAM, 1,
                IndexRecordBuilder.buildSuperTeamRecords(TeamTableName.getSuperTeamTableName(), 0, 1)));
    }

    @After
    public void tearDown() {
        index.deleteAllTeams();
        index.deleteAllSuperTeams();
        index.close();
        ConvTestSupport.closeDatabases();
    }

    /**
     * Writes the id, name and creation time with 1 at tags 8 and 13, the same values the team sync
     * test uses for a live team of mine. Teams and super teams share this layout.
     */
    private static Property info(String id, String name, long createTime) {
        Property p = new Property();
        p.put(1, id);
        p.put(3, name);
        p.put(8, 1);
        p.put(11, createTime);
        p.put(13, 1);
        return p;
    }

    private static TeamData team(String id, String name, long createTime) {
        return TeamData.fromProperty(info(id, name, createTime));
    }

    /**
     * Returns ids in the order searchTeams yields them. Passing null as types leaves the search
     * unfiltered by team type.
     */
    private List<String> search(List<V2NIMTeamType> types, String... keywords) {
        V2NIMTeamSearchParams params = new V2NIMTeamSearchParams();
        params.setKeywordList(Arrays.asList(keywords));
        params.setKeywordMatchType(V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR);
        params.setTeamTypes(types);
        params.setLimit(10);
        List<String> ids = new ArrayList<>();
        for (TeamImpl team : index.searchTeams(params, null).getRecords()) {
            ids.add(team.getTeamId());
        }
        return ids;
    }

    @Test
    public void teamsAreFoundByNamePrefixPhraseAndPinyin() {
        // 'hik' is a prefix of both Hiking names. s1, created at 400, comes before t1, created at
        // 100.
        assertEquals("newest first across both team types", Arrays.asList("s1", "t1"), search(null, "hik"));
        // The upper-case keyword still matches, and the normal-type filter drops the super team
        // s1.
        assertEquals(Collections.singletonList("t1"), search(Collections.singletonList(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL), "HIKING"));
        assertEquals(Collections.singletonList("t2"), search(null, "家人"));
        // The full pinyin of the name's leading characters finds t2, and so do the pinyin initials
        // on the next line.
        assertEquals(Collections.singletonList("t2"), search(null, "zhangsan"));
        assertEquals("initials of the pinyin", Collections.singletonList("t2"), search(null, "zsd"));
        // With OR matching, chess finds t3 and 家 finds t2. t3 is newer (300 against 200), so it
        // comes first.
        assertEquals("any keyword may match", Arrays.asList("t3", "t2"), search(null, "chess", "家"));
        // These characters appear in the name only in reverse order, so the phrase does not match.
        assertEquals(0, search(null, "人家").size());
    }
}
