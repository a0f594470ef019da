/*
 * Singleton that re-reads one session's recent-contact row from the message database and passes it
 * to DataSyncNotifier. If no row exists, nothing is sent.
 */
package com.netease.nimlib.session.state;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.transaction.DataSyncNotifier;

/**
 * 会话状态变化（如群被解散）后通知它的最近联系人
 */
public class SessionStateManager {

    /**
     * Created during class initialization, so getInstance returns the same object without any
     * locking.
     */
    private static final SessionStateManager instance = new SessionStateManager();

    public static SessionStateManager getInstance() {
        return instance;
    }

    /**
     * 会话有最近联系人时，按库中现状通知一次
     */
    public void refreshSession(String sessionId, SessionTypeEnum sessionType) {
        RecentContactRequest recent = MsgDBHelper.queryRecentContact(sessionId, sessionType);
        if (recent != null) {
            DataSyncNotifier.notifyRecentContact(recent);
        }
    }
}
