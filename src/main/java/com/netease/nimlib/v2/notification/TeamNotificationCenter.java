/*
 * Broadcasts team events to every registered V2NIMTeamListener: sync progress, team lifecycle,
 * member changes and join requests. Methods that take a team, a member list or join info first
 * reject null or empty input with a warning. Each method then logs and hands
 * TaskDispatcher.dispatch one task that calls the matching callback on each listener in the static
 * copy-on-write set. The sync methods accept any input and have no side effects beyond logging and
 * dispatch. Member-list methods log the count at info level and each member at debug level before
 * dispatching.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamListener;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * [V2]高级群逻辑通知
 */
public class TeamNotificationCenter {

    private static final String TAG = "V2NIMTeamNotificationCenter";

    /**
     * Copy-on-write: each dispatched loop iterates a snapshot of the listeners, and duplicate
     * registrations collapse to one entry.
     */
    private final static CopyOnWriteArraySet<V2NIMTeamListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 添加监听
     *
     * @param listener 监听
     * @return 是否添加成功
     */
    public static boolean addListener(V2NIMTeamListener listener) {
        // Returns false if an equal listener is already registered.
        return listeners.add(listener);
    }

    /**
     * 移除监听
     *
     * @param listener 监听
     * @return 是否移除成功
     */
    public static boolean removeListener(V2NIMTeamListener listener) {
        // Returns false if the listener was not registered.
        return listeners.remove(listener);
    }

