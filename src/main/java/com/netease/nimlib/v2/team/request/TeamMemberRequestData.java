/*
 * Bundles a team reference, a Responder transaction and a list of account ids into one request
 * record. All three are set once in the constructor, and no method changes them afterwards.
 */
package com.netease.nimlib.v2.team.request;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.team.impl.TeamReferImpl;

import java.util.List;

public class TeamMemberRequestData {

    private TeamReferImpl teamKey;

    private Responder transaction;

    private List<String> accountIds;

    public TeamMemberRequestData(TeamReferImpl teamKey, Responder transaction, List<String> accountIds) {
        this.teamKey = teamKey;
        this.transaction = transaction;
        this.accountIds = accountIds;
    }

    /**
     * Both team getters return null when no team reference was given, rather than throwing.
     */
    public String getTeamId() {
        return this.teamKey == null ? null : this.teamKey.getTeamId();
    }

    public V2NIMTeamType getTeamType() {
        return this.teamKey == null ? null : this.teamKey.getTeamType();
    }

    public TeamReferImpl getTeamKey() {
        return teamKey;
    }

    public Responder getTransaction() {
        return transaction;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    @Override
    public String toString() {
        // Built from the team reference's own toString, which prints as V2NIMTeamRefer{...},
        // followed by the Responder's and the list's default string forms.
        return "V2TeamMemberRequestData{" +
                "teamKey=" + teamKey +
                ", transaction=" + transaction +
                ", accountIds=" + accountIds +
                '}';
    }
}
