/*
 * Keeps the signalling channels the user is in and, on one shared handler, sends a keep-alive
 * request for each every 120000 ms. addChannel records a channel and schedules one Runnable per
 * channel id; on each run that Runnable reposts itself and sends CreateChannelRequest2.
 * removeChannel drops both the record and the task. Join and leave events rebuild the stored
 * member list and notify observers through SignallingNotifier, and the maps are guarded by the
 * instance monitor while requests and notifications are issued outside it.
 */
package com.netease.nimlib.avsignalling.channel;

import android.os.Handler;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.avsignalling.observer.SignallingNotifier;
import com.netease.nimlib.avsignalling.request.CreateChannelRequest2;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.thread.handler.HandlerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自己所在的频道（旧版信令接口）：加入后每 2 分钟发一次保活请求（{@link CreateChannelRequest2}），
 * 直到离开、关闭或服务器回复已不在频道；频道成员随加入、离开通知更新并通知观察者。
 */
public class ChannelManager {

    private static final String TAG = "ChannelManager";

    /**
     * Keep-alive period in milliseconds, which is 2 minutes.
     */
    private static final long DELAY_INTERVAL = 120000L;

    /**
     * The holder defers building the singleton, and its handler, until getInstance first runs.
     */
    private static class InstanceHolder {
        static final ChannelManager INSTANCE = new ChannelManager();
    }

    private final Map<String, ChannelFullInfo> channels = new HashMap<>();

    /**
     * One task per channel id; a running task compares its own identity with this entry to tell
     * whether it is still current.
     */
    private final Map<String, Runnable> delayTasks = new HashMap<>();

    private final Handler handler;

    private ChannelManager() {
        handler = HandlerFactory.createHandler(SdkConfig.getContext());
    }

    public static ChannelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 记下频道并开始保活：delayNow 时立即发第一次保活请求，否则 2 分钟后；已在保活的频道重新计时
     */
    public synchronized void addChannel(ChannelFullInfo info, boolean delayNow) {
        final String channelId = info.getChannelId();
        // Both maps are keyed by id, so a null id is rejected before anything is stored.
        if (channelId == null) {
            Logger.warn(TAG, "addChannel, channel id is null");
            return;
        }
        channels.put(channelId, info);
        // Reusing the existing task after removeCallbacks leaves a single pending post per
        // channel, so repeated adds do not multiply keep-alives.
        Runnable task = delayTasks.get(channelId);
        if (task != null) {
            handler.removeCallbacks(task);
        } else {
            task = new Runnable() {
                @Override
                public void run() {
                    delay(channelId, this);
                }
            };
            delayTasks.put(channelId, task);
        }
        // Example: with delayNow true the first request goes out at once and then every 120000 ms;
        // with false the first one waits 120000 ms.
        handler.postDelayed(task, delayNow ? 0L : DELAY_INTERVAL);
    }

    /**
     * 以保活回包中的信息替换记下的频道；不在表中的频道不加入
     */
    public synchronized void updateChannel(ChannelFullInfo info) {
        // An update for an unknown or already removed channel is dropped, so a late reply cannot
        // bring back a channel that was left.
        if (info.getChannelId() != null && channels.containsKey(info.getChannelId())) {
            channels.put(info.getChannelId(), info);
        }
    }

    /**
     * 离开、关闭频道或已不在频道：停止保活，忘掉该频道
     */
    public synchronized void removeChannel(String channelId) {
        channels.remove(channelId);
        // removeCallbacks cancels only a pending post; a run that reaches delay afterwards finds
        // no matching task and neither reposts nor sends.
        Runnable task = delayTasks.remove(channelId);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * 同步到的频道中仍有效的，记下并立即保活
     */
    public void syncChannels(List<SyncChannelListEvent> events) {
        // Not synchronized itself; each addChannel call takes the lock separately.
        for (SyncChannelListEvent event : events) {
            ChannelFullInfo info = event.getChannelFullInfo();
            // Channels missing base info or flagged invalid are skipped, and the rest restart with
            // an immediate keep-alive.
            if (info == null || info.getChannelBaseInfo() == null || info.getChannelBaseInfo().isInvalid()) {
                continue;
            }
            addChannel(info, true);
        }
    }

    public void onUserJoin(UserJoinEvent event) {
        MemberInfo member = event.getMemberInfo();
        // A join without member info leaves the list and observers untouched.
        if (member == null) {
            return;
        }
        updateMembers(event.getChannelBaseInfo().getChannelId(), member.getAccountId(), member);
    }

    public void onUserLeave(UserLeaveEvent event) {
        // Leaving passes no new member, so the leaver is only removed.
        updateMembers(event.getChannelBaseInfo().getChannelId(), event.getFromAccountId(), null);
    }

    /**
     * 去掉帐号为 accountId 的成员，joined 不为 null 时加入它；只处理自己所在的频道
     */
    private void updateMembers(String channelId, String accountId, MemberInfo joined) {
        ChannelFullInfo updated;
        synchronized (this) {
            ChannelFullInfo info = channels.get(channelId);
            if (info == null) {
                return;
            }
            // A new list and ChannelFullInfo are built rather than editing the stored one, so
            // objects handed out in earlier notifications are not changed here.
            ArrayList<MemberInfo> members = new ArrayList<>();
            if (info.getMembers() != null) {
                for (MemberInfo member : info.getMembers()) {
                    // Filtering by account first makes a repeated join replace the member instead
                    // of duplicating it; for example, members A, B with A joining again give B, A.
                    if (accountId == null || !accountId.equals(member.getAccountId())) {
                        members.add(member);
                    }
                }
            }
            if (joined != null) {
                members.add(joined);
            }
            updated = new ChannelFullInfo(info.getChannelBaseInfo(), members);
            channels.put(channelId, updated);
        }
        // The notification is sent after the lock is released, using the object built inside it.
        SignallingNotifier.notifyMemberUpdate(new MemberUpdateEvent(updated));
    }

    private void delay(String channelId, Runnable task) {
        synchronized (this) {
            // A task that was replaced or removed finds a different entry or none, and stops
            // without reposting or sending.
            if (delayTasks.get(channelId) != task) {
                return;
            }
            // Reposting inside the lock keeps the check and the post atomic against removeChannel,
            // and posting before the send makes the period independent of the reply.
            handler.postDelayed(task, DELAY_INTERVAL);
        }
        Logger.debug(TAG, "delay channel, channel id = " + channelId);
        RequestDispatcher.getInstance().sendRequest(new CreateChannelRequest2(channelId));
    }
}
