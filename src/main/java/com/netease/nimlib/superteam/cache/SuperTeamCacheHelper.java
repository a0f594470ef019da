package com.netease.nimlib.superteam.cache;

import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.impl.SuperTeamServiceObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 超大群的内存缓存；CACHE_TAG 为超大群变化通知的观察者名
 */
public class SuperTeamCacheHelper {

    public static final String CACHE_TAG = SuperTeamServiceObserver.observerName;

    private static final Map<String, SuperTeamInfo> teams = new ConcurrentHashMap<>();

    public static void cache(SuperTeamInfo team) {
        if (team != null && team.getId() != null) {
            teams.put(team.getId(), team);
        }
    }

    public static void clear() {
        teams.clear();
    }
}
