/*
 * Forwards signalling events to TaskDispatcher under string keys built from a shared prefix and an
 * observer-specific suffix. Single events and event lists are each passed on unchanged as the
 * dispatch payload.
 */
package com.netease.nimlib.avsignalling.observer;

import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;

import java.util.ArrayList;

public class SignallingNotifier {

    /**
     * Prefix for every dispatch key. For example, notifyOnline dispatches under
     * "SignallingServiceObserver/observeOnlineNotification".
     */
    private static final String tag = "SignallingServiceObserver";

    public static void notifyOnline(final ChannelCommonEvent event) {
        TaskDispatcher.dispatch(tag + "/observeOnlineNotification", event);
    }

    public static void notifyOffline(final ArrayList<ChannelCommonEvent> events) {
        // Offline events arrive as one batch, and the whole list is dispatched as a single
        // payload.
        TaskDispatcher.dispatch(tag + "/observeOfflineNotification", events);
    }

    public static void notifyInviteAck(final InviteAckEvent event) {
        TaskDispatcher.dispatch(tag + "/observeOtherClientInviteAckNotification", event);
    }

    public static void notifySyncChannelList(final ArrayList<SyncChannelListEvent> event) {
        TaskDispatcher.dispatch(tag + "/observeSyncChannelListNotification", event);
    }

    public static void notifyMemberUpdate(final MemberUpdateEvent event) {
        TaskDispatcher.dispatch(tag + "/observeMemberUpdateNotification", event);
    }
}
