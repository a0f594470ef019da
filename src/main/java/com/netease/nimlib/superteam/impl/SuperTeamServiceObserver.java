/*
 * Forwards super-team removal events to the task dispatcher under the key
 * "SuperTeamServiceObserver/observeTeamRemove", which is built from the name set in the static
 * block; a null team is dropped without dispatching.
 */
package com.netease.nimlib.superteam.impl;

import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.transaction.TaskDispatcher;

public class SuperTeamServiceObserver {
    public static final String observerName;

    public SuperTeamServiceObserver() {
    }

    public static void observeTeamRemove(SuperTeamInfo team) {
        if(team != null) {
            TaskDispatcher.dispatch(observerName + "/observeTeamRemove", team);
        }
    }

    static {
        observerName = "SuperTeamServiceObserver";
    }
}
