/*
 * Minimal view of a team member: its team ID and account.
 */
package com.netease.nimlib.sdk.team.model;

/**
 * 群成员
 */
public interface TeamMember {

    String getTid();

    String getAccount();
}
