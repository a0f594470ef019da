/*
 * Runs a keyword search over team members and reports the matches grouped by team. The public
 * params are checked and turned into internal SearchParams, and the Lucene member index is queried
 * through LuceneTeamMemberSearchManager. Each hit's account id and team nick are then resolved
 * against both the normal-team and the super-team databases. The rows are keyed by team refer,
 * optionally limited to the caller's refers, and returned through the Responder. The two update
 * methods pass single or batched members to the same manager so the index tracks member changes.
 */
package com.netease.nimlib.lucene.teammember;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.lucene.teammember.result.SearchResult;
import com.netease.nimlib.lucene.teammember.params.SearchParams;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.superteam.SuperTeamDBHelperV2;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.team.impl.TeamReferImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeamMemberSearchWrapper {

    /**
     * A null responder makes the method return with nothing dispatched. Otherwise the finally
     * block sends the shared results map with the code and desc left by whichever path ran.
     */
    public static void searchTeamMembers(Responder responder, V2NIMSearchTeamMemberParams params) {
        if (responder == null) {
            Logger.f("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: transaction is null");
            return;
        }
        // The map starts empty and is the reply on each early return. So invalid params, no hits,
        // or no usable account ids all report success with an empty map, not an error.
        Map<V2NIMTeamRefer, List<V2NIMTeamMember>> results = new HashMap<>();
        // The code stays at success unless an exception reaches the catch block, which switches it
        // to the internal error code.
        int code = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();
        String desc = "";
        try {
            if (params == null || !params.isValid()) {
                Logger.d("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: invalid search params");
                responder.setReply(results);
                return;
            }
            SearchParams internalParams = toInternalParams(params);
            if (internalParams == null || !internalParams.isValid()) {
                Logger.e("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: failed to convert params");
                responder.setReply(results);
                return;
            }
            List<SearchResult> searchResults = LuceneTeamMemberSearchManager.getInstance().search(internalParams);
            if (searchResults.isEmpty()) {
                Logger.d("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: no search results found");
                responder.setReply(results);
                return;
            }
            // Hits that are null or have an empty account id are dropped, while an empty team nick
            // is kept. Both database helpers receive the same list of account id and nick pairs.
            List<Pair<String, String>> accountIdAndNickList = new ArrayList<>();
            for (SearchResult result : searchResults) {
                if (result != null && !TextUtils.isEmpty(result.getAccountId())) {
                    accountIdAndNickList.add(new Pair<>(result.getAccountId(), result.getTeamNick()));
                }
            }
            if (accountIdAndNickList.isEmpty()) {
                Logger.d("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: no valid account ids found");
                responder.setReply(results);
                return;
            }
            // A null set means no team filter, so every team found in either database is kept. A
            // non-empty caller list becomes a set for membership checks against the refers built
            // below.
            Set<V2NIMTeamRefer> teamReferSet = null;
            if (params.getTeamRefers() != null && !params.getTeamRefers().isEmpty()) {
                teamReferSet = new HashSet<>(params.getTeamRefers());
            }
            Map<String, List<V2NIMTeamMember>> normalTeamMemberMap = TeamDBHelperV2.queryTeamMemberMapByNicks(accountIdAndNickList);
            Map<String, List<V2NIMTeamMember>> superTeamMemberMap = SuperTeamDBHelperV2.queryTeamMemberMapByNicks(accountIdAndNickList);
            // Normal teams are added before super teams, and both helpers write into the same
            // results map.
            addNormalTeamMembers(results, normalTeamMemberMap, teamReferSet);
            addSuperTeamMembers(results, superTeamMemberMap, teamReferSet);
            Logger.d("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: found "
                    + countMembers(results) + " members in " + results.size() + " teams for keywords: "
                    + params.getKeywordList());
        } catch (Exception e) {
            // Entries already put into results before the failure are still sent, together with
            // the internal error code.
            code = V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode();
            desc = "searchTeamMembersEx error " + e.getMessage();
            Logger.e("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx error", e);
        } finally {
            // The reply is dispatched on every path, early returns included
            responder.setReply(results).setCodeAndMessage(code, desc).dispatch();
        }
    }

    private static SearchParams toInternalParams(V2NIMSearchTeamMemberParams params) {
        try {
            SearchParams internal = new SearchParams();
            internal.setKeywordList(params.getKeywordList());
            internal.setKeywordMatchType(params.getKeywordMatchType());
            // Account id matching is on only when the caller asks for it and SdkConfig also
            // enables it.
            internal.setSearchAccountId(params.isSearchAccountId() && SdkConfig.isAccountIdSearchEnabled());
            internal.setSearchTeamNick(params.isSearchTeamNick());
            // The hit limit is fixed at 10000 whatever the caller passed.
            internal.setLimit(10000);
            return internal;
        } catch (Exception e) {
            // A conversion failure returns null, which the caller handles like invalid params: an
            // empty success reply.
            Logger.e("LuceneTeamMemberSearchWrapper", "convertToInternalParams error", e);
        }
        return null;
    }


    /**
     * Each team id with a non-empty member list becomes a normal-type refer. When a filter set is
     * given, teams outside it are skipped. The member list is stored as returned by the database
     * helper.
     */
    private static void addNormalTeamMembers(Map<V2NIMTeamRefer, List<V2NIMTeamMember>> target,
                                              Map<String, List<V2NIMTeamMember>> normalTeamMemberMap,
                                              Set<V2NIMTeamRefer> teamReferSet) {
        if (normalTeamMemberMap == null || normalTeamMemberMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, List<V2NIMTeamMember>> entry : normalTeamMemberMap.entrySet()) {
            String teamId = entry.getKey();
            List<V2NIMTeamMember> members = entry.getValue();
            if (members == null || members.isEmpty()) {
                continue;
            }
            V2NIMTeamRefer refer = buildTeamRefer(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
            if (teamReferSet != null && !teamReferSet.contains(refer)) {
                continue;
            }
            target.put(refer, members);
        }
    }

    /**
     * Mirrors addNormalTeamMembers but builds super-type refers, so a super team is matched only
     * by a caller refer of super type.
     */
    private static void addSuperTeamMembers(Map<V2NIMTeamRefer, List<V2NIMTeamMember>> target,
                                             Map<String, List<V2NIMTeamMember>> superTeamMemberMap,
                                             Set<V2NIMTeamRefer> teamReferSet) {
        if (superTeamMemberMap == null || superTeamMemberMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, List<V2NIMTeamMember>> entry : superTeamMemberMap.entrySet()) {
            String teamId = entry.getKey();
            List<V2NIMTeamMember> members = entry.getValue();
            if (members == null || members.isEmpty()) {
                continue;
            }
            V2NIMTeamRefer refer = buildTeamRefer(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER);
            if (teamReferSet != null && !teamReferSet.contains(refer)) {
                continue;
            }
            target.put(refer, members);
        }
    }


    private static V2NIMTeamRefer buildTeamRefer(String teamId, V2NIMTeamType teamType) {
        return new TeamReferImpl(teamId, teamType);
    }


    /**
     * Adds up the list sizes and skips null lists. For example, teams holding 3 and 2 members give
     * 5. The count only feeds the log line.
     */
    private static int countMembers(Map<V2NIMTeamRefer, List<V2NIMTeamMember>> results) {
        int count = 0;
        for (List<V2NIMTeamMember> members : results.values()) {
            if (members != null) {
                count += members.size();
            }
        }
        return count;
    }

    /**
     * A null member is logged and ignored. Exceptions from the manager are logged and not
     * rethrown, so the caller gets no failure signal.
     */
    public static void updateTeamMemberIndex(V2NIMTeamMember teamMember) {
        if (teamMember == null) {
            Logger.e("LuceneTeamMemberSearchWrapper", "updateTeamMemberIndex: teamMember is null");
            return;
        }
        try {
            LuceneTeamMemberSearchManager.getInstance().postUpdateMember(teamMember);
            Logger.d("LuceneTeamMemberSearchWrapper", "updateTeamMemberIndex: updated teamId:"
                    + teamMember.getTeamId() + " accountId:" + teamMember.getAccountId() + " teamNick:" + teamMember.getTeamNick());
        } catch (Exception e) {
            Logger.e("LuceneTeamMemberSearchWrapper", "batchUpdateTeamMemberIndex error", e);
        }
    }

    /**
     * A null or empty list is skipped before the manager is touched. As with single updates,
     * errors are only logged.
     */
    public static void batchUpdateTeamMemberIndex(List<V2NIMTeamMember> teamMembers) {
        if (teamMembers == null || teamMembers.isEmpty()) {
            Logger.d("LuceneTeamMemberSearchWrapper", "batchUpdateTeamMemberIndex: empty teamMembers");
            return;
        }
        try {
            LuceneTeamMemberSearchManager.getInstance().postBatchUpdateMembers(teamMembers);
            Logger.d("LuceneTeamMemberSearchWrapper", "batchUpdateTeamMemberIndex: updated "
                    + teamMembers.size() + " records");
        } catch (Exception e) {
            Logger.e("LuceneTeamMemberSearchWrapper", "batchUpdateTeamMemberIndex error", e);
        }
    }
}
