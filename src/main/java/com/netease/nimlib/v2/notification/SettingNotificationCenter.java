/*
 * Broadcasts setting changes to every registered V2NIMSettingListener: team and P2P message mute
 * modes and the push-mobile-while-desktop-online flag. Each method logs, then hands
 * TaskDispatcher.dispatch one task that calls the matching callback on all listeners. None of the
 * methods validates its arguments or updates any cache.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * [V2]设置中心通知
 */
public class SettingNotificationCenter {

    private static final String TAG = "V2NIMSettingNotificationCenter";

    /**
     * The set is static and shared. Being copy-on-write, each dispatched loop iterates a snapshot,
     * so a listener can register or unregister during a delivery.
     */
    private final static CopyOnWriteArraySet<V2NIMSettingListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 添加监听
     *
     * @param listener 监听
     * @return 是否添加成功
     */
    public static boolean addListener(V2NIMSettingListener listener) {
        // Returns false if an equal listener is already present.
        return listeners.add(listener);
    }

    /**
     * 移除监听
     *
     * @param listener 监听
     * @return 是否移除成功
     */
    public static boolean removeListener(V2NIMSettingListener listener) {
        return listeners.remove(listener);
    }

    /**
     * 群消息免打扰模式变更时触发
     */
    public static void notifyTeamMessageMuteModeChanged(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode muteMode) {
        // Only the event name is logged; teamId, teamType and muteMode reach the listeners but not
        // the log.
        Logger.info(TAG, "onTeamMessageMuteModeChanged");
        TaskDispatcher.dispatch(() -> {
            for (V2NIMSettingListener listener : listeners) {
                listener.onTeamMessageMuteModeChanged(teamId, teamType, muteMode);
            }
        });
    }

    /**
     * 单聊消息免打扰模式变更时触发
     */
    public static void notifyP2PMessageMuteModeChanged(String accountId, V2NIMP2PMessageMuteMode muteMode) {
        // The account id and mode are likewise left out of the log line.
        Logger.info(TAG, "onP2PMessageMuteModeChanged");
        TaskDispatcher.dispatch(() -> {
            for (V2NIMSettingListener listener : listeners) {
                listener.onP2PMessageMuteModeChanged(accountId, muteMode);
            }
        });
    }

    /**
     * Logs the new flag value and forwards it to each listener's onPushMobileOnDesktopOnline
     * callback.
     */
    public static void notifyPushMobileOnDesktopOnlineChanged(boolean needPushMobileOnDesktopOnline) {
        Logger.info(TAG, "onPushMobileOnDesktopOnlineChanged,need = " + needPushMobileOnDesktopOnline);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMSettingListener listener : listeners) {
                listener.onPushMobileOnDesktopOnline(needPushMobileOnDesktopOnline);
            }
        });
    }
}
