/*
 * Minimal view of a super team member: its team ID and account.
 */
package com.netease.nimlib.sdk.superteam;

/**
 * 超大群成员
 */
public interface SuperTeamMember {

    String getTid();

    String getAccount();
}
