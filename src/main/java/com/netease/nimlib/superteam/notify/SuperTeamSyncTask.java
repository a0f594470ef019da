/*
 * Reuses the inherited team sync behavior with nothing added or changed.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.team.TeamSyncTask;

public class SuperTeamSyncTask extends TeamSyncTask {

}
