/*
 * Value object that identifies a team by its id and type, with equals and hashCode both built from
 * these two fields so matching instances behave alike in maps and sets.
 */
package com.netease.nimlib.v2.team.impl;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;

import java.util.Objects;

public class TeamReferImpl implements V2NIMTeamRefer {

    private String teamId;

    private V2NIMTeamType teamType;

    /**
     * Leaves both fields null, and no setter is shown, so two instances built this way are equal
     * to each other.
     */
    public TeamReferImpl() {
    }

    public TeamReferImpl(String teamId, V2NIMTeamType teamType) {
        this.teamId = teamId;
        this.teamType = teamType;
    }

    @Override
    public String getTeamId() {
        return teamId;
    }

    @Override
    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a TeamReferImpl, even with the same id and type.
        if (o == null || getClass() != o.getClass()) return false;
        TeamReferImpl teamRefer = (TeamReferImpl) o;
        return Objects.equals(teamId, teamRefer.teamId) && teamType == teamRefer.teamType;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0; for example, a null id and a null type give 31 * 0 + 0 = 0,
        // which fits the null-tolerant equals.
        int result = teamId != null ? teamId.hashCode() : 0;
        result = 31 * result + (teamType != null ? teamType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "V2NIMTeamRefer{" +
                "teamId='" + teamId + '\'' +
                ", teamType=" + teamType +
                '}';
    }
}
