/*
 * Sends super-team cache operations straight to the database helper. cache writes one team and
 * clear wipes them all.
 */
package com.netease.nimlib.superteam.cache;

import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.impl.SuperTeamServiceObserver;

/**
 * 超大群的本地缓存，即账号主库中的超大群表：读超大群的地方都从那里读。CACHE_TAG 为超大群变化通知的观察者名
 */
public class SuperTeamCacheHelper {

    public static final String CACHE_TAG = SuperTeamServiceObserver.observerName;

    public static void cache(SuperTeamInfo team) {
        // A null team, or one with a null id, is dropped without error and nothing is written.
        if (team != null && team.getId() != null) {
            SuperTeamDBHelper.saveSuperTeam(team);
        }
    }

    /**
     * 全量同步前清空，同步到的超大群随后写入
     */
    public static void clear() {
        SuperTeamDBHelper.clearAllSuperTeams();
    }
}