    /**
     * 通知同步开始
     */
    public static void notifySyncStarted() {
        Logger.info(TAG, "onSyncStarted");
        // No cache is paused or resumed here, unlike the local-conversation sync path; only
        // listeners are informed.
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onSyncStarted();
            }
        });
    }

    /**
     * 通知同步完成
     */
    public static void notifySyncFinished() {
        Logger.info(TAG, "onSyncFinished");
        // There is no follow-up refresh after scheduling, so listeners get only the onSyncFinished
        // callback.
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onSyncFinished();
            }
        });
    }

    /**
     * 通知同步失败
     *
     * @param error 错误
     */
    public static void notifySyncFailed(V2NIMError error) {
        Logger.info(TAG, "onSyncFailed, error: " + error);
        // The error is forwarded as given, without a null check.
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onSyncFailed(error);
            }
        });
    }

    /**
     * 通知群创建
     *
     * @param team 群
     */
    public static void notifyTeamCreated(V2NIMTeam team) {
        if (team == null) {
            // A null team produces a warning and no listener event.
            Logger.warn(TAG, "onTeamCreated, teams is null");
            return;
        }
        Logger.info(TAG, "onTeamCreated start, team: " + team);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onTeamCreated(team);
            }
        });
        // The start/end pair brackets only the dispatch call; whether listeners have already run
        // by this point depends on TaskDispatcher.
        Logger.info(TAG, "onTeamCreated end");
    }

    /**
     * 通知群解散
     *
     * @param team 群
     */
    public static void notifyTeamDismissed(V2NIMTeam team) {
        if (team == null) {
            Logger.warn(TAG, "onTeamDismissed, teams is null");
            return;
        }
        // Unlike the created, joined and info-updated paths, the team itself is not written to the
        // log here.
        Logger.info(TAG, "onTeamDismissed start");
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onTeamDismissed(team);
            }
        });
        Logger.info(TAG, "onTeamDismissed end");
    }

    /**
     * 通知加入群后回调
     *
     * @param team 群
     */
    public static void notifyTeamJoined(V2NIMTeam team) {
        if (team == null) {
            Logger.warn(TAG, "onTeamJoined, teams is null");
            return;
        }
        Logger.info(TAG, "onTeamJoined start,team: " + team);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onTeamJoined(team);
            }
        });
        Logger.info(TAG, "onTeamJoined end");
    }

    /**
     * 通知离开群后回调
     *
     * @param team      群
     * @param isKicked 是否被踢
     */
    public static void notifyTeamLeft(V2NIMTeam team, boolean isKicked) {
        // A null team is warned about and dropped before isKicked is considered.
        if (team == null) {
            Logger.warn(TAG, "onTeamLeft, team is null");
            return;
        }
        // isKicked is logged and forwarded unchanged, so listeners can tell a kick apart from
        // other ways of leaving.
        Logger.info(TAG, "onTeamLeft, team: " + team + ", isKicked: " + isKicked);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onTeamLeft(team, isKicked);
            }
        });
    }

    /**
     * 通知群信息更新后回调
     *
     * @param team 群
     */
    public static void notifyTeamInfoUpdated(V2NIMTeam team) {
        if (team == null) {
            Logger.warn(TAG, "onTeamInfoUpdated, teams is null");
            return;
        }
        // The full team is logged at info level for every update.
        Logger.info(TAG, "onTeamInfoUpdated start, team: " + team);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onTeamInfoUpdated(team);
            }
        });
        Logger.info(TAG, "onTeamInfoUpdated end");
    }

    /**
     * 通知成员加入群
     *
     * @param memberList 成员列表
     */
    public static void notifyTeamMemberJoined(List<V2NIMTeamMember> memberList) {
        // Null or empty lists are warned about and dropped without dispatch.
        if (CollectionUtils.isEmpty(memberList)) {
            Logger.warn(TAG, "onTeamMemberJoined, members is empty");
            return;
        }

        Logger.info(TAG, "onTeamMemberJoined start");
        Logger.info(TAG, "onTeamMemberJoined, members.size: " + memberList.size());
        // Member details are written at debug level only, while the surrounding info lines carry
        // just the count.
        for (V2NIMTeamMember member : memberList) {
            Logger.debug(TAG, "onTeamMemberJoined, member = " + member);
        }
        Logger.info(TAG, "onTeamMemberJoined end");

        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onTeamMemberJoined(memberList);
            }
        });
    }

    /**
     * 成员被踢后回调
     *
     * @param operator   操作人
     * @param memberList 成员列表
     */
    public static void notifyTeamMemberKicked(String operator, List<V2NIMTeamMember> memberList) {
        // Only the member list is checked; operator is logged and forwarded even when it is null.
        if (CollectionUtils.isEmpty(memberList)) {
            Logger.warn(TAG, "onTeamMemberKicked, members is empty");
            return;
        }

        Logger.info(TAG, "onTeamMemberKicked start");
        Logger.info(TAG, "onTeamMemberKicked, operateAccountId: " + operator + " members.size: " + memberList.size());
        for (V2NIMTeamMember member : memberList) {
            Logger.debug(TAG, "onTeamMemberKicked, member = " + member);
        }
        Logger.info(TAG, "onTeamMemberKicked end");

        // Listeners receive the operator together with the caller's own list reference.
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onTeamMemberKicked(operator, memberList);
            }
        });
    }

    /**
     * 成员退出群后回调
     *
     * @param memberList 成员列表
     */
    public static void notifyTeamMemberLeft(List<V2NIMTeamMember> memberList) {
        if (CollectionUtils.isEmpty(memberList)) {
            // These log lines say "Leave" while the callback is onTeamMemberLeft, so search the
            // logs by the former.
            Logger.warn(TAG, "onTeamMemberLeave, members is empty");
            return;
        }

        Logger.info(TAG, "onTeamMemberLeave start");
        Logger.info(TAG, "onTeamMemberLeave, members.size: " + memberList.size());
        for (V2NIMTeamMember member : memberList) {
            Logger.debug(TAG, "onTeamMemberLeave, member = " + member);
        }
        Logger.info(TAG, "onTeamMemberLeave end");

        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onTeamMemberLeft(memberList);
            }
        });
    }

    /**
     * 通知成员信息更新
     *
     * @param memberList 成员列表
     */
    public static void notifyTeamMemberInfoUpdated(List<V2NIMTeamMember> memberList) {
        // Same empty check as the other member-list methods: nothing is logged beyond the warning,
        // and no task is dispatched.
        if (CollectionUtils.isEmpty(memberList)) {
            Logger.warn(TAG, "onTeamMemberInfoUpdated, members is empty");
            return;
        }
        Logger.info(TAG, "onTeamMemberInfoUpdated start");
        Logger.info(TAG, "onTeamMemberInfoUpdated, members.size: " + memberList.size());
        for (V2NIMTeamMember member : memberList) {
            Logger.debug(TAG, "onTeamMemberInfoUpdated, member = " + member);
        }
        Logger.info(TAG, "onTeamMemberInfoUpdated end");

        // Listeners get the caller's list reference itself, not a copy.
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onTeamMemberInfoUpdated(memberList);
            }
        });
    }

    /**
     * 通知需处理的群申请
     *
     * @param joinActionInfo 群申请信息
     */
    public static void notifyReceiveTeamJoinActionInfo(V2NIMTeamJoinActionInfo joinActionInfo) {
        // Null join info is warned about and dropped, so no listener is asked to handle an empty
        // request.
        if (joinActionInfo == null) {
            Logger.warn(TAG, "onReceiveTeamJoinActionInfo, joinActionInfo is null");
            return;
        }
        Logger.info(TAG, "onReceiveTeamJoinActionInfo, joinActionInfo: " + joinActionInfo);
        // The join info is forwarded unchanged to every listener.
        TaskDispatcher.dispatch(() -> {
            for (V2NIMTeamListener listener : listeners) {
                listener.onReceiveTeamJoinActionInfo(joinActionInfo);
            }
        });
    }
}
