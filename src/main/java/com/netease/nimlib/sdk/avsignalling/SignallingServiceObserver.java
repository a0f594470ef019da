package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;

import java.util.ArrayList;

/**
 * 信令通知的观察者注册（旧版接口），事件由 avsignalling.observer.SignallingNotifier 派发
 */
public interface SignallingServiceObserver {

    /**
     * 在线通知
     */
    void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register);

    /**
     * 登录后同步到的离线通知，按时间排序；注册时补发最近一批
     */
    void observeOfflineNotification(Observer<ArrayList<ChannelCommonEvent>> observer, boolean register);

    /**
     * 自己的其他端接受或拒绝了邀请
     */
    void observeOtherClientInviteAckNotification(Observer<InviteAckEvent> observer, boolean register);

    /**
     * 登录后同步到的、自己仍在其中的频道；注册时补发最近一批
     */
    void observeSyncChannelListNotification(Observer<ArrayList<SyncChannelListEvent>> observer, boolean register);

    /**
     * 自己所在频道的成员变化
     */
    void observeMemberUpdateNotification(Observer<MemberUpdateEvent> observer, boolean register);
}
